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

final class ProgressDialog extends JDialog
{

         
   JLabel previewLabel = new JLabel();

   
   String filePath;
   
   boolean cancelled = false;
   
   ImageStore store;
   
   JButton cancelButton;
   
   private JPanel contentPanel;
   
   private String statusMessage;

   int width = 300;
   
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
    *@param uLogger	Path of the directory to work on; it is also shown in the dialog.
    *@param uStore	Object that handles collection of data entries.
    *@param operationMode	Value indicating type of operation; 2 skips the directory check.
    *@param statusMessage	String that user can see when waiting for the operation to complete.
    *@param uWriter	The object used for storing log events and messages.*/
   public ProgressDialog(JFrame owner, String uLogger, int uTimer, int uScale,
   ImageStore uStore, int operationMode, String statusMessage, Logger uWriter)
   {
   super(owner, true);
   messages = uWriter;
   this.setTitle(messages.getMessage(91));
   this.setUndecorated(true);
   this.setSize(300, 200);

   Color someColor = new Color(147, 165, 176);
   Color someColor2 = new Color(207, 207, 207);
   Color someColor3 = new Color(194, 213, 225);
   
   CancelListener listener = new CancelListener(this);
   
   cancelButton = new JButton();
   cancelButton.setFont(new Font("TimesRoman", Font.BOLD, 14));
   cancelButton.setBackground(someColor2); 
   cancelButton.setText(messages.getMessage(92));
   cancelButton.setName("a1");
   cancelButton.addActionListener(listener);
   
   // break long paths into lines of 50 characters
   StringBuffer longPathBuffer = new StringBuffer(uLogger);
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
   contentPanel.setBackground(someColor);
   contentPanel.setBorder(BorderFactory.createLineBorder(Color.white));
   
   store = uStore;   
   filePath = uLogger;
   
   File testFile;
   
   try
   {
   if(operationMode != 2)
   {
   testFile = new File(uLogger); 
   if(!testFile.isDirectory())
   {
   this.statusMessage = messages.getMessage(54) + uLogger;
   messages.log(this.statusMessage, 1);
   }
   }
   else skipFileCheck = true;
   }
   catch(Exception exc)
   {
   this.statusMessage = messages.getMessage(54) + "<br>";
   }  
      
   if (uTimer >= 200 && uTimer <= 1000) width = uTimer;
   if (uScale >= 0 && uScale <= 150)
   {
   if (uScale < 15) uScale = 15;
   scale = (double) uScale / 100.0;
   }
   
   mode = operationMode;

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
