import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/** Listener that listens to events of user clicking
 * the cancel button at progress dialog.
 */

final class CancelListener implements ActionListener
{

/** Progress dialog in which the listener is listening actions in.
* This is used to modify the dialog window.*/
private ProgressDialog owner;

CancelListener(ProgressDialog uOwner)
{
owner = uOwner;  
}


/** Ask user to confirm the opeartion and handles
     * the actual cancellation action. */
    @Override
    public final void actionPerformed(ActionEvent e)
    {
    // A JButton's action command defaults to its text unless set otherwise, so this branch runs
    // only while the button reads "Cancel".
    if ("Cancel".equals(e.getActionCommand()))
   {
   Object[] options = {owner.messages.getMessage(40), owner.messages.getMessage(41)};
   Integer result;
               
   result = JOptionPane.showOptionDialog(null, "<html>"
     + owner.messages.getMessage(93) + "</html>", owner.messages.getMessage(94), JOptionPane.DEFAULT_OPTION,
     JOptionPane.WARNING_MESSAGE, null, options, options[0]);
   // Zero is the first option; closing the prompt returns -1 and leaves the operation running.
   // Disabling the button stops the prompt from being raised again.
   if(result.equals(0))
   {
   owner.cancelButton.setEnabled(false);
   owner.cancelled = true;
   }
   }           
    }      
}
