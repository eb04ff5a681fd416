/*
 * Keeps six settings: a start folder, a save folder, a minimum image size, a similarity level, a
 * logging flag and a severity level. Each checked setter runs the matching validate method and
 * stores the value only when it passes. Validation rebuilds lastError from the injected Logger's
 * message list, so a caller reads getLastError right after a failed set. saveConfig writes all six
 * values to data/cfg.dat with a DataOutputStream. loadConfig reads them back in the same order and
 * applies the four validated ones together or not at all.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Config {
    //	Constructor
    Config(Logger logger) {
        // The logger kept here supplies the indexed texts that the validators put into lastError,
        // and it records load and save errors.
        this.logger = logger;
    }

    //  Get methods
    public final String getStartFolder() {
        return startFolder;
    }

    /**
     * On failure the old folder is kept and false is returned, and lastError then holds the reason
     * from validateStartFolder.
     */
    public final boolean setStartFolder(String startFolder) {
        if (validateStartFolder(startFolder)) {
            this.startFolder = startFolder;
            return true;
        } else {
            return false;
        }
    }

    public final String getSaveFolder() {
        return saveFolder;
    }

    public final boolean setSaveFolder(String saveFolder) {
        if (validateSaveFolder(saveFolder)) {
            this.saveFolder = saveFolder;
            return true;
        } else {
            return false;
        }
    }

    public final int getMinImageSize() {
        return minImageSize;
    }

    /**
     * Accepts only 200 to 1000 inclusive, so 199 or 1001 returns false and leaves the stored size
     * unchanged.
     */
    public final boolean setMinImageSize(int minImageSize) {
        if (validateMinImageSize(minImageSize)) {
            this.minImageSize = minImageSize;
            return true;
        } else {
            return false;
        }
    }

    public final int getSimilarityLevel() {
        return similarityLevel;
    }

    /**
     * Accepts 0 to 150 inclusive; for example, 151 is refused and the stored level is kept.
     */
    public final boolean setSimilarityLevel(int similarityLevel) {
        if (validateSimilarityLevel(similarityLevel)) {
            this.similarityLevel = similarityLevel;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds messages only from the most recent validate call, each ending in <br>, because every
     * validator starts by clearing it.
     */
    public final String getLastError() {
        return lastError;
    }

    public final boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public final int getSeverityLevel() {
        return severityLevel;
    }

    public final void setSeverityLevel(int severityLevel) {
        // Values outside 0 to 2 are dropped silently. No lastError entry is made and nothing is
        // returned, unlike the other setters.
        if (severityLevel >= 0 && severityLevel <= 2) {
            this.severityLevel = severityLevel;
        }
    }

    public final void setLoggingEnabled(boolean value) {
        this.loggingEnabled = value;
    }

    //  Load internal configuration
    public final boolean loadConfig() {
        DataInputStream dis = null;
        try {
            Logger log = new Logger();
            // A relative path, so it is resolved against the working directory of the process.
            File dataFile = new File("data" + log.getPathSeparator() + "cfg.dat");
            if (!dataFile.exists()) {
                log.log(log.getMessage(97), 1);
                log.closeLog();
                return false;
            }
            FileInputStream fis = new FileInputStream(dataFile);
            dis = new DataInputStream(fis);
            // Each string is stored as an int char count followed by that many two-byte chars,
            // mirroring saveConfig; for example, "ab" takes 4 + 2 * 2 = 8 bytes.
            int lengthStartFolder = dis.readInt();
            String newStartFolder = "";
            for (int i = 0; i < lengthStartFolder; i++) {
                newStartFolder += dis.readChar();
            }

            int lengthSaveFolder = dis.readInt();
            String newSaveFolder = "";
            for (int i = 0; i < lengthSaveFolder; i++) {
                newSaveFolder += dis.readChar();
            }

            int newMinImageSize = dis.readInt();
            int newSimilarityLevel = dis.readInt();
            // The last two fields are optional. If the file ends after the similarity level, these
            // reads throw and the current values are kept. Both are assigned directly, without
            // validation and before the four checked values are tested, so they take effect even
            // when the load then returns false.
            try {
                this.loggingEnabled = dis.readBoolean();
            } catch (Exception ignore) {
            }
            try {
                this.severityLevel = dis.readInt();
            } catch (Exception ignore) {
            }
            dis.close();

            // The && chain stops at the first failing check, so lastError describes only that one.
            // The four fields change only when all pass, never partially.
            boolean validationSucces = true;
            validationSucces = validationSucces && validateStartFolder(newStartFolder);
            validationSucces = validationSucces && validateSaveFolder(newSaveFolder);
            validationSucces = validationSucces && validateMinImageSize(newMinImageSize);
            validationSucces = validationSucces && validateSimilarityLevel(newSimilarityLevel);
            if (validationSucces) {
                startFolder = newStartFolder;
                saveFolder = newSaveFolder;
                minImageSize = newMinImageSize;
                similarityLevel = newSimilarityLevel;
            } else {
                return false;
            }

            return true;
        } catch (IOException exception) {
            // Reached on a truncated or unreadable file; the stored settings stay as they were.
            logger.log(logger.getMessage(123) + exception.getMessage(), 0);
            logger.closeLog();
            return false;
        } finally {
            // Closes the stream when an exception skipped the close inside the try.
            try {
                if (dis != null) {
                    dis.close();
                }
            } catch (IOException ignore) {
            }
        }
    }

    /**
     * A path passes only if it names an existing directory in which a probe file can be created
     * and deleted. Any exception, such as a null path making the File constructor throw, counts as
     * invalid.
     */
    public final boolean validateStartFolder(String startFolder) {
        try {
            boolean validationSucces = true;
            lastError = "";
            File tmpStartFolder = new File(startFolder);
            if (!tmpStartFolder.isDirectory()) {
                lastError += logger.getMessage(98) + "<br>";
                return false;
            } else {
                validationSucces = isWritable(tmpStartFolder);
            }
            if (!validationSucces) {
                lastError += logger.getMessage(99) + "<br>";
                validationSucces = false;
            }
            return validationSucces;
        } catch (Exception ex) {
            lastError += logger.getMessage(98) + "<br>";
            return false;
        }
    }

    /**
     * Uses the same checks and the same message indexes as validateStartFolder.
     */
    public final boolean validateSaveFolder(String saveFolder) {
        try {
            boolean validationSucces = true;
            lastError = "";
            File tmpSaveFolder = new File(saveFolder);
            if (!tmpSaveFolder.isDirectory()) {
                lastError += logger.getMessage(98) + "<br>";
                return false;
            } else {
                validationSucces = isWritable(tmpSaveFolder);
            }
            if (!validationSucces) {
                lastError += logger.getMessage(99) + "<br>";
                validationSucces = false;
            }
            return validationSucces;
        } catch (Exception ex) {
            lastError += logger.getMessage(98) + "<br>";
            return false;
        }
    }

    public final boolean validateMinImageSize(int minImageSize) {
        try {
            boolean validationSucces = true;
            lastError = "";
            if (minImageSize < 200) {
                lastError += logger.getMessage(100) + "<br>";
                validationSucces = false;
            }
            if (minImageSize > 1000) {
                lastError += logger.getMessage(100) + "<br>";
                validationSucces = false;
            }
            return validationSucces;
        } catch (Exception ex) {
            lastError += logger.getMessage(101) + "<br>";
            return false;
        }
    }

    public final boolean validateSimilarityLevel(int similarityLevel) {
        try {
            boolean validationSucces = true;
            lastError = "";
            if (similarityLevel < 0) {
                lastError += logger.getMessage(102) + "<br>";
                validationSucces = false;
            }
            if (similarityLevel > 150) {
                lastError += logger.getMessage(102) + "<br>";
                validationSucces = false;
            }
            return validationSucces;
        } catch (Exception ex) {
            lastError += logger.getMessage(103) + "<br>";
            return false;
        }
    }

    //  Is folder writable
    private boolean isWritable(File folder) {
        // Probes writability by creating and deleting a fixed file name in the folder. If that
        // name already exists, it returns false and leaves the file alone. A true result also
        // needs the delete to succeed, so no probe file remains after success.
        try {
            File tmpFile = new File(folder + logger.getPathSeparator() + "chapchp.chp");
            if (tmpFile.exists()) {
                return false;
            }
            if (tmpFile.createNewFile()) {
                return tmpFile.delete();
            } else {
                return false;
            }
        } catch (Exception exception) {
            return false;
        }
    }

    //  Save internal configuration
    public final boolean saveConfig() {
        DataOutputStream dos = null;
        try {
            Logger log = new Logger();
            File dataFile = new File("data" + log.getPathSeparator() + "cfg.dat");
            if (!dataFile.exists()) {
                dataFile.createNewFile();
                log.log("Creating ", 0);
                log.closeLog();
            }
            // Passing false opens the file for overwrite, so the old contents are replaced rather
            // than appended.
            FileOutputStream fos = new FileOutputStream(dataFile, false);
            dos = new DataOutputStream(fos);
            // The field order here defines the file format. loadConfig reads the same sequence and
            // treats the trailing boolean and int as optional.
            dos.writeInt(startFolder.length());
            for (char c : startFolder.toCharArray()) {
                dos.writeChar(c);
            }
            dos.writeInt(saveFolder.length());
            for (char c : saveFolder.toCharArray()) {
                dos.writeChar(c);
            }
            dos.writeInt(minImageSize);
            dos.writeInt(similarityLevel);
            dos.writeBoolean(loggingEnabled);
            dos.writeInt(severityLevel);
            dos.close();
            return true;
        } catch (IOException exception) {
            logger.log("Error " + exception.getMessage(), 0);
            logger.closeLog();
            return false;
        } finally {
            try {
                if (dos != null) {
                    dos.close();
                }
            } catch (IOException ignore) {
            }
        }
    }

    //  Variables
    private String startFolder = "...";
    private String saveFolder = "...";
    private int minImageSize = 200;
    private int similarityLevel = 80;
    private String lastError = "";
    private boolean loggingEnabled = true;
    private Logger logger;
    private int severityLevel = 0;
}
