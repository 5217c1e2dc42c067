/*
 * Extracts a zip archive into destDir in two passes. The first pass finds whether all entries
 * share one top-level folder. The second pass writes each entry with that prefix stripped and
 * skips any entry whose canonical target falls outside destDir.
 */
package zip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.OpenOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class ZipArchiveTask extends ArchiveTask {
  public ZipArchiveTask(String archivePath, String destDir) {
    super(archivePath, destDir);
  }

  // Returns the single top-level folder shared by all entries, or null if there is none.
  public static String findRootFolder(ZipInputStream zis, ZipEntry entry) throws IOException {
    if (entry == null) return null;

    String name = entry.getName();
    // A top-level file with no slash means there is no shared folder.
    if (!entry.isDirectory() && !name.contains("/")) return null;
    String root = name;
    if (!entry.isDirectory()) {
      int end = name.indexOf('/');
      // For pkg/a.txt the root is pkg/ with the slash included, so a sibling such as pkg2/x does
      // not match.
      root = name.substring(0, end + 1);
    }

    // Consumes the rest of the stream, so the caller has to reopen the archive before extracting.
    while ((entry = zis.getNextEntry()) != null) {
      if (!entry.getName().startsWith(root)) return null;
      zis.closeEntry();
    }

    return root;
  }

  @Override
  public void extract() throws IOException {
    File dir = new File(this.destDir);
    if (!dir.exists()) dir.mkdirs();
    // The trailing separator stops a sibling such as dest2 from passing the prefix check.
    String destRoot = dir.getCanonicalPath() + File.separator;

    ZipInputStream zis;
    if (android.os.Build.VERSION.SDK_INT >= 26) {
      zis = new ZipInputStream(
        FileStreams.openInputStream(new File(this.archivePath).toPath(), new OpenOption[0])
      );
    } else {
      zis = new ZipInputStream(new FileInputStream(this.archivePath));
    }
    String rootFolder;
    try {
      ZipEntry firstEntry = zis.getNextEntry();
      rootFolder = findRootFolder(zis, firstEntry);
    } finally {
      zis.close();
    }

    // Reopened because findRootFolder exhausted the first stream.
    if (android.os.Build.VERSION.SDK_INT >= 26) {
      zis = new ZipInputStream(
        FileStreams.openInputStream(new File(this.archivePath).toPath(), new OpenOption[0])
      );
    } else {
      zis = new ZipInputStream(new FileInputStream(this.archivePath));
    }

    ZipEntry entry;
    try {
    while ((entry = zis.getNextEntry()) != null) {
      String zipEntryPath = entry.getName();
      // With root pkg/, the entry pkg/a/b.txt becomes a/b.txt. The entry pkg/ becomes empty and
      // resolves to destDir, which lacks the trailing separator, so it fails the check and is
      // skipped.
      if (rootFolder != null && zipEntryPath.startsWith(rootFolder)) {
        zipEntryPath = zipEntryPath.substring(rootFolder.length());
      }

      File destFile = new File(this.destDir, zipEntryPath);

      // Entries that resolve outside the destination directory are skipped
      if (!destFile.getCanonicalPath().startsWith(destRoot)) {
        zis.closeEntry();
        continue;
      }

      if (entry.isDirectory()) {
        destFile.mkdirs();
      } else {
        if (destFile.getParent() != null) {
          // Parents are created here because a file entry can come before its directory entry, or
          // have none.
          new File(destFile.getParent()).mkdirs();
        }

        FileOutputStream fos = new FileOutputStream(destFile);
        try {
          byte[] buffer = new byte[1024];
          int len;
          while ((len = zis.read(buffer)) > 0) {
            fos.write(buffer, 0, len);
          }
        } finally {
          fos.close();
        }
      }

      zis.closeEntry();
    }
    } finally {
      zis.close();
    }
  }
}
