import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog that starts an ImageScanTask on itself. CancelListener uses the package-private
 * fields to set cancelled and disable cancelButton.
 */
final class ProgressDialog extends JDialog
{

         
   JLabel previewLabel = new JLabel();

   
   String filePath;
   
   boolean cancelled = false;
   
   ImageStore store;
   
   JButton cancelButton;
   
   private JPanel contentPanel;
   
   private String statusMessage;

   int minImageSize = 300;
   
   double scale = 0.85;

   int mode = 0;
   
   boolean skipFileCheck = false;
   
   Logger messages;
   
   public final ImageStore getStore()
   {
   return store;
   }
   
   
   /** Constructor for progress dialog.
    *@param owner	Frame the dialog is placed relative to.
    *@param uPath	Path of the directory to work on; it is also shown in the dialog.
    *@param uMinSize	Minimum image side in pixels, 200-1000.
    *@param uSimilarity	Similarity level, 0-150.
    *@param uStore	Object that handles collection of data entries.
    *@param operationMode	Value indicating type of operation; 2 skips the directory check.
    *@param statusMessage	String that user can see when waiting for the operation to complete.
    *@param uLogger	The object used for storing log events and messages.*/
   public ProgressDialog(JFrame owner, String uPath, int uMinSize, int uSimilarity,
   ImageStore uStore, int operationMode, String statusMessage, Logger uLogger)
   {
   // Modal, so the setVisible(true) at the end blocks this constructor until the dialog is hidden
   // or disposed.
   super(owner, true);
   messages = uLogger;
   this.setTitle(messages.getMessage(91));
   this.setUndecorated(true);
   this.setSize(300, 200);

   Color panelColor = new Color(147, 165, 176);
   Color buttonColor = new Color(207, 207, 207);
   
   CancelListener listener = new CancelListener(this);
   
   cancelButton = new JButton();
   cancelButton.setFont(new Font("TimesRoman", Font.BOLD, 14));
   cancelButton.setBackground(buttonColor); 
   cancelButton.setText(messages.getMessage(92));
   cancelButton.setName("a1");
   cancelButton.addActionListener(listener);
   
   // break long paths into lines of 50 characters
   StringBuffer longPathBuffer = new StringBuffer(uPath);
   // For example, a 120-character path gives (119)/50 = 2, so <br> goes in at 100 and then at 50.
   // Using length - 1 keeps a 100-character path from getting a break at its very end.
   if (longPathBuffer.length() > 50)
   {
   int location;   
   // from the end, so that each break stands where the path had it
   for(int ind = (longPathBuffer.length() - 1) / 50; ind > 0; ind--)
   {
   location = ind * 50;
   longPathBuffer.insert(location, "<br>");
   }
   }
   
   JLabel messageLabel = new JLabel("<html>" + statusMessage + "<br>" 
   + longPathBuffer.toString() + "</html>");
   messageLabel.setFont(new Font("TimesRoman", Font.BOLD, 14));
   
   contentPanel = new JPanel(); 
   GroupLayout contentLayout = new GroupLayout(contentPanel);
   contentPanel.setLayout(contentLayout);

   contentLayout.setHorizontalGroup(
   contentLayout.createSequentialGroup()
     .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
     .addGroup(contentLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
      .addGap(12,12,12)
      .addComponent(messageLabel)
      .addGap(12,12,12)
      .addComponent(previewLabel, GroupLayout.PREFERRED_SIZE, 311, 
      GroupLayout.PREFERRED_SIZE)
      .addGap(12,12,12)
      .addComponent(cancelButton)
      
      )
     .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
);
   contentLayout.setVerticalGroup(
contentLayout.createSequentialGroup()
      .addGap(12,12,12)
      .addComponent(messageLabel)
      .addGap(12,12,12)
      .addComponent(previewLabel, GroupLayout.PREFERRED_SIZE, 31, 
      GroupLayout.PREFERRED_SIZE)
      .addGap(12,12,12)
      .addComponent(cancelButton)
      .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
);
   contentPanel.setBackground(panelColor);
   contentPanel.setBorder(BorderFactory.createLineBorder(Color.white));
   
   store = uStore;   
   filePath = uPath;
   
   File testFile;
   
   try
   {
   if(operationMode != 2)
   {
   testFile = new File(uPath); 
   if(!testFile.isDirectory())
   {
   // this. selects the field, because the statusMessage parameter shadows it.
   this.statusMessage = messages.getMessage(54) + uPath;
   messages.log(this.statusMessage, 1);
   }
   }
   else skipFileCheck = true;
   }
   catch(Exception exc)
   {
   this.statusMessage = messages.getMessage(54) + "<br>";
   }  
      
   // Values outside 200-1000 keep the default of 300.
   if (uMinSize >= 200 && uMinSize <= 1000) minImageSize = uMinSize;
   // Out-of-range similarity keeps 0.85; values below 15 are raised to 15, so scale runs from 0.15
   // to 1.5. For example, 80 gives 0.8.
   if (uSimilarity >= 0 && uSimilarity <= 150)
   {
   if (uSimilarity < 15) uSimilarity = 15;
   scale = uSimilarity / 100.0;
   }
   
   mode = operationMode;

   // The task is started before setVisible, because that call blocks for a modal dialog.
   ImageScanTask myWorker = new ImageScanTask(this);
   myWorker.execute();
   
   setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
   setLocationRelativeTo(owner);
   getContentPane().add(contentPanel, BorderLayout.PAGE_END);
   setResizable(false);
   setIconImage(Toolkit.getDefaultToolkit().getImage("simded.gif"));
   pack();   
   setVisible(true);
   }

   public final void closeDialog()
   {
   dispose();
   }
   
   }
