/*
 * Tests that stored entries, selections, settings and thumbnails come back after a restart, and
 * that Re-Scan follows files added, deleted or left as broken links between scans. The three
 * helpers turn the store's entries, its selected entries and the files in pics into sets of paths,
 * so scan order does not matter. Each test compares these sets after start or scan.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/** Jobs 1 and 4: saved data across restarts, and Re-Scan after files changed outside the program. */
public class SavedDataJobsTest extends GuiTestBase {

    private Set<String> storedPaths() {
        Set<String> paths = new HashSet<>();
        // The bound is inclusive, so an empty store with last index -1 gives an empty set; passing
        // each string through File lets it compare with the paths from listFiles.
        for (int i = 0; i <= window.imageStore.getLastIndex(); i++) {
            paths.add(new File(window.imageStore.getPath(i)).getPath());
        }
        return paths;
    }

    private Set<String> detectedPaths() {
        Set<String> paths = new HashSet<>();
        for (int i = 0; i < window.imageStore.countSelected(); i++) {
            paths.add(new File(window.imageStore.getPath(window.imageStore.getSelectedAt(i))).getPath());
        }
        return paths;
    }

    /**
     * An empty prefix matches every regular file; isFile follows a link, so the broken link, whose
     * target is missing, is left out.
     */
    private Set<String> files(String prefix) {
        Set<String> paths = new HashSet<>();
        for (File f : pics.listFiles()) {
            if (f.isFile() && f.getName().startsWith(prefix)) {
                paths.add(f.getPath());
            }
        }
        return paths;
    }

    @Test
    public void restartBringsBackSettingsEntriesAndThumbnails() throws Exception {
        picture(pics, "d_a.bmp", true);
        picture(pics, "p_b.bmp", false);
        picture(pics, "d_c.bmp", true);
        startAndScan();
        // Only the frame is disposed; the fresh MainWindow from start must restore both folder
        // fields, all three paths, the two detected ones with their list entries and thumbnails,
        // and the Re-Scan label.
        window.frame.dispose();

        start();
        assertEquals(pics.getPath(), window.pathField.getText());
        assertEquals(saves.getPath(), window.nameField.getText());
        assertEquals(files(""), storedPaths());
        assertEquals(files("d_"), detectedPaths());
        assertEquals(2, window.listModel.size());
        assertEquals(2, window.imageStore.getThumbnails().size());
        assertEquals("Re-Scan", window.runButton.getText());
    }

    @Test
    public void rescanDropsGoneEntriesAndMeasuresOnlyNewFiles() throws Exception {
        picture(pics, "d_a.bmp", true);
        picture(pics, "d_b.bmp", true);
        picture(pics, "p_c.bmp", false);
        picture(pics, "d_d.bmp", true);
        startAndScan();
        // Indexes 1 and 2 are deleted whatever files they hold, so the test does not rely on scan
        // order; d_e and a link to a missing file are then added.
        assertTrue(new File(window.imageStore.getPath(1)).delete());
        assertTrue(new File(window.imageStore.getPath(2)).delete());
        picture(pics, "d_e.bmp", true);
        Files.createSymbolicLink(new File(pics, "gone").toPath(), new File(pics, "nowhere").toPath());

        scan();
        // Re-Scan must leave exactly the remaining files plus d_e, with no entry for the deleted
        // files or the broken link.
        assertEquals(files(""), storedPaths());
        assertEquals(files("d_"), detectedPaths());
        assertEquals(window.imageStore.countSelected(), window.listModel.size());
    }

    @Test
    public void startAfterADetectedFileIsGoneListsOnlyTheRest() throws Exception {
        File gone = picture(pics, "d_a.bmp", true);
        picture(pics, "p_b.bmp", false);
        picture(pics, "d_c.bmp", true);
        startAndScan();
        window.frame.dispose();
        // The detected file is deleted while no window is open; the restart must drop it, leaving
        // one selected and listed entry.
        assertTrue(gone.delete());

        start();
        assertEquals(files(""), storedPaths());
        assertEquals(files("d_"), detectedPaths());
        assertEquals(1, window.imageStore.countSelected());
        assertEquals(1, window.listModel.size());
    }
}
