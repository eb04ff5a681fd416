/*
 * Dispatches the action commands of the main window's controls. The folder-browse commands put the
 * chosen folder in a text field and in settings. The run commands validate input, open a progress
 * dialog and switch the run button to its second mode. The checkbox command sets logging in both
 * settings and messages, and a confirmation dialog can clear all data. Every piece of state read
 * or written here lives on the owning MainWindow, whose fields are used directly.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * <p>Event handler for the buttons and the checkbox of the main window</p>
 */
final class ButtonActionListener implements ActionListener {

    //Main window that owns the controls
    private MainWindow owner;

    /**
     *
     * @param parent The main window
     */
    ButtonActionListener(final MainWindow parent) {
        owner = parent;
    }

    /**
     * <p>Handle the command of the control on screen; other commands need nothing.</p>
     * @param e The action event of the control
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        String command = e.getActionCommand();

        if ("a3".equals(command) || "a1".equals(command)) {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            // Cancelling or closing the chooser leaves both the field and the settings unchanged.
            if (chooser.showOpenDialog(owner.frame) == JFileChooser.APPROVE_OPTION) {
                String folder = chooser.getSelectedFile().getAbsolutePath();
                if ("a3".equals(command)) {
                    owner.pathField.setText(folder);
                    owner.settings.setStartFolder(folder);
                } else {
                    owner.nameField.setText(folder);
                    owner.settings.setSaveFolder(folder);
                }
            }
        } else if ("a32".equals(command) || "a33".equals(command)) {
            if (owner.validateInputs()) {
                // "a32" selects mode 0 with message 55 as the dialog text, and "a33" selects mode
                // 1 with message 57.
                int mode = "a32".equals(command) ? 0 : 1;
                new ProgressDialog(owner.frame, owner.settings.getStartFolder(), owner.settings.getMinImageSize(),
                        owner.settings.getSimilarityLevel(), owner.imageStore, mode,
                        owner.messages.getMessage(mode == 0 ? 55 : 57), owner.messages);
                // Once the dialog has been constructed, the list is refreshed and the button is
                // rebound to "a33", so every later click runs mode 1.
                owner.refreshList();
                owner.runButton.setText(owner.messages.getMessage(21));
                owner.runButton.setActionCommand("a33");
            }
        } else if ("a14".equals(command)) {
            owner.settings.setLoggingEnabled(owner.enabledCheckBox.isSelected());
            owner.messages.setLogEnabled(owner.enabledCheckBox.isSelected());
        } else if ("a47".equals(command)) {
            Object[] options = {owner.messages.getMessage(40), owner.messages.getMessage(41)};
            Integer result = JOptionPane.showOptionDialog(null, "<html>" + owner.messages.getMessage(130) + "</html>",
                    owner.messages.getMessage(129), JOptionPane.DEFAULT_OPTION,
                    JOptionPane.WARNING_MESSAGE, null, options, options[0]);
            // Index 0 is the first option (message 40); closing the dialog returns -1, which
            // counts as declining.
            if (result.equals(0)) {
                MainWindow.clearAll(owner);
                owner.refreshList();
            }
            // A result message is shown either way: 131 after clearing, 132 otherwise.
            JOptionPane.showMessageDialog(null, owner.messages.getMessage(result.equals(0) ? 131 : 132),
                    owner.messages.getMessage(128), JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
