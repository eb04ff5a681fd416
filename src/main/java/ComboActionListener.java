import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * <p>Event handler for combo selection</p>
 */
final class ComboActionListener implements ActionListener {

    //Main window that owns the combo
    private MainWindow owner;

    /**
     *
     * @param parent The main window
     */
    ComboActionListener(final MainWindow parent) {
        owner = parent;
    }

    /**
     * <p>Pass the newly selected combo index to the settings.</p>
     * @param e The action event of the combo
     */
    @Override
    public final void actionPerformed(final ActionEvent e) {
        // The combo index is passed straight through as the severity level, so the combo items
        // must stay in the order of the levels the settings expect.
        owner.settings.setSeverityLevel(owner.modeCombo.getSelectedIndex());
    }
}
