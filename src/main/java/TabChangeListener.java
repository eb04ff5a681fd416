/*
 * Shows the wait cursor while handling a tab switch. Selecting tab 0 saves the image store if it
 * has unsaved changes. Selecting tab 3 refreshes the statistics labels.
 */
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TabChangeListener implements ChangeListener {

    private MainWindow owner;
    TabChangeListener(final MainWindow parent) {
        owner = parent;
    }

    @Override
    public final void stateChanged(final ChangeEvent e) {
        owner.frame.setCursor(owner.waitCursor);
        if (owner.tabbedPane.getSelectedIndex() == 0 && owner.imageStore.isDirty()) {
            owner.imageStore.saveStorage();
        } else if (owner.tabbedPane.getSelectedIndex() == 3) {
            // The count shown is the last index plus one, e.g. last index 41 shows 42.
            owner.imageCountValue.setText((owner.imageStore.getLastIndex() + 1) + "");
            owner.maxImagesValue.setText("10000");
            owner.groupCountValue.setText(owner.imageStore.countSelected() + "");
            owner.groupedImagesValue.setText(owner.imageStore.getSelectedCount() + "");
        }
        owner.frame.setCursor(owner.defaultCursor);
    }

}
