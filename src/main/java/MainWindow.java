/*
 * Builds and shows a fixed-size Swing window with four tabs: a run tab with an input path, a tab
 * with a button column, an image list and a results column, a settings tab, and a statistics tab.
 * The constructor creates a "data" folder if needed and loads settings before any field is filled
 * from them. It then wires shared listener objects that each receive this window, loads the image
 * store and fills the list. The list model mirrors the store's selected images by position, so
 * list row i and `imageStore.getSelectedAt(i)` refer to the same entry. The static helpers take
 * the window and act on its store: they scale a preview into slot 0, fill result slots, and copy,
 * delete or detach an entry. Copy, delete and detach first require an empty status text for that
 * entry.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;

public class MainWindow {
    /**
     * Rows shown in imageList: refreshList adds one thumbnail per selected image, in store order,
     * or a single placeholder row when there are none.
     */
    DefaultListModel listModel = new DefaultListModel();
    JList imageList = new JList();
    /**
     * Ten display slots share an index across these three arrays; slot 0 also holds the scaled
     * preview from showPreview, and showResults fills slots 0 to getLastResultIndex, so that index
     * must stay below 10.
     */
    JLabel thumbnailLabels[] = new JLabel[10];
    JLabel previewLabels[] = new JLabel[10];
    JLabel captionLabels[] = new JLabel[10];
    private JLabel titleLabel,subtitleLabel;
    JLabel widthLabel,similarityLabel;
    private JLabel pathLabel,ratioLabel;
    JLabel inputLabel,nameLabel;
    private JLabel imageCountLabel,maxImagesLabel,
            groupCountLabel,groupedImagesLabel,
            widthHint,similarityHint,
            modeLabel,unitLabel;
    /**
     * Value labels for the statistics tab; the constructor creates them empty and lays each one
     * out beside its caption label.
     */
    JLabel imageCountValue,maxImagesValue,
            groupCountValue,groupedImagesValue;
    JCheckBox enabledCheckBox;
    JTabbedPane tabbedPane;
    private JScrollPane listScroll,
            previewScroll;
    JTextField 
            statusField,
            pathField,nameField, 
            widthField, similarityField;
    JFrame frame;
    private JPanel mainPanel,
            inputPanel,pathPanel,
            infoPanel,thumbnailPanel;
    JButton pathBrowseButton,
            fileBrowseButton;
    private JButton removeButton;
    JButton runButton;
    private JButton resetButton,
            saveButton,
            loadButton;
    private JComboBox categoryCombo,
            subcategoryCombo;
    JComboBox modeCombo;
    /**
     * Serves both as the log sink and as the source of every display string by number; because
     * field initializers run top to bottom, it must stay declared above the string arrays that
     * call getMessage.
     */
    Logger messages= new Logger();
    /**
     * Options for the two combo boxes on the run tab, taken from message numbers 0-5 and 6-9.
     */
    private String categoryNames[]={messages.getMessage(0),messages.getMessage(1),messages.getMessage(2),
                                    messages.getMessage(3),messages.getMessage(4),messages.getMessage(5)
                                    };
    private String subcategoryNames[]={messages.getMessage(6),messages.getMessage(7),
                            messages.getMessage(8),messages.getMessage(9)
                                    };
    /**
     * Only one option is offered, and the constructor selects the combo index from
     * settings.getSeverityLevel().
     */
    private String modeNames[]={messages.getMessage(11)};
    /**
     * validateInputs paints a field's label with alertColor when that field fails and resets every
     * checked label to normalColor at the start of each call.
     */
    Color alertColor=new Color(220,0, 0),
          normalColor=new Color(0, 0, 0);
    private Color accentColor=new Color(147, 165, 176);
    
    /**
     * Holds the images; the list, preview and result slots all read from it, and helpers convert
     * list positions to its ids with getSelectedAt.
     */
    ImageStore imageStore;
    Config settings;
    MessageDialog dialog;
    /**
     * Holds Integer entries removed by position in removeEntry; the constructor seeds it with one
     * 0 so the first removeEntry(0) has an element.
     */
    private ArrayList selectedIndices;
    private JScrollPane infoScroll;
    private JPanel infoContent;
    private JButton clearButton,deleteButton,copyButton,moveButton,notHarmfulButton,showAllButton;
    private GroupLayout infoLayout;
        
    /**
     * Two ints; element 0 is set to -1 before the selection handler is attached, so the handler
     * never sees an unset value.
     */
    int lastSelection[];
    /**
     * Shown while refreshList and showPreview run, then replaced by defaultCursor.
     */
    Cursor waitCursor,defaultCursor;
           
     
    /**
     * Creating the window is all main does; the constructor ends by making the frame visible.
     */
    public static void main(String[] args) {
        new MainWindow();
    } 

    /**
     * The steps depend on their order: settings load before fields read them, every slot label
     * exists before the layouts reference it, and the store loads before refreshList reads from
     * it.
     */
    public MainWindow(){
        imageStore=new ImageStore(messages);
        settings= new Config(messages);
        selectedIndices=new ArrayList();
        infoScroll=new JScrollPane();
        infoContent=new JPanel();
        lastSelection= new int[2];
        // A missing "data" folder next to the working directory is created and the event is
        // logged; any exception is logged with its message and construction goes on.
        try{File dataFolder;
            if(!(dataFolder= new File("data")).exists())
            {messages.log(messages.getMessage(111),1);
             dataFolder.mkdir();
            }
        }
            catch(Exception e)
            {messages.log(messages.getMessage(112)+e.getMessage(),0);
            }
        
        waitCursor= new Cursor(Cursor.WAIT_CURSOR);
        defaultCursor= new Cursor(Cursor.DEFAULT_CURSOR);       
        tabbedPane=new JTabbedPane();
        listScroll= new JScrollPane();
        previewScroll= new JScrollPane();
        mainPanel= new JPanel();
        inputPanel= new JPanel();
        pathPanel= new JPanel();  
        infoPanel= new JPanel();
        thumbnailPanel= new JPanel();
        
        imageList=new JList();
        
        statusField= new JTextField();
        titleLabel= new JLabel();subtitleLabel= new JLabel();
        nameLabel=new JLabel(messages.getMessage(14));
        // Each button gets its action command right after creation, so the shared
        // ButtonActionListener can tell the controls apart.
        fileBrowseButton=new JButton();fileBrowseButton.setActionCommand("a1");
        nameField=new JTextField();
        inputLabel=new JLabel(messages.getMessage(15));
        pathBrowseButton=new JButton();pathBrowseButton.setActionCommand("a3");
        pathField=new JTextField();
        widthLabel= new JLabel();
        widthField=new JTextField(5);
        similarityLabel= new JLabel();
        similarityField=new JTextField(3);
        pathLabel= new JLabel();
        ratioLabel= new JLabel();
        removeButton=new JButton();removeButton.setActionCommand("a7");
        runButton=new JButton();runButton.setActionCommand("a32");
        resetButton=new JButton();resetButton.setActionCommand("a2");
        saveButton= new JButton();saveButton.setActionCommand("a31");
        loadButton=new JButton();loadButton.setActionCommand("a17");
        // The dialog uses the frame as its owner and is hidden again before the frame is shown.
        frame=new JFrame(messages.getMessage(90)); 
        dialog=new MessageDialog(frame,messages.getMessage(13));
        // One bold font and one set of colours are reused for every button and field below.
        Font labelFont = new Font("TimesRoman", Font.BOLD, 14); 
        Color backColor=new Color(250, 250, 250),
          buttonColor=new Color(147, 165, 176),
          faceColor=new Color(194,  213,  225);
         
        mainPanel.setBackground(backColor);
        mainPanel.setName("ap");
        // A single listener and a single focus validator serve all controls; each holds this
        // window so it can reach the fields and helpers.
        ButtonActionListener buttonListener= new ButtonActionListener(this);
        FocusValidator focusValidator=new FocusValidator(this);
         
        // Must run before the fields below are filled from settings and before logging is switched
        // on from settings.isLoggingEnabled().
        settings.loadConfig();
        messages.setLogEnabled(settings.isLoggingEnabled());
        inputPanel.setName("ar");
        inputPanel.setBackground(backColor);
        pathBrowseButton.setFont(labelFont);
        pathBrowseButton.setBackground(buttonColor);
        pathBrowseButton.setText("...");
        pathBrowseButton.setName("a24");
        pathBrowseButton.addActionListener(buttonListener);
        
        pathField.setName("a38");
        pathField.setBackground(faceColor);
        pathField.setBorder(BorderFactory.createLineBorder(faceColor));
        // Pressing Enter fires the shared action listener, and leaving the field triggers the
        // focus validator.
        pathField.setText(settings.getStartFolder());
        pathField.addActionListener(buttonListener);
        pathField.addFocusListener(focusValidator);
         
        fileBrowseButton.setFont(labelFont);
        fileBrowseButton.setBackground(buttonColor);
        fileBrowseButton.setText("...");
        fileBrowseButton.setName("a25");
        fileBrowseButton.addActionListener(buttonListener);
         
        nameField.setName("a37");
        nameField.setBackground(faceColor);
        nameField.setBorder(BorderFactory.createLineBorder(faceColor));
        nameField.setText(settings.getSaveFolder());
        nameField.addActionListener(buttonListener);
        nameField.addFocusListener(focusValidator);
        

        widthLabel.setText(messages.getMessage(16));
        widthLabel.setName("a6");
         
        widthField.setBackground(faceColor);
        widthField.setBorder(BorderFactory.createLineBorder(faceColor));
        widthField.setName("a39");
        // The integer setting is turned into text by concatenation with an empty string; the
        // "(200-1000)" hint beside it is only a label, and the range check itself is done by
        // settings.validateMinImageSize.
        widthField.setText(""+settings.getMinImageSize());
        widthField.addActionListener(buttonListener);
        widthField.addFocusListener(focusValidator);
        
        widthHint= new JLabel("(200-1000)");
         
        similarityLabel.setText(messages.getMessage(17));
        similarityLabel.setName("a7");
        
        // Display hint only; validateInputs checks the value through
        // settings.validateSimilarityLevel.
        similarityHint= new JLabel("(0-150)");
         
        similarityField.setBackground(faceColor);
        similarityField.setBorder(BorderFactory.createLineBorder(faceColor));
        similarityField.setName("a40");
        similarityField.setText(""+settings.getSimilarityLevel());
        similarityField.addActionListener(buttonListener);
        similarityField.addFocusListener(focusValidator);
        
       
        // Title and subtitle get the same text and name; the title sits on the settings tab and
        // the subtitle on the run tab.
        titleLabel.setText(messages.getMessage(18));
        titleLabel.setName("an");
        subtitleLabel.setText(messages.getMessage(18));
        subtitleLabel.setName("an");    
        
        statusField.setText(messages.getMessage(19));
        statusField.setBackground(faceColor);
        statusField.setBorder(BorderFactory.createLineBorder(faceColor));
        statusField.setName("aj");
        
        runButton.setFont(labelFont);
        runButton.setBackground(buttonColor);
        // The run button starts with message 20 and "a32", and the constructor switches it to
        // message 21 and "a33" when loadStorage returns 0 or 3.
        runButton.setText(messages.getMessage(20));
        runButton.setName("a28");
        runButton.addActionListener(buttonListener);
 
        resetButton.setFont(labelFont);
        resetButton.setBackground(buttonColor);
        resetButton.setText(messages.getMessage(22));
        resetButton.setName("a30");
        resetButton.addActionListener(buttonListener);
           
        modeLabel= new JLabel(messages.getMessage(23));
       
        enabledCheckBox=new JCheckBox();
        // Initial state matches the logging flag passed to messages just after settings were
        // loaded.
        enabledCheckBox.setSelected(settings.isLoggingEnabled());
        enabledCheckBox.setBackground(backColor);
        enabledCheckBox.setActionCommand("a14");
        enabledCheckBox.addActionListener(buttonListener);
    
        unitLabel= new JLabel(messages.getMessage(24));
         
        modeCombo=new JComboBox(modeNames);
        modeCombo.setBackground(faceColor);
        // The selected index comes from the severity setting; the combo holds only the entries of
        // modeNames.
        modeCombo.setSelectedIndex(settings.getSeverityLevel());
        modeCombo.addActionListener(new ComboActionListener(this));  
        
        pathPanel.setBackground(backColor);
        pathPanel.setName("as");
        
        categoryCombo=new JComboBox(this.categoryNames);
        categoryCombo.setBackground(faceColor);
        
        subcategoryCombo=new JComboBox(this.subcategoryNames);
        subcategoryCombo.setBackground(faceColor);
        
        pathLabel.setText(messages.getMessage(25));
        pathLabel.setBackground(faceColor);
        
        saveButton.setText(messages.getMessage(26));
        saveButton.setFont(labelFont);
        saveButton.setBackground(buttonColor);
        saveButton.addActionListener(buttonListener);
        
        loadButton.setText(messages.getMessage(27));
        loadButton.setFont(labelFont);
        loadButton.setBackground(buttonColor);
        loadButton.addActionListener(buttonListener);
        
        ratioLabel.setText(messages.getMessage(28));
        ratioLabel.setBackground(faceColor);
        
        listScroll.setName("ah");
      
        imageList.setName("a2");
        // With single selection, getSelectedIndex is the one row that removeSelected and the
        // static helpers act on.
        imageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        imageList.setModel(listModel);
        imageList.setBackground(backColor);
        lastSelection[0]=-1;
        ListSelectionHandler selectionHandler= new ListSelectionHandler(this);
        imageList.addListSelectionListener(selectionHandler);
       
        // The list scrolls inside listScroll, which sits in the middle of the button tab.
        listScroll.getViewport().setView(imageList);
        previewScroll.setName("ai");
        thumbnailPanel.setName("at");
        thumbnailPanel.setBackground(backColor);
        
        // All ten slots' labels must exist before thumbnailLayout is built below, because the
        // layout adds every slot.
        for(int i=0;i<10;i++)
         {thumbnailLabels[i]= new JLabel();
        previewLabels[i]= new JLabel();
        captionLabels[i]= new JLabel();
         }
         // The slot column scrolls inside previewScroll on the button tab.
         previewScroll.getViewport().setView(thumbnailPanel);
         
        infoPanel.setName("aq");
        
        infoPanel.setBackground(backColor);
        
        imageCountLabel=new JLabel(messages.getMessage(29));
        maxImagesLabel=new JLabel(messages.getMessage(30));
        groupCountLabel=new JLabel(messages.getMessage(31));
        groupedImagesLabel=new JLabel(messages.getMessage(32));
        imageCountValue=new JLabel();
        maxImagesValue=new JLabel();
        groupCountValue=new JLabel();
        groupedImagesValue=new JLabel();
        // Its action command carries a space and a trailing number, unlike the other commands.
        showAllButton=new JButton(messages.getMessage(33));
        showAllButton.setFont(labelFont);
        showAllButton.setBackground(buttonColor);
        showAllButton.setActionCommand("a21 0");
        showAllButton.addActionListener(buttonListener);
        infoContent.setBackground(backColor);
         // The tab content has a fixed 600x600 preferred size and never shows a vertical
         // scrollbar, so the list and slot column scroll on their own.
         infoScroll.setPreferredSize(new Dimension(600,600));
         infoScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
         infoScroll.getViewport().setView(infoContent);
         
         clearButton=new JButton(messages.getMessage(128));
         clearButton.setFont(labelFont);
         clearButton.setBackground(buttonColor);
         clearButton.setActionCommand("a47");
         clearButton.addActionListener(buttonListener);
         
         // Delete, copy, move and the last button in the column all start disabled.
         deleteButton=new JButton(messages.getMessage(35));
         deleteButton.setFont(labelFont);
         deleteButton.setBackground(buttonColor);
         deleteButton.setActionCommand("a23");
         deleteButton.setEnabled(false);
        
         copyButton=new JButton(messages.getMessage(36));
         copyButton.setFont(labelFont);
         copyButton.setBackground(buttonColor);
         copyButton.setActionCommand("a24");
         copyButton.setEnabled(false);
         moveButton=new JButton(messages.getMessage(37));
         moveButton.setActionCommand("a25");
         moveButton.setFont(labelFont);
         moveButton.setBackground(buttonColor);
         moveButton.setEnabled(false);
         
        notHarmfulButton=new JButton(messages.getMessage(38));
        notHarmfulButton.setActionCommand("a26");
        notHarmfulButton.setFont(labelFont);
        notHarmfulButton.setBackground(buttonColor);
        notHarmfulButton.setEnabled(false);
         
        // The single seed entry that removeEntry(0) in removeSelected consumes.
        selectedIndices.add(Integer.valueOf(0));
         
        // Settings tab: four rows, each with a label column, a control column and a third column
        // holding the title.
        GroupLayout inputLayout = new GroupLayout(inputPanel);
        inputPanel.setLayout(inputLayout);
         
        inputLayout.setHorizontalGroup(
            inputLayout.createSequentialGroup()
                 .addGap(16, 16, 16)
               .addGroup(inputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                   .addGap(30, 30, 30)
                 .addComponent(nameLabel, GroupLayout.PREFERRED_SIZE,  190,  GroupLayout.PREFERRED_SIZE)
                   .addGap(30, 30, 30)
                 .addComponent(widthLabel, GroupLayout.PREFERRED_SIZE,  190,  GroupLayout.PREFERRED_SIZE)
                    .addGap(30, 30, 30) 
                 .addComponent(similarityLabel, GroupLayout.PREFERRED_SIZE,  140,  GroupLayout.PREFERRED_SIZE)
                    .addGap(30, 30, 30) 
                 .addComponent(modeLabel, GroupLayout.PREFERRED_SIZE,  140,  GroupLayout.PREFERRED_SIZE))
                .addGap(16, 16, 16)
                .addGroup(inputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGap(30, 30, 30) 
                  .addGroup(inputLayout.createSequentialGroup()
                  .addComponent(nameField, GroupLayout.PREFERRED_SIZE,  350,  GroupLayout.PREFERRED_SIZE)
                    .addGap(3, 3, 3)
                  .addComponent(fileBrowseButton, GroupLayout.PREFERRED_SIZE, 30,  GroupLayout.PREFERRED_SIZE))
                      .addGap(30, 30, 30)
                  .addGroup(inputLayout.createSequentialGroup()
                  .addComponent(widthField,GroupLayout.PREFERRED_SIZE,  40,  GroupLayout.PREFERRED_SIZE)
                     .addGap(3, 3, 3)
                  .addComponent(widthHint,GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
                      .addGap(30, 30, 30)
                  .addGroup(inputLayout.createSequentialGroup()
                  .addComponent(similarityField,GroupLayout.PREFERRED_SIZE,  35,  GroupLayout.PREFERRED_SIZE)                    
                    .addGap(3, 3, 3)
                  .addComponent(similarityHint,GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,GroupLayout.PREFERRED_SIZE))
                    .addGap(16, 16, 16)
                  .addGroup(inputLayout.createSequentialGroup()
                     .addComponent(enabledCheckBox,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                       .addGap(10, 10, 10)
                  .addComponent(unitLabel,GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addGap(3, 3, 3)
                  .addComponent(modeCombo,GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)  
                  ))
                .addGap(16, 16, 16)
                .addGroup(inputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGap(30, 30, 30)  
                  .addComponent(titleLabel, GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE))
                );
         
        // Vertically each row is 25 pixels high with 16-pixel gaps; the name row also holds the
        // title.
        inputLayout.setVerticalGroup(
            inputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(inputLayout.createSequentialGroup()
                .addGap(16, 16, 16) 
                .addGroup(inputLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
                .addComponent(nameLabel, GroupLayout.PREFERRED_SIZE,30, GroupLayout.PREFERRED_SIZE)
                  .addGap(30, 30, 30)
                .addGroup(inputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)  
                .addComponent(nameField,GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addComponent(fileBrowseButton, GroupLayout.PREFERRED_SIZE, 25,GroupLayout.PREFERRED_SIZE))
                .addGap(30, 30, 30)  
               .addComponent(titleLabel, GroupLayout.PREFERRED_SIZE,  25,  GroupLayout.PREFERRED_SIZE))
                   
                .addGap(16, 16, 16)
                .addGroup(inputLayout.createParallelGroup(GroupLayout.Alignment.LEADING) 
                .addComponent(widthLabel, GroupLayout.PREFERRED_SIZE,  25,  GroupLayout.PREFERRED_SIZE)   
                .addGap(30, 30, 30)   
                .addGroup(inputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(widthField, GroupLayout.PREFERRED_SIZE,25, GroupLayout.PREFERRED_SIZE)
                .addComponent(widthHint,GroupLayout.PREFERRED_SIZE,  25,  GroupLayout.PREFERRED_SIZE)))
                    
                .addGap(16, 16, 16)
                .addGroup(inputLayout.createParallelGroup(GroupLayout.Alignment.LEADING) 
                .addComponent(similarityLabel, GroupLayout.PREFERRED_SIZE,  25,  GroupLayout.PREFERRED_SIZE)   
                .addGap(30, 30, 30)   
                .addGroup(inputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(similarityField, GroupLayout.PREFERRED_SIZE,25, GroupLayout.PREFERRED_SIZE)
                .addComponent(similarityHint,GroupLayout.PREFERRED_SIZE,  25,  GroupLayout.PREFERRED_SIZE)))  
                
                .addGap(16, 16, 16)
                .addGroup(inputLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                 .addComponent(modeLabel,GroupLayout.PREFERRED_SIZE,25, GroupLayout.PREFERRED_SIZE)    
                 .addComponent(enabledCheckBox,GroupLayout.PREFERRED_SIZE,25, GroupLayout.PREFERRED_SIZE)
                 .addComponent(unitLabel, GroupLayout.PREFERRED_SIZE,  25,  GroupLayout.PREFERRED_SIZE)
                 .addComponent(modeCombo,GroupLayout.PREFERRED_SIZE,  25,  GroupLayout.PREFERRED_SIZE)))
                  );
         
        // Result slot column: each slot stacks caption, thumbnail and preview labels, with slot 0
        // first.
        GroupLayout thumbnailLayout = new GroupLayout(thumbnailPanel);
        thumbnailPanel.setLayout(thumbnailLayout);
        // slots 1-9 of the results stand below the first one
        GroupLayout.ParallelGroup resultColumn=thumbnailLayout.createParallelGroup(GroupLayout.Alignment.LEADING);
        GroupLayout.SequentialGroup resultRows=thumbnailLayout.createSequentialGroup();
        // Starts at 1 because slot 0 is added on its own ahead of these groups in both directions.
        for(int i=1;i<10;i++)
         {resultColumn.addComponent(captionLabels[i]).addComponent(thumbnailLabels[i]).addComponent(previewLabels[i]);
          resultRows.addComponent(captionLabels[i]).addComponent(thumbnailLabels[i]).addComponent(previewLabels[i]);
         }
        // Every slot shares one left-aligned column, with a stretchable gap to the right edge.
        thumbnailLayout.setHorizontalGroup(
         thumbnailLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(thumbnailLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(thumbnailLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                          .addComponent(captionLabels[0])
                        .addComponent(thumbnailLabels[0])
                        .addComponent(previewLabels[0])
                        .addGroup(resultColumn))
                          
                .addGap(18, 18, 18)
                .addContainerGap(5, Short.MAX_VALUE))
        );
        // Slots run top to bottom: slot 0's three labels, then slots 1 to 9 from resultRows.
        thumbnailLayout.setVerticalGroup(
                thumbnailLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(thumbnailLayout.createSequentialGroup()
                .addContainerGap()
                   .addComponent(captionLabels[0])
                   .addComponent(thumbnailLabels[0])
                   .addComponent(previewLabels[0])
                   .addGroup(resultRows))
        );
      
         
        // Run tab: the input label, path field and browse button share a row, the run button sits
        // below them, and the subtitle is to the right.
        GroupLayout pathLayout = new GroupLayout(pathPanel);
         
        pathPanel.setLayout(pathLayout);
         
        pathLayout.setHorizontalGroup(
            pathLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGap(16, 16, 16)
                .addGroup(pathLayout.createSequentialGroup()
               .addGroup(pathLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                
                .addGroup(pathLayout.createSequentialGroup()    
                .addGap(16, 16, 16)
                .addComponent(inputLabel, GroupLayout.PREFERRED_SIZE,  190,  GroupLayout.PREFERRED_SIZE)
                .addGap(16, 16, 16)
                .addComponent(pathField, GroupLayout.PREFERRED_SIZE,  350,  GroupLayout.PREFERRED_SIZE)
                    .addGap(3, 3, 3)
                .addComponent(pathBrowseButton, GroupLayout.PREFERRED_SIZE, 30,  GroupLayout.PREFERRED_SIZE))                                         
                .addGap(30, 30, 30)
                .addComponent(runButton,GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)
                     )
                 
                .addGap(16, 16, 16)   
                .addGroup(pathLayout.createParallelGroup(GroupLayout.Alignment.LEADING)    
                .addGap(30, 30, 30)
                  .addComponent(subtitleLabel, GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)) 
                )
                .addGap(16, 16, 16) 

        );
        pathLayout.setVerticalGroup(                     
      pathLayout.createSequentialGroup()
                .addGap(16, 16, 16)
                .addGroup(pathLayout.createParallelGroup( GroupLayout.Alignment.LEADING)
                .addComponent(inputLabel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addComponent(pathField, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addComponent(pathBrowseButton, GroupLayout.PREFERRED_SIZE, 25,GroupLayout.PREFERRED_SIZE)
                .addComponent(subtitleLabel, GroupLayout.PREFERRED_SIZE, 25,  GroupLayout.PREFERRED_SIZE))
                .addGap(30, 30, 30)                                                  
                  .addGroup(pathLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(runButton, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))     
                .addGap(16, 16, 16)           
);
      
        // Statistics tab: captions in one column and their value labels in the next, each pair
        // centred on one row.
        GroupLayout infoPanelLayout = new GroupLayout(infoPanel);
        infoPanel.setLayout(infoPanelLayout);
        infoPanelLayout.setHorizontalGroup(
        infoPanelLayout.createSequentialGroup() 
                    .addGap(16, 16, 16)
                .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(imageCountLabel)
                    .addGap(16, 16, 16)
                .addComponent(maxImagesLabel)
                    .addGap(16, 16, 16)
                .addComponent(groupCountLabel)
                    .addGap(16, 16, 16)
                .addComponent(groupedImagesLabel))   
                    .addGap(16, 16, 16)
                .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(imageCountValue)
                    .addGap(16, 16, 16)
                .addComponent(maxImagesValue)
                    .addGap(16, 16, 16)
                .addComponent(groupCountValue)
                    .addGap(16, 16, 16)
                .addComponent(groupedImagesValue)));
                
        infoPanelLayout.setVerticalGroup(
        infoPanelLayout.createSequentialGroup()
                .addGap(16, 16, 16)
                
                  .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(imageCountLabel)
                .addGap(16, 16, 16)
                .addComponent(imageCountValue)) 
                .addGap(16, 16, 16) 
                .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)   
                .addComponent(maxImagesLabel)
                .addGap(16, 16, 16)
                .addComponent(maxImagesValue))   
                 .addGap(16, 16, 16) 
                 .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                .addComponent(groupCountLabel)
                .addGap(16, 16, 16)
                .addComponent(groupCountValue))   
                 .addGap(16, 16, 16) 
                .addGroup(infoPanelLayout.createParallelGroup(GroupLayout.Alignment.CENTER)    
                .addComponent(groupedImagesLabel)
                .addGap(16, 16, 16)
                .addComponent(groupedImagesValue))
                      
                  );

        // Button tab: a button column, the image list at a fixed 150-pixel width, and the result
        // slot column taking the remaining width.
        infoLayout = new GroupLayout(infoContent);
      
        infoContent.setLayout(infoLayout);
        infoScroll.setBackground(accentColor);
        
         infoLayout.setHorizontalGroup(
            infoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                
               .addGroup(infoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(infoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(clearButton,50, 50, 140)
                .addComponent(deleteButton,50, 50, 140)
                .addComponent(copyButton,50, 50, 140)
                .addComponent(moveButton,50, 50, 140)
                .addComponent(notHarmfulButton,50, 50, 140))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(listScroll,GroupLayout.PREFERRED_SIZE, 150,150)
                .addGap(26, 26, 26)
                .addComponent(previewScroll,GroupLayout.DEFAULT_SIZE, 445, Short.MAX_VALUE))
            
        );
        // The list and slot column are aligned to the bottom and may grow; the buttons stack from
        // the top at their preferred heights.
        infoLayout.setVerticalGroup(
            infoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              
              .addGap(18, 18, 18)
            .addGroup(infoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
              .addComponent(listScroll,GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
              .addComponent(previewScroll,GroupLayout.Alignment.TRAILING,  GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
              .addGroup(infoLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(clearButton,  GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(deleteButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED) 
                .addComponent(copyButton, GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(moveButton, GroupLayout.PREFERRED_SIZE,   GroupLayout.DEFAULT_SIZE,   GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(notHarmfulButton, GroupLayout.PREFERRED_SIZE,  GroupLayout.DEFAULT_SIZE,  GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)) 
                
             ));
        // Closing the window does nothing by itself; WindowCloseHandler, which gets this window,
        // decides what happens.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        WindowCloseHandler windowCloseHandler= new WindowCloseHandler(this);
        frame.addWindowListener(windowCloseHandler);
        
        // Tab indices 0 to 3 follow this order: run, buttons/list, settings, statistics.
        tabbedPane.addTab(messages.getMessage(44), pathPanel);
        tabbedPane.addTab(messages.getMessage(45), infoScroll);
        tabbedPane.addTab(messages.getMessage(46), inputPanel);
        tabbedPane.addTab(messages.getMessage(47), infoPanel);
        tabbedPane.setBackground(backColor);
        tabbedPane.addChangeListener(new TabChangeListener(this));
        
        // pack() later resizes the frame to its preferred size, so this size applies only until
        // then; the frame stays non-resizable.
        frame.setSize(800,600);
        frame.setResizable(false);
        frame.setLocationRelativeTo(null);
        frame.getContentPane().add(tabbedPane, BorderLayout.CENTER);
        

        // loadStorage returns an int status. For example, 5 is logged with its number and shows an
        // error dialog, 7 does neither, and 0 or 3 switches the run button to message 21 and
        // command "a33". The other statuses leave it on message 20 and "a32".
        int loadStatus=imageStore.loadStorage();
        // statuses 0 and 3 switch the run button to its second command; 7 is reported silently
        if(loadStatus!=0&&loadStatus!=3)
         {if(loadStatus!=7)
          {messages.log(messages.getMessage(48)+loadStatus,1);
           JOptionPane.showMessageDialog(null, String.format("%s",messages.getMessage(49)),
                                        messages.getMessage(50), JOptionPane.ERROR_MESSAGE);
          }
         }
        else
         { 
            runButton.setText(messages.getMessage(21));
            runButton.setActionCommand("a33");
          }
          // Runs for every status, so the list shows either the stored thumbnails or the
          // placeholder row.
          refreshList();
        
         // The icon file name is resolved against the working directory.
         Image img=Toolkit.getDefaultToolkit().getImage("simdet.gif");
          
         // The frame is packed to its preferred size and shown only after the dialog is hidden.
         dialog.hideDialog();
         frame.setIconImage(img);
         frame.pack();
         frame.setVisible(true);
        }

    
    /**
     * Uses the list's current selection. It consumes the first selectedIndices entry, asks the
     * store to remove that index, and returns false without touching the list when the index falls
     * outside 0 to countSelected(). Otherwise it removes the row. If rows remain, it clamps the
     * selection to the new last index. With 4 left and index 3, 3>=3 gives 3; with index 2, 2>=3
     * is false, so row 2, now the next image, is selected. When none remain, a disabled
     * placeholder row is shown.
     */
    final boolean removeSelected()
    {int index=imageList.getSelectedIndex();
     removeEntry(0);
     imageStore.removeSelected(index);
      
        if(index<0||index>imageStore.countSelected())
        {return false;
         }
        listModel.remove(index);
       if (listModel.size() > 0) 
        {if(index>=imageStore.countSelected()-1)
         {index=imageStore.countSelected()-1;
          }
         imageList.setSelectedIndex(index);
          
        } 
        else 
        {listModel.add(0,placeholderIcon());
         imageList.setEnabled(false);
        }   
        return true;
    }
    /**
     * Removes the selectedIndices entry at position skipLevel and repacks the frame; a negative
     * position or one at or past the list's size returns false and changes nothing.
     */
    final boolean removeEntry(int skipLevel)
    {if(skipLevel<0||skipLevel>=selectedIndices.size())
     {return false;
      }
     selectedIndices.remove(skipLevel);
     frame.pack();
      return true;
    }
      
    /**
     * Hides the three labels of all ten slots; their icons and texts stay set until overwritten.
     */
    final void hideThumbnails()
    {for(int i=0;i<10;i++)
        {thumbnailLabels[i].setVisible(false);
         previewLabels[i].setVisible(false);
         captionLabels[i].setVisible(false);
        }   
      
    }
     /**
      * Rebuilds the list from the store under the wait cursor. It clears the model and hides every
      * slot, then adds getThumbnails() in order and enables the list. With no selected images it
      * adds one placeholder row and disables the list. The frame is repacked because the list
      * content changes size.
      */
     final void refreshList()
    {frame.setCursor(waitCursor);
     imageList.removeAll();
     listModel.clear();
     hideThumbnails();
     if(imageStore.countSelected()>0)
     {ArrayList imageIcons=imageStore.getThumbnails();
      for(int i=0;i<imageIcons.size();i++)
        {listModel.add(i,imageIcons.get(i));
        }
      imageList.setEnabled(true);
      }else{listModel.add(0,placeholderIcon());
            imageList.setEnabled(false);
        }
      
      frame.pack();
      frame.setCursor(defaultCursor);
    }
    /**
     * Reads nomessage1.jpg from the img folder under the working directory, joining the path with
     * messages.getPathSeparator(). Any failure is logged and null is returned, so the list then
     * holds a null row.
     */
    private ImageIcon placeholderIcon() 
    {try
     {return new ImageIcon(ImageIO.read(new File("img"+messages.getPathSeparator()+"nomessage1.jpg")));
      }
    catch(Exception e)
     {messages.log(messages.getMessage(113)+e.getMessage(),0);
      return null;
      }
  }
    
   
    /**
     * Checks all four settings fields rather than stopping at the first error, and gathers every
     * message into one HTML string. A non-integer width or similarity throws from parseInt and is
     * reported through the catch branches. For example, width "abc" with a valid similarity adds
     * message 51, reddens widthLabel, shows one dialog and returns false. saveConfig runs only
     * when every check passed.
     */
    public final boolean validateInputs()
    {boolean inputErrors=false;
     // The HTML wrapper lets JOptionPane render the "<br>" breaks appended by the checks.
     String inputMsg="<html>";
     inputLabel.setForeground(normalColor);
      nameLabel.setForeground(normalColor);
      widthLabel.setForeground(normalColor);
      similarityLabel.setForeground(normalColor);
     if(!settings.validateStartFolder(pathField.getText()))
     {inputErrors=true;
     inputMsg+=settings.getLastError();
     inputLabel.setForeground(alertColor);
      }
     if(!settings.validateSaveFolder(nameField.getText()))
     {inputErrors=true;
     inputMsg+=settings.getLastError();
     nameLabel.setForeground(alertColor);
     }
      try
      {int inputWidth=Integer.parseInt(widthField.getText());
       
        if(!settings.validateMinImageSize(inputWidth))
       {inputErrors=true;
        inputMsg+=settings.getLastError();
        widthLabel.setForeground(alertColor);
       }
      }
      catch(Exception e)
      {inputMsg+=messages.getMessage(51)+"<br>";
       inputErrors=true;
       widthLabel.setForeground(alertColor);
      }
      try
       {
       int inputSimilarity=Integer.parseInt(similarityField.getText());
       if(!settings.validateSimilarityLevel(inputSimilarity))
       {inputErrors=true;
        inputMsg+=settings.getLastError();
        similarityLabel.setForeground(alertColor);
       }}
       catch(Exception e)
       {inputMsg+=messages.getMessage(52)+"<br>";
        inputErrors=true;
        similarityLabel.setForeground(alertColor);
       }     
       if(inputErrors)
        {JOptionPane.showMessageDialog(null, String.format("%s",inputMsg+"</html>"),
          messages.getMessage(53), JOptionPane.ERROR_MESSAGE);
          return false;
         }
       if(!settings.saveConfig())
       {JOptionPane.showMessageDialog(null, String.format("%s",messages.getMessage(62)),messages.getMessage(53)
           ,JOptionPane.ERROR_MESSAGE);   
        // A failed save empties both folder fields and sets width to 400 and similarity to 100.
        pathField.setText("");
        nameField.setText("");
        widthField.setText("400");
        similarityField.setText("100"); 
        return false; 
        }
       return true;
    }

    /**
     * Shows the image at list position index in slot 0, scaled by one factor so it fits within
     * 420x460. For example, 840x460 gives 840/420=2.0 against 460/460=1.0, so the scale is 0.5 and
     * the result is 420x230. 300x920 gives 0.71 against 2.0, so the scale is 460/920=0.5 and the
     * result is 150x460. Smaller images keep scale 1.0.
     */
    static void showPreview(MainWindow window, int index)
    {double scale=1.0;
     window.frame.setCursor(window.waitCursor);
     // Nothing is shown unless validateInputs passes, which may itself show an error dialog and
     // save the configuration, and unless index is not negative.
     if(window.validateInputs()&&index>=0)
     {window.hideThumbnails();
      // Converts the list position into the store id used for the path and name lookups.
      int imageId=window.imageStore.getSelectedAt(index);
      try
      {BufferedImage image=ImageIO.read(new File(window.imageStore.getPath(imageId)));
       int width=image.getWidth();
       int height=image.getHeight();
       // shrink large images to fit a 420x460 area
       if(width>420||height>460)
       {if(width/420.0>height/460.0)
        {scale=420.0/width;
         }
        else
        {scale=460.0/height;
         }
        }
       AffineTransform scaleTransform=AffineTransform.getScaleInstance(scale, scale);
       // Nearest-neighbour sampling; a null destination makes filter allocate the scaled image.
       AffineTransformOp scaleOp=new AffineTransformOp(scaleTransform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
       BufferedImage scaledImage=scaleOp.filter(image, null);
       ImageIcon icon=new ImageIcon(scaledImage);
       window.previewLabels[0].setIcon(icon);
       // The caption shows the original size, not the scaled one, and the tooltip shows the full
       // path.
       window.captionLabels[0].setText("<html>"+window.messages.getMessage(87)+window.imageStore.getName(imageId)
           +"<br>"+width+"X"+height+"</html>");
       window.captionLabels[0].setToolTipText(window.imageStore.getPath(imageId));
       window.previewLabels[0].setVisible(true);
       window.captionLabels[0].setVisible(true);
       }
      catch(Exception e)
      {window.messages.log(window.messages.getMessage(110)+e.getMessage(),0);
       }
      }
     window.frame.setCursor(window.defaultCursor);
    }

    /**
     * Fills slots 0 to getLastResultIndex() inclusive from three store lists taken by the same
     * index, so each list needs at least that many plus one elements. A last index of -1 shows
     * nothing. Slots above the last index keep their earlier state.
     */
    static void showResults(MainWindow window)
    {window.frame.setCursor(window.waitCursor);
     if(window.imageStore.getLastResultIndex()>=0)
     {ArrayList thumbnails=window.imageStore.getResultThumbnails();
      ArrayList previews=window.imageStore.getResultPreviews();
      ArrayList captions=window.imageStore.getResultCaptions();
      for(int i=0;i<=window.imageStore.getLastResultIndex();i++)
        {window.thumbnailLabels[i].setIcon((Icon)thumbnails.get(i));
         window.previewLabels[i].setIcon((Icon)previews.get(i));
         window.captionLabels[i].setText((String)captions.get(i));
         window.thumbnailLabels[i].setVisible(true);
         window.previewLabels[i].setVisible(true);
         window.captionLabels[i].setVisible(true);
        }
      }
     window.frame.setCursor(window.defaultCursor);
    }

    /**
     * True only when the store reports at least one selected image.
     */
    static boolean hasSelectedImages(MainWindow window)
    {if(window.imageStore.countSelected()<=0)
     {return false;
      }
     return true;
    }

    /**
     * Copies the entry at list position index into the configured save folder. The entry must be
     * in range and have an empty status text. Otherwise a dialog shows message 64 and the status
     * text. A failed copy returns false without a dialog.
     */
    static boolean copyEntryToSaveFolder(MainWindow window, int index)
    {if(index>=0&&index<window.imageStore.countSelected())
     {String entryError=window.imageStore.getStatusText(window.imageStore.getSelectedAt(index));
      // an empty result means the entry is usable
      if(entryError!=null&&entryError.length()==0)
      {if(window.imageStore.copyEntry(window.settings.getSaveFolder(),window.imageStore.getSelectedAt(index)))
       {return true;
        }
       }
      else
      {JOptionPane.showMessageDialog(null,
           "<html>"+window.messages.getMessage(64)+"<br>"+entryError+"</html>",
           window.messages.getMessage(36), JOptionPane.INFORMATION_MESSAGE);
       }
      return false;
      }
     return false;
    }

    /**
     * Same checks as copyEntryToSaveFolder, but deletes through the store. On success it drops the
     * selectedIndices entry at position index, then calls removeSelected, which consumes another
     * entry and acts on the list's current selection rather than on index.
     */
    static boolean deleteEntry(MainWindow window, int index)
    {if(index>=0&&index<window.imageStore.countSelected())
     {String entryError=window.imageStore.getStatusText(window.imageStore.getSelectedAt(index));
      if(entryError!=null&&entryError.length()==0)
      {if(window.imageStore.deleteEntry(window.imageStore.getSelectedAt(index)))
       {window.removeEntry(index);
        window.removeSelected();
        return true;
        }
       }
      else
      {JOptionPane.showMessageDialog(null,
           "<html>"+window.messages.getMessage(71)+"<br>"+entryError+"</html>",
           window.messages.getMessage(35), JOptionPane.INFORMATION_MESSAGE);
       }
      return false;
      }
     return false;
    }

    /**
     * Hides only slot 0 and empties the list without a placeholder row before clearing the store.
     */
    static void clearAll(MainWindow window)
    {window.thumbnailLabels[0].setVisible(false);
     window.previewLabels[0].setVisible(false);
     window.captionLabels[0].setVisible(false);
     window.listModel.clear();
     window.imageStore.clearAll();
    }

    /**
     * Same flow as deleteEntry but calls clearEntryState; on success the entry leaves the list the
     * same way, and the dialog titles use message 38.
     */
    static boolean detachEntry(MainWindow window, int index)
    {if(index>=0&&index<window.imageStore.countSelected())
     {String entryError=window.imageStore.getStatusText(window.imageStore.getSelectedAt(index));
      if(entryError!=null&&entryError.length()==0)
      {if(window.imageStore.clearEntryState(window.imageStore.getSelectedAt(index)))
       {window.removeEntry(index);
        window.removeSelected();
        return true;
        }
       }
      else
      {JOptionPane.showMessageDialog(null,
           "<html>"+window.messages.getMessage(76)+"<br>"+entryError+"</html>",
           window.messages.getMessage(38), JOptionPane.INFORMATION_MESSAGE);
       }
      return false;
      }
     return false;
    }
}
