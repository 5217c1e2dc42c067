package zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZipArchiveTaskTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File zip(String... namesAndTexts) throws IOException {
        File file = tmp.newFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                if (namesAndTexts[i + 1] != null) {
                    out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                }
                out.closeEntry();
            }
        }
        return file;
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void extractStripsTheSharedRootFolder() throws IOException {
        File dest = new File(tmp.getRoot(), "out");
        new ZipArchiveTask(zip("app/", null, "app/src/A.java", "class A {}", "app/readme", "hi").getPath(), dest.getPath()).extract();

        assertEquals("class A {}", read(new File(dest, "src/A.java")));
        assertEquals("hi", read(new File(dest, "readme")));
        assertFalse(new File(dest, "app").exists());
    }

    @Test
    public void extractKeepsPathsWithoutASharedRootAndSkipsEscapingEntries() throws IOException {
        File dest = new File(tmp.getRoot(), "out");
        new ZipArchiveTask(zip("a/x", "1", "b/y", "2", "../evil", "bad", "../out2/evil", "bad").getPath(), dest.getPath()).extract();

        assertEquals("1", read(new File(dest, "a/x")));
        assertEquals("2", read(new File(dest, "b/y")));
        assertFalse(new File(tmp.getRoot(), "evil").exists());
        assertFalse(new File(tmp.getRoot(), "out2").exists());
        assertTrue(dest.isDirectory());
    }
}
