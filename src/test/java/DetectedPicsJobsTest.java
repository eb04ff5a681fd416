/*
 * Tests the detected-picture tab by scanning three detected pictures and one plain one, then
 * driving preview, copy, delete and detach the way their handlers would. Each test builds the
 * store through scanFour and reads paths through listed. It runs the static MainWindow helpers on
 * the event thread through helper, so a modal dialog they open can be answered from the test
 * thread while the returned FutureTask is still pending. Assertions then compare the store, the
 * list model, the save folder and the Statistics tab.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Jobs 8, 10, 11 and 12: preview, and the free version's disabled Delete, Copy and Not Harmful,
 * called as their handlers would, with the list selection set. */
public class DetectedPicsJobsTest extends GuiTestBase {

    /** Three detected pictures and a plain one, scanned; the View Detected Pics tab open. */
    private void scanFour() throws Exception {
        picture(pics, "d_a.bmp", true);
        picture(pics, "d_b.bmp", true);
        picture(pics, "d_c.bmp", true);
        picture(pics, "p_d.bmp", false);
        // startAndScan sets the folders to pics and saves and presses Scan; the check of three
        // list entries expects the plain picture to be stored but not listed.
        startAndScan();
        // Index 1 is the View Detected Pics tab, the order that SearchConfigJobsTest checks.
        SwingUtilities.invokeAndWait(() -> window.tabbedPane.setSelectedIndex(1));
        assertEquals(3, window.listModel.size());
    }

    /**
     * getSelectedAt turns the i-th listed entry into a store index, which getPath resolves, so
     * after a delete or detach the same position can name a different file.
     */
    private String listed(int i) {
        return window.imageStore.getPath(window.imageStore.getSelectedAt(i));
    }

    /**
     * The caption is expected to show the 400X400 size that picture gives by default, and its
     * tooltip carries the path that the tests compare.
     */
    private String preview(int i) throws Exception {
        SwingUtilities.invokeAndWait(() -> window.imageList.setSelectedIndex(i));
        assertTrue(window.previewLabels[0].isVisible());
        assertTrue(window.captionLabels[0].getText().contains("Path: "));
        assertTrue(window.captionLabels[0].getText().contains("400X400"));
        return window.captionLabels[0].getToolTipText();
    }

    /** Runs a helper with the list selection set to i, as a handler would. */
    private FutureTask<Boolean> helper(int i, Callable<Boolean> call) throws Exception {
        // invokeAndWait makes the selection take effect before the task is queued; invokeLater
        // then keeps the test thread free to answer a dialog, and get() on the task waits for the
        // helper's boolean.
        SwingUtilities.invokeAndWait(() -> window.imageList.setSelectedIndex(i));
        FutureTask<Boolean> task = new FutureTask<>(call);
        SwingUtilities.invokeLater(task);
        return task;
    }

    @Test
    public void clickingAThumbnailPreviewsThatPicture() throws Exception {
        scanFour();
        for (int i = 0; i < 3; i++) {
            assertEquals(listed(i), preview(i));
        }
    }

    @Test
    public void copyCopiesExactlyTheSelectedFile() throws Exception {
        scanFour();
        String second = listed(1);
        assertTrue(helper(1, () -> MainWindow.copyEntryToSaveFolder(window, 1)).get());
        File[] copies = saves.listFiles();
        assertEquals(1, copies.length);
        // Byte-for-byte equality shows that the single copy is the second listed picture and not
        // another one.
        assertArrayEquals(Files.readAllBytes(new File(second).toPath()), Files.readAllBytes(copies[0].toPath()));
    }

    @Test
    public void copyOfAChangedFileIsRefusedWithTheReason() throws Exception {
        scanFour();
        // Opening in append mode and writing one byte changes the first listed file after it was
        // scanned; the copy must then be refused with message 125.
        try (FileOutputStream out = new FileOutputStream(listed(0), true)) {
            out.write(0);
        }
        FutureTask<Boolean> copy = helper(0, () -> MainWindow.copyEntryToSaveFolder(window, 0));
        // The helper stays blocked in the modal Copy dialog until OK is pressed, so copy.get() can
        // only come after press.
        JDialog refusal = dialog("Copy");
        assertTrue(message(refusal).contains(window.messages.getMessage(125)));
        press(refusal, "OK");
        assertFalse(copy.get());
        assertEquals(0, saves.listFiles().length);
    }

    @Test
    public void deleteRemovesTheFileTheEntryAndTheThumbnailOnly() throws Exception {
        scanFour();
        String first = listed(0);
        String second = listed(1);
        String third = listed(2);
        assertTrue(helper(1, () -> MainWindow.deleteEntry(window, 1)).get());
        idle();
        assertFalse(new File(second).exists());
        // Four stored pictures use indexes 0 to 3, so one delete leaves a last index of 2; the
        // list shrinks from 3 to 2 and the third picture moves to position 1.
        assertEquals(2, window.imageStore.getLastIndex());
        assertEquals(2, window.listModel.size());
        assertEquals(first, preview(0));
        assertEquals(third, preview(1));

        // Copying position 1 after the delete must copy the former third picture, so the mapping
        // from position to entry was rebuilt; the saved name is checked only by its ending.
        assertTrue(helper(1, () -> MainWindow.copyEntryToSaveFolder(window, 1)).get());
        assertTrue(saves.listFiles()[0].getName().endsWith(new File(third).getName()));
        SwingUtilities.invokeAndWait(() -> window.tabbedPane.setSelectedIndex(3));
        assertEquals("3", window.imageCountValue.getText());
        assertEquals("2", window.groupCountValue.getText());
    }

    @Test
    public void notHarmfulKeepsTheEntryButNoLongerListsIt() throws Exception {
        scanFour();
        String first = listed(0);
        String second = listed(1);
        // Detaching position 0 keeps all four entries (last index 3) but leaves 2 selected and
        // listed, so the former second picture moves to position 0.
        assertTrue(helper(0, () -> MainWindow.detachEntry(window, 0)).get());
        idle();
        assertEquals(3, window.imageStore.getLastIndex());
        assertEquals(2, window.imageStore.countSelected());
        assertEquals(2, window.listModel.size());
        assertEquals(second, preview(0));

        // The frame is disposed and start builds a new MainWindow from saved data; the same
        // counts, and the first path absent from the list, show that the detach was stored.
        SwingUtilities.invokeAndWait(() -> window.tabbedPane.setSelectedIndex(0));
        window.frame.dispose();
        start();
        assertEquals(3, window.imageStore.getLastIndex());
        assertEquals(2, window.imageStore.countSelected());
        assertFalse(first.equals(listed(0)) || first.equals(listed(1)));
    }
}
