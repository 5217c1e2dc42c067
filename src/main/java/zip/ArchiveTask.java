/*
 * Base for archive extraction jobs. It fixes the archive path and destination directory at
 * construction and leaves extract to subclasses.
 */
package zip;

import java.io.IOException;

public abstract class ArchiveTask {
  public final String archivePath;
  public final String destDir;

  public ArchiveTask(String archivePath, String destDir) {
    this.archivePath = archivePath;
    this.destDir = destDir;
  }

  public abstract void extract() throws IOException;
}
