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
            owner.originalValue.setText((owner.imageStore.getLastIndex() + 1) + "");
            owner.sizeValue.setText("10000");
            owner.depthValue.setText(owner.imageStore.countSelected() + "");
            owner.colorValue.setText(owner.imageStore.getSelectedCount() + "");
        }
        owner.frame.setCursor(owner.defaultCursor);
    }

    TabChangeListener(final MainWindow parent, final byte sucky) {
        this(parent);
    }

}
