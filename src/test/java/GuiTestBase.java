import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;

/** Shared steps of the GUI tests. They run in the scratch working folder that the build sets,
 * make their pictures by the recipe of JOBS.md, and answer modal dialogs as a user would. */
public abstract class GuiTestBase {

    /**
     * Absolute paths, so they match what the fields and settings hold after folders() types them.
     */
    protected final File pics = new File("pics").getAbsoluteFile();
    protected final File saves = new File("saves").getAbsoluteFile();
    protected MainWindow window;

    /**
     * Stored data, settings and folders are removed before each test, so every start begins with
     * Scan and an empty store.
     */
    @Before
    public final void cleanWorkingFolder() {
        delete(new File("data"));
        delete(pics);
        delete(saves);
        pics.mkdirs();
        saves.mkdirs();
    }

    /**
     * Frames and dialogs left open would be found by showing() in the next test.
     */
    @After
    public final void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * listFiles gives null for a plain file, a missing path or a dangling link, which ends the
     * recursion. A failed delete is ignored.
     */
    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** A side x side BMP; a detected one has the skin-tone block and dots of the recipe. */
    static File picture(File folder, String name, boolean detected, int side) throws Exception {
        // Blue background. A detected picture adds a 320 x 200 block at (40,40) and 12 x 10
        // two-pixel dots. The last dot ends at (328,380), inside 400, and is cut off for smaller
        // sides.
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(50, 80, 200));
        g.fillRect(0, 0, side, side);
        if (detected) {
            g.setColor(new Color(200, 160, 135));
            g.fillRect(40, 40, 320, 200);
            for (int i = 0; i < 12; i++) {
                for (int j = 0; j < 10; j++) {
                    g.fillRect(40 + 26 * i, 252 + 14 * j, 2, 2);
                }
            }
        }
        g.dispose();
        File file = new File(folder, name);
        ImageIO.write(image, "bmp", file);
        return file;
    }

    static File picture(File folder, String name, boolean detected) throws Exception {
        // 400 is above the default minimum size of 200, so these pictures are always measured.
        return picture(folder, name, detected, 400);
    }

    /** Starts the program the way main does. */
    MainWindow start() throws Exception {
        window = new MainWindow();
        idle();
        return window;
    }

    static void idle() throws Exception {
        // An empty task returns only after every event queued before it has run.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Runs a user's action on the event thread without waiting: it may open a modal dialog. */
    static FutureTask<Void> act(Runnable action) {
        // Not awaited here; the caller answers any modal dialog first and then calls finish.
        FutureTask<Void> task = new FutureTask<>(action, null);
        SwingUtilities.invokeLater(task);
        return task;
    }

    static void finish(FutureTask<Void> task) throws Exception {
        // The 60-second bound turns an unanswered dialog into a failure instead of a hang. The
        // idle() after it lets the events queued by the action run.
        task.get(60, TimeUnit.SECONDS);
        idle();
    }

    /** Types a text into a field and leaves it. */
    static FutureTask<Void> leave(JTextField field, String text) {
        return act(() -> {
            field.setText(text);
            // The listeners are called directly, because moving real focus needs a focused window.
            // Running on the event thread lets their check open its dialog.
            for (FocusListener listener : field.getFocusListeners()) {
                listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
            }
        });
    }

    /** Sets the two folders in their fields, as a user types them. */
    void folders(File start, File save) throws Exception {
        finish(leave(window.pathField, start.getPath()));
        finish(leave(window.nameField, save.getPath()));
    }

    /** Starts the program, sets the two folders and scans them. */
    void startAndScan() throws Exception {
        start();
        folders(pics, saves);
        scan();
    }

    /** Presses the run button (Scan or Re-Scan) and waits until the scan is over. */
    void scan() throws Exception {
        finish(act(window.runButton::doClick));
    }

    static <T extends Window> T showing(Class<T> kind, String title) throws Exception {
        // Polls up to 1500 x 20 ms = 30 s. A null title matches any window of the kind; a title
        // only matches a JDialog.
        for (int i = 0; i < 1500; i++) {
            for (Window w : Window.getWindows()) {
                if (kind.isInstance(w) && w.isShowing()
                        && (title == null || (w instanceof JDialog && title.equals(((JDialog) w).getTitle())))) {
                    return kind.cast(w);
                }
            }
            Thread.sleep(20);
        }
        fail("no dialog " + title);
        // Unreachable after fail, but the compiler needs a return.
        return null;
    }

    static JDialog dialog(String title) throws Exception {
        return showing(JDialog.class, title);
    }

    /** The first component of a kind (with that text, for a button) inside a container. */
    static <T extends Component> T find(Container container, Class<T> kind, String text) {
        for (Component c : container.getComponents()) {
            // Depth first, first match in component order. A non-null text casts to
            // AbstractButton, so text is only for button kinds.
            if (kind.isInstance(c) && (text == null || text.equals(((AbstractButton) c).getText()))) {
                return kind.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, kind, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static AbstractButton button(Container container, String text) {
        AbstractButton b = find(container, AbstractButton.class, text);
        assertTrue("no button " + text, b != null);
        return b;
    }

    /** The text that an open option pane shows. */
    static String message(Window dialog) {
        // Throws if the dialog holds no JOptionPane.
        return String.valueOf(find(dialog, JOptionPane.class, null).getMessage());
    }

    /** Presses a button of an open dialog and waits until the dialog is gone. */
    static void press(Window dialog, String text) throws Exception {
        // The click is not awaited, since it may open the next dialog.
        act(button(dialog, text)::doClick);
        // Waits at most 600 x 50 ms = 30 s and does not fail if the dialog stays open.
        for (int i = 0; i < 600 && dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
    }
}
