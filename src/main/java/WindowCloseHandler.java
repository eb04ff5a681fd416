/*
 * On window close, the image store is saved if dirty and then the inputs are validated. Valid
 * inputs close the log and dialog and exit. Invalid inputs ask the user whether to exit anyway.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

final class WindowCloseHandler extends WindowAdapter {

    private MainWindow owner;

    WindowCloseHandler(final MainWindow parent) {
        super();
        owner = parent;
    }

    @Override
    public final void windowClosing(final WindowEvent e) {
        owner.dialog.setMessage(owner.messages.getMessage(39));

        if (owner.imageStore.isDirty()) {
            owner.imageStore.saveStorage();
        }

        // Only the first option (index 0) exits. Any other choice returns without exiting,
        // including closing the option dialog, which yields -1.
        if (!(owner.validateInputs())) {
            Object[] opciones = {owner.messages.getMessage(40), owner.messages.getMessage(41)};
            Integer repite = JOptionPane.showOptionDialog(
                    null,
                    owner.messages.getMessage(42),
                    owner.messages.getMessage(43),
                    JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE,
                    null,
                    opciones,
                    opciones[0]);
            if (repite.equals(0)) {
                owner.messages.closeLog();

                owner.dialog.closeDialog();
                System.exit(0);
            }
            owner.dialog.closeDialog();
        } else {
            owner.messages.closeLog();
            owner.dialog.closeDialog();
            System.exit(0);
        }
        // Reached only on the path that does not exit, since System.exit never returns.
        owner.frame.setCursor(owner.defaultCursor);
    }
}
