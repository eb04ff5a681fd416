/*
 * Drives the main window through startup, folder choice, scanning, cancel, field checks, logging,
 * clearing, statistics and exit. Each action that may open a modal dialog starts with act, the
 * dialog is found by title with dialog and answered with press, and finish waits for the action's
 * task and then for the event queue. Some tests read data/storage.dat or data/logger.dat directly,
 * or load a new ImageStore, to see what reached the disk. Others dispose the frame and call start
 * again to see what is restored.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Jobs 1-3, 5-7, 9, 13 and 14: start, folders, scan, cancel, settings, logging, clear, statistics, exit. */
public class SearchConfigJobsTest extends GuiTestBase {

    @Test
    public void startMakesDataAndShowsTheFourTabs() throws Exception {
        start();
        assertTrue(new File("data").isDirectory());
        assertTrue(window.frame.isShowing());
        String[] tabs = {"Search", "View Detected Pics", "Config", "Statistics"};
        assertEquals(tabs.length, window.tabbedPane.getTabCount());
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], window.tabbedPane.getTitleAt(i));
        }
        assertEquals("Scan", window.runButton.getText());
        assertFalse(window.dialog.isShowing());
    }

    /**
     * The browse click opens a modal file chooser, so it runs through act; dialog(null) takes the
     * first showing JDialog of any title, and approveSelection on the event thread closes the
     * chooser with the chosen folder.
     */
    private void choose(JButton browse, File folder) throws Exception {
        FutureTask<Void> click = act(browse::doClick);
        JFileChooser chooser = find(dialog(null), JFileChooser.class, null);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(folder);
            chooser.approveSelection();
        });
        finish(click);
    }

    @Test
    public void folderButtonsFillTheFieldsAndTheSettings() throws Exception {
        start();
        choose(window.pathBrowseButton, pics);
        assertEquals(pics.getPath(), window.pathField.getText());
        assertEquals(pics.getPath(), window.settings.getStartFolder());
        choose(window.fileBrowseButton, saves);
        assertEquals(saves.getPath(), window.nameField.getText());
        assertEquals(saves.getPath(), window.settings.getSaveFolder());
    }

    @Test
    public void scanStoresPicturesAndListsTheDetectedOnes() throws Exception {
        picture(pics, "a.bmp", true);
        picture(pics, "b.bmp", false);
        picture(pics, "c.bmp", true);
        // 190 pixels is below the default minimum size of 200, and the broken link is no picture,
        // so only a, b and c are expected to be stored (last index 2), with a and c detected.
        picture(pics, "small.bmp", true, 190);
        Files.createSymbolicLink(new File(pics, "gone").toPath(), new File(pics, "nowhere").toPath());
        startAndScan();
        assertEquals(2, window.imageStore.getLastIndex());
        assertEquals(2, window.imageStore.countSelected());
        assertEquals(2, window.listModel.size());
        assertTrue(window.listModel.get(1) instanceof ImageIcon);
        assertTrue(new File("data/storage.dat").length() > 0);
        assertEquals("Re-Scan", window.runButton.getText());
    }

    @Test
    public void aPictureWithNoSkinToneIsStoredWithRatiosOfZero() throws Exception {
        picture(pics, "b.bmp", false);
        startAndScan();
        // The first record's leading long and int are skipped; the two doubles after them must be
        // exactly 0.0 for a picture with no skin-tone colour.
        try (DataInputStream saved = new DataInputStream(new FileInputStream("data/storage.dat"))) {
            saved.readLong();
            saved.readInt();
            assertEquals(0.0, saved.readDouble(), 0.0);
            assertEquals(0.0, saved.readDouble(), 0.0);
        }
    }

    @Test
    public void picturesMeasuredAtOnceAreAllStored() throws Exception {
        // Eight threads each add 1250 entries to one store at the same time, 10000 in all; a last
        // index of 9999 shows that no addition was lost.
        ImageStore store = new ImageStore(new Logger());
        Thread[] workers = new Thread[8];
        for (int w = 0; w < workers.length; w++) {
            workers[w] = new Thread(() -> {
                for (int i = 0; i < 1250; i++) {
                    store.addEntry("p.bmp", pics.getPath(), false, false, 0, 0, 0, 0);
                }
            });
            workers[w].start();
        }
        for (Thread worker : workers) {
            worker.join();
        }
        assertEquals(9999, store.getLastIndex());
    }

    @Test
    public void scanWithTheDefaultFoldersShowsWhatIsWrongAndDoesNotScan() throws Exception {
        start();
        // Scan with the default folders must show message 98, colour both folder labels in the
        // alert colour, leave the button as Scan, store nothing (last index -1) and write no
        // storage file.
        FutureTask<Void> click = act(window.runButton::doClick);
        JDialog error = dialog("Configure");
        assertTrue(message(error).contains(window.messages.getMessage(98)));
        press(error, "OK");
        finish(click);
        assertEquals(window.alertColor, window.inputLabel.getForeground());
        assertEquals(window.alertColor, window.nameLabel.getForeground());
        assertEquals("Scan", window.runButton.getText());
        assertEquals(-1, window.imageStore.getLastIndex());
        assertFalse(new File("data/storage.dat").exists());
    }

    @Test
    public void cancelStopsTheScanAndKeepsWhatWasMeasured() throws Exception {
        // 300 pictures of 210 pixels, just over the minimum, are expected to keep the scan running
        // when Cancel is pressed, as the check measured < 300 requires.
        int pictures = 300;
        for (int i = 0; i < pictures; i++) {
            picture(pics, "p" + i + ".bmp", false, 210);
        }
        start();
        folders(pics, saves);
        FutureTask<Void> click = act(window.runButton::doClick);
        ProgressDialog progress = showing(ProgressDialog.class, null);
        // Cancel opens a confirmation, so it runs through act; Yes must stop the scan and set the
        // dialog's cancelled flag.
        act(button(progress, "Cancel")::doClick);
        press(dialog("Cancel confirmation."), "Yes");
        finish(click);
        assertTrue(progress.cancelled);
        int measured = window.imageStore.getLastIndex() + 1;
        assertTrue(measured + " measured", measured < pictures);
        // A new store loaded from disk must hold exactly as many entries as were measured, so the
        // partial result was saved.
        ImageStore saved = new ImageStore(new Logger());
        saved.loadStorage();
        assertEquals(measured, saved.getLastIndex() + 1);
    }

    /**
     * Waits for the Configure error, checks that it contains the given message, dismisses it and
     * expects the field's label in the alert colour.
     */
    private void expectError(FutureTask<Void> leaving, int messageIndex, JLabel label) throws Exception {
        JDialog error = dialog("Configure");
        assertTrue(message(error).contains(window.messages.getMessage(messageIndex)));
        press(error, "OK");
        finish(leaving);
        assertEquals(window.alertColor, label.getForeground());
    }

    @Test
    public void leavingAFieldChecksItAndGoodValuesAreSavedAndComeBack() throws Exception {
        start();
        // Each bad value has its own message: a missing folder 98, a width of 1500 100, a
        // non-number 51, a similarity of 151 102; the settings keep their defaults of 200 and 80.
        expectError(leave(window.pathField, new File(pics, "none").getPath()), 98, window.inputLabel);
        expectError(leave(window.widthField, "1500"), 100, window.widthLabel);
        expectError(leave(window.widthField, "big"), 51, window.widthLabel);
        expectError(leave(window.similarityField, "151"), 102, window.similarityLabel);
        assertEquals(200, window.settings.getMinImageSize());
        assertEquals(80, window.settings.getSimilarityLevel());

        // Valid values must return the label to the normal colour and reach the settings; after a
        // scan and a restart the fields must show them again.
        folders(pics, saves);
        finish(leave(window.widthField, "300"));
        finish(leave(window.similarityField, "90"));
        assertEquals(window.normalColor, window.similarityLabel.getForeground());
        assertEquals(300, window.settings.getMinImageSize());
        assertEquals(90, window.settings.getSimilarityLevel());
        scan();

        window.frame.dispose();
        start();
        assertEquals(pics.getPath(), window.pathField.getText());
        assertEquals(saves.getPath(), window.nameField.getText());
        assertEquals("300", window.widthField.getText());
        assertEquals("90", window.similarityField.getText());
    }

    @Test
    public void loggingOffWritesNothingMoreAndIsSaved() throws Exception {
        new File("data").mkdirs();
        picture(pics, "small.bmp", true, 190);
        File log = new File("data/logger.dat");
        startAndScan();
        // After the first scan, which includes the 190-pixel picture, the log must contain message
        // 119.
        assertTrue(new String(Files.readAllBytes(log.toPath())).contains(window.messages.getMessage(119)));
        long written = log.length();

        // Unticking logging must stop all writes: the log keeps its length through a second scan,
        // and the unticked box comes back after a restart.
        finish(act(window.enabledCheckBox::doClick));
        assertFalse(window.settings.isLoggingEnabled());
        scan();
        assertEquals(written, log.length());

        window.frame.dispose();
        start();
        assertFalse(window.enabledCheckBox.isSelected());
    }

    @Test
    public void clearEmptiesTheStoreOnlyOnYes() throws Exception {
        picture(pics, "a.bmp", true);
        picture(pics, "b.bmp", false);
        startAndScan();

        // No must keep both entries (last index 1) and show message 132; Yes must empty the store,
        // disable the list, show message 131 and leave storage.dat at zero length.
        FutureTask<Void> click = act(button(window.frame, "Clear")::doClick);
        press(dialog("Clear Confirmation"), "No");
        JDialog notice = dialog("Clear");
        assertEquals(window.messages.getMessage(132), message(notice));
        press(notice, "OK");
        finish(click);
        assertEquals(1, window.imageStore.getLastIndex());
        assertEquals(1, window.listModel.size());

        click = act(button(window.frame, "Clear")::doClick);
        press(dialog("Clear Confirmation"), "Yes");
        notice = dialog("Clear");
        assertEquals(window.messages.getMessage(131), message(notice));
        press(notice, "OK");
        finish(click);
        assertEquals(-1, window.imageStore.getLastIndex());
        assertEquals(0, window.imageStore.countSelected());
        assertFalse(window.imageList.isEnabled());
        assertEquals(0, new File("data/storage.dat").length());
    }

    @Test
    public void statisticsCountStoredAndDetectedPictures() throws Exception {
        picture(pics, "a.bmp", true);
        picture(pics, "b.bmp", false);
        picture(pics, "c.bmp", true);
        startAndScan();
        // Statistics must show 3 stored pictures, a maximum of 10000, and both group values equal
        // to the 2 detected pictures.
        SwingUtilities.invokeAndWait(() -> window.tabbedPane.setSelectedIndex(3));
        assertEquals("3", window.imageCountValue.getText());
        assertEquals("10000", window.maxImagesValue.getText());
        assertEquals("2", window.groupCountValue.getText());
        assertEquals("2", window.groupedImagesValue.getText());
    }

    @Test
    public void exitWithInvalidSettingsAsksAndNoKeepsTheWindowOpen() throws Exception {
        start();
        // Closing is sent as a WINDOW_CLOSING event; with the default folders a Configure error
        // comes first, then the exit question, and No must keep the frame showing.
        FutureTask<Void> closing = act(() -> window.frame.dispatchEvent(
                new WindowEvent(window.frame, WindowEvent.WINDOW_CLOSING)));
        press(dialog("Configure"), "OK");
        JDialog question = dialog("Exit Confirmation");
        assertTrue(message(question).contains("Still exit?"));
        press(question, "No");
        finish(closing);
        assertTrue(window.frame.isShowing());
    }
}
