/*
 * Shows a borderless, always-on-top message box beside the given frame as soon as it is built.
 * Later text goes through setMessage, which repacks and shows it again. hideDialog only hides it,
 * so setMessage can bring it back, while closeDialog releases it.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class MessageDialog extends JDialog 
{
   
   private JLabel messageLabel;
   
   public MessageDialog(JFrame frame, String uMessage)
   {
   super(frame);
   // Must run before pack or setVisible, since Swing rejects undecorating a dialog that is already
   // displayable.
   setUndecorated(true);
   setSize(300, 200);
   
   Color panelColor = new Color(147, 165, 176);
   messageLabel = new JLabel(uMessage);
   messageLabel.setFont(new Font("TimesRoman", Font.BOLD, 14));

   JPanel contentPanel = new JPanel(); 
   GroupLayout contentLayout = new GroupLayout(contentPanel);
   contentPanel.setLayout(contentLayout);
   contentLayout.setHorizontalGroup(
    contentLayout.createSequentialGroup()
     .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
     .addGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
      .addGap(12,12,12)
      .addComponent(messageLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
      )
     .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
);
   contentLayout.setVerticalGroup(
    contentLayout.createSequentialGroup()
     .addGap(12,12,12)
     .addComponent(messageLabel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
     .addGap(12,12,12)
     .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
);
   contentPanel.setBackground(panelColor);
   contentPanel.setBorder(BorderFactory.createLineBorder(Color.white));
   
   setTitle("ImGRader");
   setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
   // Centring uses the 300 by 200 size, because pack later resizes the dialog without moving it.
   setLocationRelativeTo(frame);
   getContentPane().add(contentPanel, BorderLayout.PAGE_END);
   setResizable(false);
   setAlwaysOnTop(true);
   setIconImage(Toolkit.getDefaultToolkit().getImage("simded.gif"));   
   pack();
   setVisible(true);
   }
   
   public final boolean setMessage(String newMessage)
   {
   // A null message leaves the label unchanged and reports false.
   if(newMessage == null)
   {
   return false;
   }
   // The html wrapper lets the text carry markup such as line breaks.
   messageLabel.setText("<html>" + newMessage + "</html>");
   setAlwaysOnTop(true);
   pack();
   setVisible(true);
   
   try 
   {
    // Blocks the calling thread for 100 ms; an interrupt ends the wait early and is swallowed.
    Thread.sleep(100);
   } catch(InterruptedException ex) 
   {
   }
   return true;
   }
   
   public final boolean hideDialog()
   {
   setVisible(false);
   return true;
   }
   
   public final boolean closeDialog()
   {
   dispose();
   return true;
   }
   
}
