/*
 * Supplies user-facing text by index and appends timestamped records to data/logger.dat. The
 * constructor fills the message list from data/smrt.dat when that file parses exactly, and
 * otherwise from a built-in list. It then opens the log file for appending. getMessage maps an
 * index to its text, log writes lines through the open stream, and closeLog ends that stream.
 * Failures are swallowed and turned into a false return or a fallback text instead of an
 * exception.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class Logger {
    //	Constructor
    public Logger() {
        // -1 marks that there is no usable file. The loop below brings this down to exactly 0 only
        // when the records fill the file byte for byte.
        long msgFileSize = -1;
        boolean noMessagesFound = true;
        try {
            File msgFile = new File("data" + pathSeparator + "smrt.dat");
            if (msgFile.exists()) {
                msgFileSize = msgFile.length();
                FileInputStream fileInputStream = new FileInputStream(msgFile);
                // a file that can't be read to its end gives way to the default messages
                try (DataInputStream dataInputStream = new DataInputStream(fileInputStream)) {
                    // Each record is a four-byte int count followed by that many two-byte chars.
                    // For example, one record "Ab" is 4 + 2 * 2 = 8 bytes, so an 8-byte file ends
                    // the loop at 0 with one message. A count that runs past the end of the file
                    // makes readInt or readChar throw. A count that overshoots without throwing
                    // ends the loop below zero.
                    while (msgFileSize > 0) {
                        int valueLength = dataInputStream.readInt();
                        msgFileSize -= 4;
                        String value = "";
                        for (int j = 0; j < valueLength; j++) {
                            value += dataInputStream.readChar();
                            msgFileSize -= 2L;
                        }
                        messages.add(value);
                    }
                } catch (Exception exception) {
                    // A read failure discards the byte count, so the defaults below are used.
                    msgFileSize = -1;
                }
            }
            // Only an exact fit keeps the file's messages. An empty file also arrives here with 0
            // and leaves the list empty, so getMessage returns the fallback text for every index.
            if (msgFileSize == 0) {
                noMessagesFound = false;
            }
            if (noMessagesFound) {
                // Clearing drops any records read before a failure or a size mismatch, so the list
                // holds either the whole file or only the defaults.
                messages.clear();
                // The position in this list is the index that callers pass to getMessage, such as
                // 98 and 99 in the folder checks. Reordering entries or inserting one in the
                // middle shifts every later index.
                messages.add("Delete all except ");
                messages.add("Move all except ");
                messages.add("Copy all except ");
                messages.add("Delete only ");
                messages.add("Move only ");
                messages.add("Copy only ");
                messages.add("latest image ");
                messages.add("biggest image ");
                messages.add("earliest image ");
                messages.add("smallest image ");
                messages.add("Errors");
                messages.add("Warnings");
                messages.add("Debug");
                messages.add("Loading saved data.Please wait.");
                messages.add("Save files copies to:");
                messages.add("Start search at:");
                messages.add("Min img size to process:");
                messages.add("Similarity level:");
                messages.add("<html> Image Grader:Content Control v0.1. <br> Free version. Limited possibilities. </html>");
                messages.add("Example: http://203.0.113.10/");
                messages.add("Scan");
                messages.add("Re-Scan");
                messages.add("Check URL");
                messages.add("Logging enabled:");
                messages.add("Select severity level:");
                messages.add("from");
                messages.add("all");
                messages.add("selected");
                messages.add("group(s).");
                messages.add("Number of images in DB:     ");
                messages.add("Max allowed images in DB:   ");
                messages.add("Similarity Groups:          ");
                messages.add("Images in Similarity groups:");
                messages.add("Show all");
                messages.add("Hide");
                messages.add("Delete");
                messages.add("Copy");
                messages.add("Move");
                messages.add("Not Harmful");
                messages.add("Preparing to exit. Please wait.");
                messages.add("Yes");
                messages.add("No");
                messages.add("<html>Invalid configuration values are available.<br> Configuration will not be saved.<br> Still exit?</html>");
                messages.add("Exit Confirmation");
                messages.add("Search");
                messages.add("View Detected Pics");
                messages.add("Config");
                messages.add("Statistics");
                messages.add("Error during loading images meta-data ");
                messages.add("<html>Load of the previous data failed.<br> Re-start application or press Re-Scan button to recover data.</html>");
                messages.add("Load Error");
                messages.add("Size is not numeric.");
                messages.add("Similarity level is not numeric.");
                messages.add("Configure");
                messages.add("Check spelling or use '...' button to select folder. Invalid folder is entered: ");
                messages.add("Scanning Folder");
                messages.add("Processing is finished");
                messages.add("Re-Scanning Folder");
                messages.add("Invalid shape address is entered. URL is: ");
                messages.add("Check is page is accessible. Error while connecting to the WEB page: ");
                messages.add("Scanning WEB page");
                messages.add("Error during URL processing: ");
                messages.add("Error while processing data. Configuration is not updated.");
                messages.add("Copy operation is cancelled.");
                messages.add("Copy operation is failed.");
                messages.add("Copy operation is complete successfully.");
                messages.add("Will be copied file:");
                messages.add("Copy Confirmation");
                messages.add("Hide operation is failed.");
                messages.add("Hide operation is complete successfully.");
                messages.add("Delete operation is cancelled.");
                messages.add("Delete operation is failed.");
                messages.add("Delete operation is complete successfully.");
                messages.add("Warning! Delete operation can not be undone! Will be deleted file:");
                messages.add("Delete Confirmation");
                messages.add("Not Harmful operation is cancelled.");
                messages.add("Not Harmful operation is failed.");
                messages.add("Not Harmful operation is complete successfully.");
                messages.add("Warning! File will not be detected as Harmful after next scans. Will be \"unselected\" file:");
                messages.add("Not Harmful Confirmation");
                messages.add("Move operation is cancelled.");
                messages.add("Move Confirmation");
                messages.add("Warning! Move operation can not be undone! Will be moved file:");
                messages.add("No group is selected.");
                messages.add("Warning! Delete operation can not be undone! Will be deleted all files except: ");
                messages.add("Warning! Move operation can not be undone! Will be moved all files except: ");
                messages.add("Will be copied all files except: ");
                messages.add("Path: ");
                messages.add("Move operations is complete successfully.");
                messages.add("Size: ");
                messages.add("ImGRader");
                messages.add("ImGRader:Processing");
                messages.add("Cancel");
                messages.add("Are you sure? Processing will be cancelled.");
                messages.add("Cancel confirmation.");
                messages.add("Processing collected data. ");
                messages.add("Rescanning images. Please wait.");
                messages.add("Config file doesn't exist. Config load failed.");
                messages.add("Entered folder is invalid. Check spelling or use ... button to select folder.");
                messages.add("Entered folder can not be read to write. Check privileges.");
                messages.add("'Min img size' is out of boundaries. Valid values: 200-1000.");
                messages.add("'Min img size' is invalid. Valid values: 200-1000.");
                messages.add("'Similarity level' is out of boundaries. Valid values: 0-150.");
                messages.add("'Similarity level' is invalid. Valid values: 0-150.");
                messages.add("Copy command with element ID bigger then group size: ");
                messages.add("Copy file to collector have failed: ");
                messages.add("Delete command with element ID bigger then group size: ");
                messages.add("Not Harmful for element have failed: ");
                messages.add("Delete command for element have failed: ");
                messages.add("Invalid group action parameter or actions is set: ");
                messages.add("Error during similarity group building: ");
                messages.add("Creating data folder");
                messages.add("Error wile data verification on initCheck ");
                messages.add("Error log: ");
                messages.add("Error during processing WEB page: ");
                messages.add("Error during processing folder: ");
                messages.add("Can't process threads: ");
                messages.add("Can't wait till the end of threads: ");
                messages.add("Couldn't read file: ");
                messages.add("File Width or Height is less then configured minimum image size: ");
                messages.add("Successfully processed image: ");
                messages.add("Error during processing image: ");
                messages.add("Error during calculation for image: ");
                messages.add("Error while loading configuration: ");
                messages.add("File doesn't exist. It was removed outside the program.");
                messages.add("File was changed outside the program.");
                messages.add("Error while file verification occurs.");
                messages.add("Press Re-Scan for DB update after info on your hard drive was changed.");
                messages.add("Clear");
                messages.add("Clear Confirmation");
                messages.add("Are you sure? <br>All information about processed images will be removed. <br>You will have to re-scan files.");
                messages.add("Clear operation is complete successfuly.");
                messages.add("Clear operation is canceled.");
            }
            // The log file is created if missing and then opened in append mode, so records
            // accumulate across runs. If any step here throws, the catch below leaves logStream
            // null.
            File logFile = new File("data" + pathSeparator + "logger.dat");
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            FileOutputStream fos = new FileOutputStream(logFile, true);
            this.logStream = new PrintStream(fos);
        } catch (Exception exception) {
        }
    }


    //  Logging
    public final boolean log(String logRecord, int importance) {
        try {
            if (logRecord == null || logRecord.isEmpty()) {
                // Nothing to write
                return false;
            }
            // The stream is null when the constructor could not open the log file.
            if (logStream == null) {
                return false;
            }
            // The method returns true once a record is accepted, even if nothing is written. With
            // logging off or an importance other than 1, for example log("x", 0), it writes
            // nothing and still answers true.
            if (logEnabled) {
                if (importance == 1) {                    // Only important messages are shown
                    lastLogTime = new Date();
                    // Each line reads "[yyyy/MM/dd HH:mm:ss] record;" and is stamped with the time
                    // of this call, which is also kept in lastLogTime.
                    logStream.println("[" + this.dateFormat.format(lastLogTime) + "] " + logRecord + ";");
                }
            }
            return true;
        } catch (Exception exception) {
        }
        return false;
    }

    //  Get os path separator
    public final String getPathSeparator() {
        return pathSeparator;
    }

    //  Closing stream
    public final boolean closeLog() {
        try {
            // A null stream throws here, and the method returns false. No method reopens the
            // stream, so records logged after this do not reach the file.
            logStream.close();
            return true;
        } catch (Exception exception) {
        }
        return false;
    }

    //  Message sending
    public final String getMessage(int index) {
        // Indexes that are negative or at least the list size return "Error " instead of throwing.
        // toString turns the element into a String because the list is raw-typed.
        if (index >= 0 && index < messages.size()) {
            return messages.get(index).toString();
        } else {
            return "Error ";
        }
    }

    /**
     * log checks this flag on each call, so a change affects only later records.
     */
    public final void setLogEnabled(boolean value) {
        logEnabled = value;
    }

    private PrintStream logStream;
    private DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    private Date lastLogTime;
    private boolean logEnabled = true;
    /**
     * A raw list that holds only Strings, filled once by the constructor and read by index in
     * getMessage.
     */
    private ArrayList messages = new ArrayList();
    /**
     * Field initializers run before the constructor body, so the separator and the message list
     * are ready when the constructor uses them. File.separator is the platform's name separator,
     * such as / or \.
     */
    private String pathSeparator = File.separator;
}
