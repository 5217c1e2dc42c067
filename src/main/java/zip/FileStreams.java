/*
 * Opens a file input stream through java.nio Files with the given open options. An empty array
 * opens the file for reading.
 */
package zip;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.nio.file.Path;

public final class FileStreams {
  public static InputStream openInputStream(Path path, OpenOption[] openOptions) throws IOException {
    return Files.newInputStream(path, openOptions);
  }
}
