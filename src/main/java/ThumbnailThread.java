import java.awt.Color;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * <p>Image preprocessing and resizing code.</p>
 * <p>It runs in a separate thread</p>
 * <p>If the current processed file meets certain conditions, then it is registered in the collection</p>
 */
final class ThumbnailThread extends Thread {

    //Small image scaled from the real image
    private BufferedImage image;

    //File size in bytes
    private long fileSize;

    //Last changed system time from file
    private long lastModified;

    //Directory where file is stored
    private String directory;

    //Filename and extension
    private String fileName;

    //System path
    private String displayName;

    //The two computed saturation ratios
    private double[] ratios = new double[2];

    //Saturated colors map
    private int[] mask = new int[40001];

    //Scan task that started this thread
    private ImageScanTask owner;

    /**
     * <p>Main thread Constructor</p>
     * <p> If anything goes wrong, the collection is not updated</p>
     *
     * @param parent The scan task that starts this thread
     * @param recurso Image path in the disk or the Internet
     * @param archivo Current file object to analyze
     */
    ThumbnailThread(final ImageScanTask parent, final String recurso, final File archivo) {
        super();
        owner = parent;
        directory = recurso;
        try {
            // In URL mode only the image is loaded; size, date and names stay unset, and run adds
            // nothing to the store.
            if (parent.controller.skipFileCheck) {
                image = ImageIO.read(new URL(recurso));

                return;
            }

            // Images are decoded here on the scanning thread; only resizing and analysis run
            // concurrently.
            image = ImageIO.read(archivo);

            fileSize = archivo.length();
            lastModified = archivo.lastModified();

            String abspath = archivo.getAbsolutePath();

            // The directory is the absolute path up to, but without, the last platform separator.
            directory = abspath.substring(0, abspath.lastIndexOf(File.separator));
            fileName = archivo.getName();
            displayName = directory + parent.controller.messages.getPathSeparator() + fileName;

        } catch (Exception ex) {
            // ImageIO.read returns null for an unsupported format, and a failure here also leaves
            // image null; run then fails on getWidth and logs through its catch.
            parent.controller.messages.log(parent.controller.messages.getMessage(118) + recurso, 0);
        }
    }

    /**
     * <p>Code for resizing and preprocessing</p>
     * <p>Here we filter small or inconsistent images.</p>
     */
    @Override
    public final void run() {
        // Both sides must be larger than minImageSize, so an image exactly that size is rejected.
        try {

            //Skip low res images
            if ((image.getWidth() > owner.controller.minImageSize) && (image.getHeight() > owner.controller.minImageSize)) {

                //Image resize
                AffineTransform at = AffineTransform.getScaleInstance(200 / (double) image.getWidth(), 200 / (double) image.getHeight());
                // Each axis is scaled independently to 200 by 200, ignoring the aspect ratio;
                // 800x600 gives factors 0.25 and 0.333. computeRatios reads exactly this grid.
                AffineTransformOp atOp = new AffineTransformOp(at, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
                image = atOp.filter(image, null);

                //bitmap and percents
                ratios = computeRatios();

                //Register in the collection
                if (!owner.controller.skipFileCheck) {
                    // The long size is cast to int; the scanner only passes files under
                    // Integer.MAX_VALUE bytes.
                    owner.controller.store.addEntry(
                            fileName, directory, false, false, lastModified, (int) fileSize, ratios[0], ratios[1]);
                }

                owner.controller.messages.log(owner.controller.messages.getMessage(120) + displayName, 2);

            } else {
                //If image is small, no want to use it
                owner.controller.messages.log(owner.controller.messages.getMessage(119) + displayName + " "
                        + image.getWidth() + "X" + image.getHeight() + " " + owner.controller.minImageSize, 1);
            }

        } catch (Exception ex) {
            owner.controller.messages.log(owner.controller.messages.getMessage(121) + displayName + " " + ex.getMessage(), 0);
        }
    }

    /**
     * <p>Update the saturated zones bitmap mask.
     * then count and save the ratios in the array of real numbers</p>
     * @return Real numbers array: the counted bits relative to the saturated pixels, and relative to 1600
     */
    private double[] computeRatios() {
        int line = 0;
        double total = 0;
        double[] percentages = new double[2];

        //Count  and save the number of saturated pixels
        for (int y = 0; y < 200; y++) {
            // The mask is filled row by row, so index = y * 200 + x, and the neighbours are at ±1,
            // ±199, ±200 and ±201.
            for (int x = 0; x < 200; x++) {
                int color = image.getRGB(x, y);

                int red = (new Color(color)).getRed();
                int green = (new Color(color)).getGreen();
                int blue = (new Color(color)).getBlue();
                // The + 1 keeps the ratios finite for a zero channel; red 100 and green 70 give 70
                // / 101 ≈ 0.69.
                double greenToRed = (double) green / (red + 1);
                double blueToGreen = (double) blue / (green + 1);

                //Don't change these values, this values are used to filter
                //saturation zones
                if ((greenToRed > 0.58) && (blueToGreen > 0.76)
                        && (greenToRed < 0.96) && (blueToGreen < 0.96)
                        && (greenToRed * blueToGreen > 0.47) && (greenToRed * blueToGreen < 0.79)
                        && red > 92) {

                    mask[line] = 1; //set mask bit
                    total = total + 1.0d;
                } else {
                    mask[line] = 0; //Unset mask bit
                }
                line++;
            }
        }

        // total holds the raw count of saturated pixels; resto is counted on the mask after
        // smoothing.
        smoothMask();

        double resto = countMaskBits();

        //Relative to the saturated pixels, none if no pixel is saturated
        percentages[0] = total > 0 ? resto / total : 0.0d;
        //Relative to 1600 pixels
        percentages[1] = resto / 1600.0d;

        // 400 matching pixels out of 1000 saturated give 0.4 and 400 / 1600 = 0.25.
        return percentages;
    }

    /**
     * <p>Sets the mask bits of matching neighborhoods, in two passes</p>
     */
    private void smoothMask() {
        for (int repite = 1; repite < 3; repite++) {
            // Only rows and columns 1 to 198 are visited, so every neighbour index stays within 0
            // to 39999.
            for (int tira = 200; tira < 39800; tira = tira + 200) {
                for (int pixel = tira + 1; pixel < tira + 199; pixel++) {
                    if (isNeighborhoodSet(pixel)) {
                        mask[pixel] = 1;
                    }
                }
            }
        }
    }

    /**
     * <p>Counts the matching neighborhoods of the bitmap mask</p>
     * @return The number of inner pixels whose neighborhood matches
     */
    private double countMaskBits() {
        double count = 0.0d;

        try {
            //Skip the border rows and columns
            for (int tira = 200; tira < 39800; tira = tira + 200) {
                for (int pixel = tira + 1; pixel < tira + 199; pixel++) {
                    if (isNeighborhoodSet(pixel)) {
                        count = count + 1.0d;
                    }
                }
            }

            return count;

        } catch (Exception ex) {
            owner.controller.messages.log(owner.controller.messages.getMessage(122) + displayName + ex.getMessage(), 0);

            // On failure 1 is returned, so the ratios become 1 / total and 1 / 1600 and run goes
            // on to register the image.
            return 1.0d;
        }
    }

    /**
     * <p>Measure pixel counter neighborhood. Used by smoothMask and countMaskBits.</p>
     * @param pixel the mask index of the pixel to examine
     * @return true if at least six of the eight neighbor comparisons hold
     */
    private boolean isNeighborhoodSet(final int pixel) {
        // Only a set pixel can reach six. A clear pixel fails every ">" test and scores at most
        // one, so a match means a set pixel whose neighbours are mostly clear.
        int matches = 0;

        if (mask[pixel] != mask[pixel - 201]) {
            matches = matches + 1;
        }
        if (mask[pixel] > mask[pixel - 200]) {
            matches = matches + 1;
        }
        if (mask[pixel] > mask[pixel - 199]) {
            matches = matches + 1;
        }
        if (mask[pixel] > mask[pixel - 1]) {
            matches = matches + 1;
        }
        if (mask[pixel] > mask[pixel + 1]) {
            matches = matches + 1;
        }
        if (mask[pixel] > mask[pixel + 199]) {
            matches = matches + 1;
        }
        if (mask[pixel] > mask[pixel + 200]) {
            matches = matches + 1;
        }
        if (mask[pixel] > mask[pixel + 201]) {
            matches = matches + 1;
        }

        if (matches < 6) {
            return false;
        } else {
            return true;
        }
    }
}
