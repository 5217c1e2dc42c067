/*
 * Factory that builds a named Android SurfaceSyncGroup.
 */
package surface;

import android.window.SurfaceSyncGroup;

public final class SurfaceSyncGroups {
  public static SurfaceSyncGroup create(String name) {
    return new SurfaceSyncGroup(name);
  }
}
