/*
 * Factory that returns a new, empty SurfaceControl.Transaction on each call.
 */
package surface;

import android.view.SurfaceControl;

public final class SurfaceTransactions {
  public static SurfaceControl.Transaction create() {
    return new SurfaceControl.Transaction();
  }
}
