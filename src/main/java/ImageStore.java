import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

/** This class manages
 * references to a set of image files the user desires to mark for future processing..*/
public class ImageStore 
{

    /**
     * Holds ImageEntry objects, never more than 10000; selectedIndices holds Integer positions
     * into this list.
     */
    private ArrayList entries = new ArrayList();
    
    private int lastResultIndex;
    
    /**
     * Thumbnails and names are appended and removed together at the same position.
     */
    private ArrayList thumbnails;
    
    private ArrayList selectedIndices;
    private ArrayList names;    
    private Logger logger;
    private ArrayList resultThumbnails;
    private ArrayList resultPreviews;
    private ArrayList resultCaptions;
    private ArrayList cachedPaths;
    
    /** This variable tells if the entries in the store have been updated since last save.*/
    private boolean dirty;   
    
    /** Create empty storage.*/
    ImageStore(Logger uLogger)
    {
    lastResultIndex = -1;
    names = new ArrayList();
    cachedPaths = new ArrayList();
    resultThumbnails = new ArrayList();
    resultPreviews = new ArrayList();
    resultCaptions = new ArrayList();
    thumbnails = new ArrayList();
    selectedIndices = new ArrayList();
    dirty = false;
    logger = uLogger;
    }
    
   /** Checks if set reached maximum size of 10000 entries. */
   public final boolean isFull()
   {
   if(entries.size() >= 10000)
   {
   return true;
   }
   return false;
   }   
    
  /** Add image file entry to the storage.
   * Parameters are file name, directory, two state flags, modification time,
   * size of the file and two histogram ratios.
   * The new entry always starts unselected and unflagged.
   * A boolean is returned to make sure that value was added to the storage set.
   * If the method fails, return value is 'false', and entry is not added to the array. 
   * If input variables are appropriate and size of storage set is
   * less than the limit, the value is added and the storage is marked as changed.*/
   public final synchronized boolean addEntry(String uFileName, String uDir, boolean uSelected, 
   boolean uFlagged, long uLastModified, int uSize, double uRatio1, double uRatio2)
   {
   // The uSelected and uFlagged arguments are ignored; the limit is the same as in isFull.
   if(entries.size() >= 10000 || uFileName == null || uDir == null)
   {                        
   return false;
   }
   ImageEntry newEntry = new ImageEntry(uFileName, uDir, false, false, uLastModified, 
   uSize, uRatio1, uRatio2);
   entries.add(newEntry);
   logger.log(logger.getMessage(120) + uDir + logger.getPathSeparator() + uFileName, 2);
   dirty = true;
   return true;
   }   
   
   /** Return path of the entry (file), identified by the index number. 
    * If index value is invalid, empty string is returned.
    * If the index value is valid, path to the indexed entry is returned. */
   public final String getPath(int uIndex)
   {
   if (uIndex < entries.size() && uIndex >= 0)
   {     
   ImageEntry entry = (ImageEntry)entries.get(uIndex);
   return entry.getFullPath();
   }
   return "";
   }
   
   /** Return the file name from path of the entry (file), identified by the index number. 
    * If index value is invalid, empty string is returned.
    * If the index value is valid, file name of the indexed entry is returned. */
   public final String getName(int uIndex)
   {
   if (uIndex < entries.size() && uIndex >= 0)
   {     
   ImageEntry entry = (ImageEntry)entries.get(uIndex);
   return entry.getShortPath();
   }
   return "";
   }   
   
   /** Sets entry identified by given index to unselected state.
    * The second parameter is not used; the entry is always unselected.
    * If index is out of range, method returns false.
    * Otherwise, method returns true. */
   private boolean setMarked(int uIndex, boolean newState)
   {
   if (uIndex < entries.size() && uIndex >= 0)
   {
   ImageEntry entry = (ImageEntry)entries.get(uIndex);
   entry.setSelected(false); 
   return true;
   }
   return false;
   }
   
   /** Deletes the image file from host file system and removes storage entry.
    * If the method fails, returns false. Otherwise, value true is returned. */
   public final boolean deleteEntry(int uIndex)
   {
   if (uIndex < entries.size() && uIndex >= 0)
   {
   // The store is marked changed before the delete is tried, so it stays dirty even when this call
   // fails.
   dirty = true; 
   // The path is read before removeEntry, which shifts every later entry down by one.
   String fullPath = getPath(uIndex);

   
   try 
   {   
   File toDelete = new File(fullPath);
   if (toDelete.delete() == false)
   {
   logger.log("Error 1 " + fullPath, 0);
   return false;
   }
   }
   catch(Exception exc)
   {
   logger.log("Error 2 " + fullPath + " " + exc.getMessage(), 0);
   return false;
   }
   // The file goes first; if it cannot be deleted the entry stays in the store.
   if (!removeEntry(uIndex)) 
   {
   logger.log("Error 3 " + fullPath, 0);
   return false;
   }
   
   logger.log("Error 4 " + fullPath, 2);
   return true;
   }
   return false;
   } 
   
   /** Gives desired entry clear state, which is a state that 
    *  does nothing to the image file.*/
   public final boolean clearEntryState(int uIndex)
   {
   if (uIndex < 0 || uIndex >= entries.size())
   {
   return false;
   }
   dirty = true; 
   // Only the entry's flag and selectedIndices change here; thumbnails and names are removed
   // separately by position through removeSelected.
   setMarked(uIndex, false);
   updateIndices(uIndex, "unl");
   return true;
   }
   
   /** Copies the file of the entry into the given directory.
    * The user is asked before an existing file is overwritten. */
   public final boolean copyEntry(String destinationPath, int entryIndex)
   {
   try
   {
   int bufferSize = 1024;
   
   File source = new File(getPath(entryIndex));

   File destination = new File(destinationPath + logger.getPathSeparator()
   + (entryIndex < entries.size() && entryIndex >= 0 ? ((ImageEntry)entries.get(entryIndex)).isSelected() : false)
   + "_" + entryIndex + "_"
   + (entryIndex < entries.size() && entryIndex >= 0 ? ((ImageEntry)entries.get(entryIndex)).getFileName() : ""));
   
   if (!destination.exists())
   {
   destination.createNewFile();
   }
   else
   {
   Object[] options = {logger.getMessage(40), logger.getMessage(41)};
   Integer result;                
   result = JOptionPane.showOptionDialog(null, "<html>"
        + logger.getMessage(127) + "</html>", logger.getMessage(67), JOptionPane.DEFAULT_OPTION,
        JOptionPane.WARNING_MESSAGE, null, options, options[0]);
   // Only the second option aborts; choosing the first option, or closing the prompt (-1),
   // overwrites the file.
   if (result.equals(1))
   {
   return false;
   }
   }   
   
   
   // Both streams are closed by try-with-resources even when the copy fails. read returns -1 at
   // end of file, which ends the loop.
   try (InputStream inStream = new FileInputStream(source);
   OutputStream outStream = new FileOutputStream(destination))
   {
    byte[] buffer = new byte[bufferSize];

    int bytesRead = 0;
    
    while ((bytesRead = inStream.read(buffer)) > 0) 
    {
     outStream.write(buffer, 0, bytesRead);
    }
   }
   }
   catch(Exception exc)
   {
   logger.log("Error " + getPath(entryIndex) + ": " + exc.getMessage(), 0);
   return false;
   }
   logger.log("Error 1 " + getPath(entryIndex), 2);  
   return true;
   }

   /** Removes desired name and thumbnail. 
    * Returns false if the index is out of range. */
   public final boolean removeSelected(int uIndex)
   {
   // Removing the same position from both lists keeps names and thumbnails aligned.
   if(uIndex < 0 || uIndex >= names.size())
   {
   return false;
   }
   names.remove(uIndex);
   thumbnails.remove(uIndex);
   return true;
   }

   
   /** Removes desired entry from storage. 
    * Returns false if the index is out of range.*/
   private boolean removeEntry(int uIndex)
   {
   if(uIndex >= entries.size() || uIndex < 0)
   {
   return false;
   }
   if (uIndex >= 0 && uIndex < entries.size())
   {
   entries.remove(uIndex);
   }
    
   // Must run after the removal, because updateIndices checks the index against the already shrunk
   // size.
   updateIndices(uIndex, "del"); 
   return true;
   }
   
   
   /** Goes through selected indices array and re-arranges them.
   * Used when storage is being re-arranged. */
   private boolean updateIndices(int deletedItemIndex, String operation)
   {

   if (operation.equals("del"))
   {
   int indToRemove = -1;
   // The entry has already been removed, so the deleted index may equal entries.size(); hence <=.
   if (deletedItemIndex >=0 && deletedItemIndex <= entries.size())
   {
   // indexOf boxes the int and matches by value, while remove(int) removes by position. The
   // position is found before shifting; shifting never reorders the list. Example: with [2, 5, 7]
   // and entry 5 deleted, position 1 is noted, the values become [2, 5, 6], then position 1 goes,
   // giving [2, 6].
   indToRemove = selectedIndices.indexOf(deletedItemIndex);
   // every selected entry behind the deleted one moves up by one
   for(int ind = 0; ind < selectedIndices.size(); ++ind)
   {
   if((Integer)selectedIndices.get(ind) > deletedItemIndex)
   {
   selectedIndices.set(ind, ((Integer)selectedIndices.get(ind)).intValue() - 1);
   }
   }
   if(indToRemove >= 0)  
   {
   selectedIndices.remove(indToRemove);
   } 
   }

   }
   // Removes the index from selectedIndices up to twice, so a single duplicate is dropped as well.
   if (operation.equals("unl"))
   {
   int indToRemove = -1;
   if (deletedItemIndex >=0 && deletedItemIndex <= entries.size())
   {
   indToRemove = selectedIndices.indexOf(deletedItemIndex); 
   }
   if(indToRemove >= 0)  
   {
   selectedIndices.remove(selectedIndices.indexOf(deletedItemIndex));
   } 
   if (deletedItemIndex >=0 && deletedItemIndex <= entries.size())
   indToRemove = selectedIndices.indexOf(deletedItemIndex);
   if(indToRemove >= 0)  
   {
   selectedIndices.remove(selectedIndices.indexOf(deletedItemIndex));
   } 
   
   }   

   return true;
   }

   
   /* Returns the dirty(provoked change) state of storage.*/
   public final boolean isDirty()
   {
   return dirty;
   }
   
   /** Returns the number of currently marked/selected entries.*/
   public final int countSelected()
   {
   // countSelected, getSelectedCount and getMarkedCount all return the same value.
   return selectedIndices.size();
   }        
   
   /** Returns count of the number of selected entries, stored
    * in the ArrayList of selected indices. */
   public final int getSelectedCount()
   {
   return selectedIndices.size();
   }
   
   /* Gets the selected indice at given index.*/
   public final int getSelectedIndex(int uIndex)
   {
   if(uIndex >= 0 && uIndex < selectedIndices.size())
   {
   return ((Integer)selectedIndices.get(uIndex)).intValue();
   }
   return  -1; 
   }
   
   
   /** Returns image icons of thumbnail images (the smaller image representations).*/
   public final ArrayList getThumbnails()
   {
   // The live list is returned, so changes made by callers affect the store.
   return thumbnails;
   }
   
   /** Returns the last valid index number of storage entry arraylist.*/
   public final int getLastIndex()
   {
   // Returns -1 when the store is empty.
   return entries.size() - 1;
   }
   
   /** Returns the entry index stored at given position of the selected indices, or -1.*/
   public final int getSelectedAt(int uIndex)
   {
   if(uIndex >= 0 && uIndex < selectedIndices.size())
   {
   return ((Integer)selectedIndices.get(uIndex)).intValue();
   }
   return  -1; 
   }   

   
   /** Returns the count of selected entries.*/
   public final int getMarkedCount()
   {
   return selectedIndices.size();
   }
   
   /** Selects up to 100 entries whose two histogram ratios lie within
    * ranges whose upper bounds are scaled by the given factor. */
   public final void autoSelect(double userScale)
   {
   // The limit of 100 also counts entries selected before this call, and entries already selected
   // are not skipped.
   for(int ind = 0; ind < entries.size() && getMarkedCount() < 100; ++ind)
   {
   ImageEntry ce = (ImageEntry)entries.get(ind);
   double ratio1 = ce.getRatio1();
   double ratio2 = ce.getRatio2();
   // Only the upper bounds scale. With userScale 1.0, ratio1 must lie in (0.007, 0.075) and ratio2
   // in (0.024, 0.201); with 2.0 the upper bounds become 0.15 and 0.402.
   if(ratio1 > 0.007  && ratio1 < 0.075 * userScale && ratio2 > 0.024 && ratio2 < 0.201 * userScale)
   {
   ce.setSelected(true);
   addThumbnail(ce.getFullPath());
   selectedIndices.add(ind);
   }
   }  
   }
   
   /** Adds a scaled image icon of the given file to the collection of thumbnails. */
   private void addThumbnail(String uFullPath)
   {
   try
     {
   ImageIcon scaledIcon;
   // ImageIO.read returns null for an unsupported format; the exception that follows is caught
   // below and nothing is added.
   BufferedImage currentImage = ImageIO.read(new File(uFullPath));
   AffineTransform tx;
   AffineTransformOp op;
   BufferedImage filteredImage;
   
   int w = currentImage.getWidth();
   int h = currentImage.getHeight();
   // Scaling ignores the aspect ratio: portrait images become 75x100 and all others 100x75. For
   // example, 600x800 gives factors 0.125 and 0.125, and 1000x500 gives 0.1 and 0.15.
   if(w < h)
   {
   tx = AffineTransform.getScaleInstance(75.0/ (double) w, 100.0/ (double) h);
   op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
   filteredImage = op.filter(currentImage, null);
   scaledIcon = new ImageIcon(filteredImage);
   }
   else
   {
   tx = AffineTransform.getScaleInstance(100.0/ (double) w, 75.0/ (double) h);
   op = new AffineTransformOp(tx, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
   filteredImage = op.filter(currentImage, null);
   scaledIcon = new ImageIcon(filteredImage);
   }
   // A thumbnail and its path are added together, and only after scaling succeeds.
   thumbnails.add(scaledIcon);  
   names.add(uFullPath);
   
     }
     catch(Exception exc)
   {
   logger.log("Error " + uFullPath + ": " + exc.getMessage(), 0);
   }
   }
   
   /** Clears the cached lists and checks every entry again.
   * Entries whose files are missing or changed are removed,
   * the others are unselected and their paths are cached. */
   public final boolean refreshAll()
    {
    // An empty store returns before the cached lists are cleared.
    if (entries.size() <= 0)
    {
    return true;   
    }
    int status;
    cachedPaths.clear();
    thumbnails.clear();
    names.clear();
    // selectedIndices is emptied first, so removeEntry has no indices left to shift.
    selectedIndices.clear();
    // Walking backwards means a removal only shifts entries already checked. cachedPaths therefore
    // ends up in reverse entry order.
    for(int ind = entries.size() - 1; ind >= 0; --ind)
    {
    status = checkEntryStatus(ind);
    if(status != 0)
    {
    removeEntry(ind);
    }
    else 
    {
    cachedPaths.add(getPath(ind));
    setMarked(ind, false);
    }
    
    }
    return true;
    }
 
    /** Removes an entry from cachedPaths ArrayList.
     * Method returns true if succeeded, otherwise false.
     * The parameter must not be null and cachedPaths
     * must have contents.*/
   public final boolean removeFromPaths(String entry) 
   {
   if(entry == null)
   {
   return false;
   }
   if(cachedPaths.size() == 0)
   {
   return false;  
   }
   // Only the first matching path is removed.
   int index = cachedPaths.indexOf(entry);
   if (index >= 0)
   {
   cachedPaths.remove(index); 
   return true;
   }
   return false;
   }

    /** Returns the status of a an image file entry, as string. */
    public final String getStatusText(int index)
    {
    if (index >= entries.size() || index < 0)
    {
    // An out-of-range index gives the same message as status 3; status 0 gives an empty string.
    return logger.getMessage(126);
    }
    int status = checkEntryStatus(index);
    if(status == 1)
   {
   return logger.getMessage(124);
   }
    else if(status == 2)
   {
   return logger.getMessage(125);
   }
    else if(status == 3)
   {
   return logger.getMessage(126);
   }
    return "";
    }
    
    /** Checks the status of an entry.
    * Returns '0' for status 'ok', 
    * '1' for status, that file is not found 
    * '2' for status, that file size or modification time has changed
    * '3' for status, that some processing fault has happened. 
    * This method does not have any changing effect on storage. */
    private int checkEntryStatus(int index)
    {
    String fileName = getPath(index);
    long timeStamp;
    if (index < entries.size() && index >= 0)
    {
    timeStamp = ((ImageEntry)entries.get(index)).getLastModified();
    }
    else 
    {
    timeStamp = -1;   
    }
    int fileSize;
    if (index < entries.size() && index >= 0)
    {
    fileSize = ((ImageEntry)entries.get(index)).getSize();
    }
    else
    {
    fileSize = -1;    
    }
    return verifyFile(fileName, timeStamp, fileSize);    
    }   
    
    /** Creates 'File' object using given file path.
    * Checks that size and modification time match the stored values.
    * If check passes, the method returns zero value.
    * If check does not pass, the method returns some non-zero numbers,
    * according to the detected situations. */
    private int verifyFile(String filePath, long fileModificationTime, int fileSize)
    {
    try
    {
    // Size and modification time in milliseconds must both match exactly. A missing file gives 1,
    // a mismatch gives 2 and any exception gives 3.
    File file = new File(filePath);
    if (!file.exists())
   {
    logger.log("Error 1 " + filePath, 0);
   return 1;
   }
    else if(file.length() != fileSize || file.lastModified() != fileModificationTime)
   {
    logger.log("Error 2" + filePath, 0);
   return 2;
   }   
    }
    catch (Exception exc)
    {
    logger.log("Error 3  " + filePath + " " + exc.getMessage(), 0);
    return 3;
    }
    return 0;
    }   

    
    
       
    /** Returns the index of the last result, or -1 if there is none.*/
    public final int getLastResultIndex()
    {
   // Only 0 to 9 count as a result index; any other stored value reads as -1.
   if(lastResultIndex >= 0 && lastResultIndex < 10)
   {
   return lastResultIndex;
   }  
   return -1;
    }
    
    /** Returns the thumbnails of the results.*/
    public final ArrayList getResultThumbnails()
    {
    return resultThumbnails;
    }    
    
    /** Returns the previews of the results.*/
    public final ArrayList getResultPreviews()
    {
    return resultPreviews; 
    }
    
    /** Returns the captions of the results.*/
    public final ArrayList getResultCaptions()
    {
    return resultCaptions; 
    }   
    
    /** Changes the last result index to -1, which indicates that no result is used.*/
    public final boolean clearLastResultIndex()
    {
    lastResultIndex = -1;  
    return true;
    }   
    
    /** Empty the storage arrays and save the empty storage.*/
    public final void clearAll()
   {
   // Result lists and lastResultIndex are left as they are. Saving overwrites storage.dat with an
   // empty file.
   entries.clear();
   selectedIndices.clear();
   cachedPaths.clear();
   thumbnails.clear();
   names.clear();
   saveStorage();
   }
   
   
   /** Loads entries from file 'storage.dat' of the 'data'
    * directory. Return value tells operation status:
    * 0 loaded, 3 limit reached, 6 error, 7 file missing. */
   public final int loadStorage()
   {
   String separator = logger.getPathSeparator();
   try
    {
    String previousDirectory = "";
    File toLoad = new File("data" + separator + "storage.dat");
    if (!toLoad.exists())
    {
    return 7;    
    }
    // Loaded entries are appended to whatever the store already holds.
    InputStream readStream = new FileInputStream(toLoad);
    try (DataInputStream dataStream = new DataInputStream(readStream))
    {
    boolean endOfFile = false;
    while (!endOfFile)
   {
   try
   {
   // Each record holds a long modification time, an int size, two doubles, the selected and
   // flagged booleans, then the directory and the file name, each as an int length followed by
   // that many two-byte chars. saveStorage writes the same order.
   long lastModified = dataStream.readLong(); 
   int size = dataStream.readInt();
   double ratio1 = dataStream.readDouble();
   double ratio2 = dataStream.readDouble();
   boolean selected = dataStream.readBoolean();
   boolean flagged = dataStream.readBoolean();
   String directory;
   // Lengths over 1000 are taken as corrupt and abort the load with 6; entries read so far remain.
   int len = dataStream.readInt();
   // a zero length means the directory of the previous entry
   if (len == 0)
   {
   directory = previousDirectory;  
   }
   else if (len > 1000)
   {
   logger.log("Error: " + len, 1);
   return 6;
   }
   else
   {
   directory = "";
   for(int ind = 0; ind < len; ind++)
   {
   char nextValue = dataStream.readChar();   
   directory += nextValue; 
   }
   previousDirectory = directory;
   }
   len = dataStream.readInt();
   String fileName = "";
   if (len > 1000)
   {
   logger.log("Error : " + len, 1);
   return 6;
   }
   for(int ind = 0; ind < len; ind++)
   {
   char nextValue = dataStream.readChar();       
   fileName += nextValue; 
   } 
   // Records whose file is missing or changed are skipped, so positions in the store can differ
   // from positions in the file.
   boolean present = verifyFile(directory + separator + fileName, lastModified, size) == 0;
   if(present)
   {
   entries.add(new ImageEntry(fileName, directory, selected, flagged, lastModified, size, ratio1, ratio2));  
   }
   else
   {
   logger.log("Issue: " + directory + separator + fileName, 0);
   }
   if(selected && present)
   {
   // The entry was just appended, so its index is size() - 1. Unlike addEntry, the stored selected
   // flag is kept.
   addThumbnail(directory + logger.getPathSeparator() + fileName);
   selectedIndices.add(entries.size() - 1);
   }
   // At the limit, the rest of the file is left unread.
   if(entries.size() >= 10000)
   {
   return 3;
   }
   }
   catch(EOFException eof)
   {
   // EOF is the normal end; a record cut short also ends the load here and is dropped.
   endOfFile = true;    
   }
   catch(Exception exc)
   {
   logger.log("Error: " + exc.getMessage(), 0);
   return 6; 
   }
   }
   }
   }
   catch(IOException ioex)
   {
   logger.log("Error: " + ioex.getMessage(), 0);
   return 6; 
   }
   return 0;
   }    
   
   
    /** Saves all entries to file 'storage.dat' of the 'data' directory.*/
   public final boolean saveStorage()
    {
    // Starting from a single space, the first record normally writes its directory in full; the
    // loader starts from an empty previous directory.
    String previousDirectory = " ";
    try
    {
   File toSave = new File("data" + logger.getPathSeparator() + "storage.dat");
   if (!toSave.exists())
   {
   toSave.createNewFile();
   }
   // The false argument truncates the existing file. If the data directory is missing,
   // createNewFile throws and false is returned.
   OutputStream saveStream = new FileOutputStream(toSave, false);    
   try (DataOutputStream dataStream = new DataOutputStream(saveStream))
   {
   if (entries.size() > 0)
   {
    for(Iterator ite = entries.iterator(); ite.hasNext();)
   {
   ImageEntry ce = (ImageEntry)ite.next();
   dataStream.writeLong(ce.getLastModified()); 
   dataStream.writeInt(ce.getSize());
   dataStream.writeDouble(ce.getRatio1());
   dataStream.writeDouble(ce.getRatio2());
   dataStream.writeBoolean(ce.isSelected());
   dataStream.writeBoolean(ce.isFlagged());

   String directory = ce.getDirectory();
   // a repeated directory is written as zero length
   if(directory.equals(previousDirectory))
   {
   dataStream.writeInt(0);  
   }
   else
   {   
   // The length counts chars, matching readChar in loadStorage, which rejects lengths over 1000.
   dataStream.writeInt(directory.length());
   char[] characters = directory.toCharArray();
   for(int ind = 0; ind < characters.length; ind++)
   {
   dataStream.writeChar(characters[ind]); 
   }
   previousDirectory = directory;
   }

   String name = ce.getFileName();
   dataStream.writeInt(name.length());
   char[] characters = name.toCharArray();
   
   for(int ind = 0; ind < characters.length; ind++)
   {
   dataStream.writeChar(characters[ind]); 
   }   
   }
   }
   }
   // dirty is cleared only after every record has been written and the stream closed.
   dirty = false;
   }
   
   catch(IOException ioe)
   {
   logger.log("Error: " + ioe.getMessage(), 0);
   return false;
   } 
   
   return true;
   }      
    
 }
