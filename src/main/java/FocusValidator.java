/*
 * When one of four settings fields loses focus, its text is passed to the matching settings setter
 * and the field's label is colored normal or alert. Each branch checks the event source, so only
 * the field that lost focus is handled. A setter's false result appends settings.getLastError() to
 * the problem text. A parse failure appends a fixed message plus "<br>". Any problem ends in a
 * single error dialog.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JOptionPane;

final class FocusValidator implements FocusListener {

    private MainWindow owner;
    FocusValidator(final MainWindow parent) {
        owner = parent;
    }

    @Override
    public final void focusGained(final FocusEvent e) {
    }

    @Override
    public final void focusLost(final FocusEvent e) {
        boolean problemas = false;
        // The problem text is built as HTML fragments, joined later inside one "<html>" wrapper.
        String probContent = "";

        // Text exactly equal to "..." skips the check entirely, so the label keeps whatever color
        // it had before.
        if (e.getSource() == owner.pathField && !owner.pathField.getText().equals("...")) {
            // The label is reset to normal before validating, so an earlier alert color clears
            // once the input becomes valid.
            owner.inputLabel.setForeground(owner.normalColor);
            if (!owner.settings.setStartFolder(owner.pathField.getText())) {
                owner.inputLabel.setForeground(owner.alertColor);
                problemas = true;
                probContent = probContent + owner.settings.getLastError();
            }
        }

        if (e.getSource() == owner.nameField && !owner.nameField.getText().equals("...")) {

            owner.nameLabel.setForeground(owner.normalColor);
            if (!owner.settings.setSaveFolder(owner.nameField.getText())) {
                owner.nameLabel.setForeground(owner.alertColor);
                problemas = true;
                probContent = probContent + owner.settings.getLastError();
            }
        }

        if (e.getSource() == owner.widthField) {

            // Integer.parseInt throws for empty or non-numeric text such as "12a"; the catch
            // colors the label and adds message 51 instead of a settings error.
            try {
                owner.widthLabel.setForeground(owner.normalColor);
                if (!owner.settings.setMinImageSize(Integer.parseInt(owner.widthField.getText()))) {
                    owner.widthLabel.setForeground(owner.alertColor);
                    problemas = true;
                    probContent = probContent + owner.settings.getLastError();
                }
            } catch (Exception badex) {
                owner.widthLabel.setForeground(owner.alertColor);
                problemas = true;
                probContent = probContent + owner.messages.getMessage(51) + "<br>";
            }
        }

        if (e.getSource() == owner.similarityField) {

            try {
                owner.similarityLabel.setForeground(owner.normalColor);
                if (!owner.settings.setSimilarityLevel(Integer.parseInt(owner.similarityField.getText()))) {
                    owner.similarityLabel.setForeground(owner.alertColor);
                    problemas = true;
                    probContent = probContent + owner.settings.getLastError();
                }
            } catch (Exception badex) {
                owner.similarityLabel.setForeground(owner.alertColor);
                problemas = true;
                probContent = probContent + owner.messages.getMessage(52) + "<br>";
            }
        }

        // The "<html>" wrapper lets the JOptionPane render the "<br>" separators as line breaks.
        if (problemas) {
            JOptionPane.showMessageDialog(
                    null, String.format("%s", "<html>" + probContent + "</html>"),
                    owner.messages.getMessage(53),
                    JOptionPane.ERROR_MESSAGE);
        }

    }

}
