/*
 * Reacts to image list selection changes by recording the selected index and showing that image's
 * preview.
 */
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class ListSelectionHandler implements ListSelectionListener {

    private MainWindow owner;

    ListSelectionHandler(final MainWindow parent) {
        owner = parent;
    }

    @Override
    public final void valueChanged(final ListSelectionEvent e) {
        // Events whose index equals the stored lastSelection[0] are ignored, so repeated events
        // for the same row don't reload the preview.
        if (owner.imageList.getSelectedIndex() != owner.lastSelection[0]) {
            owner.lastSelection[0] = owner.imageList.getSelectedIndex();
            owner.lastSelection[1] = 1;
            MainWindow.showPreview(owner, owner.imageList.getSelectedIndex());
        }
    }
}
