import java.io.Serializable;

/**
 * <p>Color histogram and saturation ratios data object</p>
 */
public final class ImageEntry implements Serializable {

    //Histogram table
    private int[] histogram = new int[33];

    //File last modification on disk
    private long lastModified;

    //Image filename
    private String fileName;
    //Current file path, for output and image reloading
    private String directory;

    //First saturation ratio
    private double ratio1;

    //Second saturation ratio
    private double ratio2;

    //File size in bytes
    private int size;

    //Selection state
    private boolean selected;

    //Flag state
    private boolean flagged;
    /**
     * Always "/", whatever the platform, when joining directory and file name in getFullPath and
     * getShortPath.
     */
    private String separator = "/";

    /**
     * <p>Constructor for the inner image record</p>
     * @param sourceA Image filename
     * @param rutaA Current directory
     * @param seleccionA Selection state
     * @param bandera Flag state
     * @param hora date and time of last change
     * @param sizeA Size of the file in bytes
     * @param ratio1A First saturation ratio
     * @param ratio2A Second saturation ratio
     */
    ImageEntry(
            final String sourceA,
            final String rutaA,
            final boolean seleccionA,
            final boolean bandera,
            final long hora,
            final int sizeA,
            final double ratio1A,
            final double ratio2A) {

        // With a null name or directory the entry keeps its defaults: null names, zero size, time
        // and ratios, not selected, not flagged.
        if ((sourceA == null) || (rutaA == null)) {
            return;
        }

        fileName = sourceA;
        directory = rutaA;
        lastModified = hora;
        // Size is an int; the scanner skips files of Integer.MAX_VALUE bytes or more, so stored
        // sizes fit.
        size = sizeA;

        selected = seleccionA;

        flagged = bandera;

        ratio1 = ratio1A;
        ratio2 = ratio2A;
    }

    /**
     * <p>Access saved values for the histogram</p>
     * @return Color histogram
     */
    public int[] getHistogram() {
        // Returns the array itself, not a copy, so changes by the caller alter this entry.
        return histogram;
    }

    /**
     * @return The image filename
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @return The current file directory without the filename
     */
    public String getDirectory() {
        return directory;
    }

    /**
     * <p>Return the file path and filename joined with "/"</p>
     * @return The file path including the filename
     */
    public String getFullPath() {
        return directory + separator + fileName;
    }

    /**
     * @return The full path, shortened to its last 35 characters after "..." when longer
     */
    public String getShortPath() {
        // A 50-character path keeps only its last 35 characters behind "...", giving 38
        // characters; paths of 35 or fewer are returned whole.
        String result = directory + separator + fileName;

        if (result.length() > 35) {
            result = "..." + result.substring(result.length() - 35, result.length());
        }

        return result;
    }

    /**
     * <p>Is this currently active image?</p>
     * @return Selection flag
     */
    public boolean isSelected() {
        return selected;
    }

    /**
     * @return Flag state
     */
    public boolean isFlagged() {
        return flagged;
    }

    /**
     * <p>Returns file size in bytes</p>
     * @return size of the image in bytes
     */
    public int getSize() {
        return size;
    }

    /**
     * @return File last modification time
     */
    public long getLastModified() {
        return lastModified;
    }

    /**
     * Change the selection state of the current image
     * @param seleccion The new selection state
     * @return Always true
     */
    public boolean setSelected(final boolean seleccion) {
        selected = seleccion;

        return true;
    }

    /**
     * @return First saturation ratio
     */
    public double getRatio1() {
        return ratio1;
    }

    /**
     * @return Second saturation ratio
     */
    public double getRatio2() {
        return ratio2;
    }
}
