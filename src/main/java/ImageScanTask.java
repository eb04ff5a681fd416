import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * <p>Files search and add to the collection process.</p>
 * <p>It runs in a separate thread; the search stops when the dialog is cancelled or the collection is full.</p>
 * <p>It searches recursively for image files matching a filter, or collects the images referenced by a web page,
 * and hands each one to a worker thread for analysis.</p>
 */
final class ImageScanTask extends SwingWorker {

    //Number of worker slots handed out so far
    private int threadCount = 0;

    //Worker thread pool
    private ThumbnailThread[] workers = new ThumbnailThread[10];
    /**
     * Read by the worker threads for settings, store, messages and the cancel flag.
     */
    final ProgressDialog controller;

    /**
     *
     * @param controllerIn The dialog controller
     */
    ImageScanTask(final ProgressDialog controllerIn) {
        super();
        controller = controllerIn;
    }

    /**
     * <p>Scan the given path.</p>
     * <p>Mode 2: load the images from the given URL</p>
     * <p>Mode 0: scan the directory without checking the stored entries</p>
     * <p>Other modes: refresh the store, then scan the directory skipping the files reported by the store</p>
     * @return 0 if everything went ok, -1 otherwise
     */
    private Integer runScan() {
        boolean success = true;

        //Mode 2, if the scan String is a URL then analyze its contents
        if (controller.mode == 2 && loadUrlImages(controller.filePath)) {
            // Only a successful URL load ends the scan here; if loading fails in mode 2, the path
            // is then refreshed and scanned as a folder like the other modes.
            SwingUtilities.invokeLater(() -> controller.previewLabel.setText(controller.messages.getMessage(95)));
            waitForWorkers();

            controller.closeDialog();
            return 0;
        }

        //Update the image list, depending on the mode
        if (controller.mode == 0) { //Scan all matching files
            success = scanDirectoryUnfiltered(new File(controller.filePath));
        } else { //Refresh the store and scan
            SwingUtilities.invokeLater(() -> controller.previewLabel.setText(controller.messages.getMessage(96)));
            // The store is refreshed before the scan, which consults it for every matching file.
            controller.store.refreshAll();
            success = scanDirectory(new File(controller.filePath));
        }

        if (success) {
            SwingUtilities.invokeLater(() -> controller.previewLabel.setText(controller.messages.getMessage(95) + " 0%."));
            // Workers are joined before autoSelect and saving, so finished analyses are in the
            // store first.
            waitForWorkers();
        }

        if (success) {
            SwingUtilities.invokeLater(() -> controller.previewLabel.setText(controller.messages.getMessage(95)));
            controller.store.autoSelect(controller.scale);
        }

        //If image list has been updated then save the collection changes
        if (success) {
            // A failed save makes the result -1 even though the scan itself succeeded.
            success = controller.store.saveStorage();
        }

        if (success) {
            controller.closeDialog();
            return 0;
        } else {
            controller.closeDialog();
            return -1;
        }
    }

    /**
     * <p>Loads a single image URL, or the images referenced by the src attributes of a web page.</p>
     * @param path The image or page URL
     * @return true if the URL could be processed, false otherwise
     */
    private boolean loadUrlImages(final String path) {
        try {
            if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".bmp")
                    || path.endsWith(".gif") || path.endsWith(".png")) {
                //Validate the URL before starting the worker
                new URL(path);

                // A single image uses slot 0 and is joined at once, so waitForWorkers has nothing
                // left to wait for.
                workers[0] = new ThumbnailThread(this, path, null);
                workers[0].start();
                workers[0].join();

                return true;
            } else {
                String cadena;

                // Captures scheme, host and optional port up to the first slash; the commas inside
                // the brackets are literal characters, not separators.
                Pattern hostPattern = Pattern.compile("https?://[a-z,A-Z,0-9,_,\\.,-,:]*/");
                Matcher hostMatcher = hostPattern.matcher(path);

                //Make sure the given String ends with "/"
                if (!hostMatcher.find()) {
                    // If the pattern still fails, group() below throws and the catch returns
                    // false.
                    cadena = path + "/";
                    hostMatcher = hostPattern.matcher(cadena);
                    hostMatcher.find();
                } else {
                    cadena = path;
                }

                String host = hostMatcher.group();
                URL pagina = new URL(cadena);

                HttpURLConnection connection = (HttpURLConnection) pagina.openConnection();

                // Any status other than 200 returns true with no image started. The page is then
                // read through a new stream from openStream, not through this connection.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader lector = new BufferedReader(new InputStreamReader(pagina.openStream()));
                    String linea;
                    // A src attribute in either quote kind whose value ends in an image extension;
                    // again the commas are literal characters.
                    Pattern srcPattern = Pattern.compile("src=(\"|')([\\w,\u00e1,\u00a1,/,%,_,\\.,\\-,:,\\(,\\)]+\\.(jpg|png|jpeg|gif|bmp)(\"|'))");
                    // Takes the address inside the attribute, either absolute from "http" or
                    // root-relative from "/".
                    Pattern addressPattern = Pattern.compile("(http|/)[\\w,\u00e1,\u00a1,/,%,_,\\.,\\-,:,\\(,\\)]+\\.(jpg|png|jpeg|gif|bmp)");

                    while ((linea = lector.readLine()) != null) {
                        Matcher srcMatcher = srcPattern.matcher(linea);

                        while (srcMatcher.find()) {
                            Matcher addressMatcher = addressPattern.matcher(srcMatcher.group());

                            if (addressMatcher.find() && !controller.cancelled) {
                                String address = addressMatcher.group();

                                if (address.lastIndexOf("http:") == -1 && address.lastIndexOf("https:") == -1) {
                                    address = host + address;
                                }

                                // Workers are not joined here; their slots are reused through
                                // nextWorkerSlot.
                                int libre = nextWorkerSlot();
                                workers[libre] = new ThumbnailThread(this, address, null);
                                final String shown = address;
                                SwingUtilities.invokeLater(() -> controller.previewLabel.setText(shown));
                                workers[libre].start();

                                if (controller.store.getLastResultIndex() > 9) {
                                    return true;
                                }
                            }
                        }
                    }
                }

                return true;
            }

        } catch (Exception ex) {
            controller.messages.log(controller.messages.getMessage(114) + ex.getMessage(), 0);

            return false;
        }
    }

    /**
     * <p>Recursive file search in the given directory.
     * uses multithreading.</p>
     * @param fuente The directory to be analyzed
     * @return true or false, depending on the search results
     */
    private boolean scanDirectory(final File fuente) {

        //Minimum file size in bytes
        long minSize = (long) (controller.minImageSize * controller.minImageSize * 0.75);
        Matcher selector;
        // The pattern must match the whole name, so mixed-case extensions such as ".Jpg" are not
        // scanned.
        Pattern tipos = Pattern.compile(".+\\.(jpg|JPG|bmp|BMP|jpeg|JPEG|png|PNG)");

        try {
            //null for an unreadable folder or a path that is no folder; the catch below reports it
            File[] lista = fuente.listFiles();
            // Files are visited in path order, so a store that fills up always takes the same
            // first files.
            Arrays.sort(lista);

            for (File fuenteTemp : lista) {

                //If the collection is full stop the search
                if (controller.store.isFull() || controller.cancelled) {
                    // Returns true, so a cancelled or full scan still waits for its workers and
                    // saves.
                    return true;
                }

                if (fuenteTemp.isFile()) {
                    selector = tipos.matcher(fuenteTemp.getName());
                    if (selector.matches()) {

                        //Filter weird or small files
                        if ((fuenteTemp.length() >= Integer.MAX_VALUE) || (fuenteTemp.length() <= minSize)) {
                            continue;
                        }

                        if (controller.store.removeFromPaths(fuenteTemp.getAbsolutePath())) {
                            continue;
                        }

                        //Set the thread and run it
                        int libre = nextWorkerSlot();
                        // Passing the File makes the thread read the image from disk; the name is
                        // only logged if reading fails.
                        workers[libre] = new ThumbnailThread(this, fuenteTemp.getName(), fuenteTemp);
                        SwingUtilities.invokeLater(() -> controller.previewLabel.setText(fuenteTemp.getName()));
                        workers[libre].start();

                    }

                } else {
                    // The recursive result is ignored: a failing subfolder is logged but does not
                    // fail the scan.
                    scanDirectory(fuenteTemp);
                }
            }

            return true;

        } catch (Exception ex) {
            controller.messages.log(controller.messages.getMessage(115) + fuente.getAbsolutePath() + ex.getMessage(), 0);

            return false;
        }
    }

    /**
     * <p>Recursive files and direcrories searching and gathering,
     * without checking the stored entries</p>
     * @param fuente The directory to be processed
     * @return true of false, depending on the search results
     */
    private boolean scanDirectoryUnfiltered(final File fuente) {

        // A file must be larger than 0.75 bytes per pixel of a square with the minimum side; for
        // example, minImageSize 100 gives 7500 bytes.
        long minSize = (long) (controller.minImageSize * controller.minImageSize * 0.75);
        Matcher selector;
        Pattern tipos = Pattern.compile(".+\\.(jpg|JPG|bmp|BMP|jpeg|JPEG|png|PNG)");

        try {
            //null for an unreadable folder or a path that is no folder; the catch below reports it
            File[] lista = fuente.listFiles();
            Arrays.sort(lista);

            for (File fuenteTemp : lista) {

                //If the array of allowed images is full then stop the search
                if (controller.store.isFull() || controller.cancelled) {
                    return true;
                }

                if (fuenteTemp.isFile()) {
                    selector = tipos.matcher(fuenteTemp.getName());
                    if (selector.matches()) {
                        if ((fuenteTemp.length() >= Integer.MAX_VALUE) || (fuenteTemp.length() <= minSize)) {
                            continue;
                        }

                        int libre = nextWorkerSlot();
                        workers[libre] = new ThumbnailThread(this, fuenteTemp.getName(), fuenteTemp);

                        SwingUtilities.invokeLater(() -> controller.previewLabel.setText(fuenteTemp.getName()));
                        workers[libre].start();
                    }
                } else {
                    // As in scanDirectory, a failing subfolder does not fail the whole scan.
                    scanDirectoryUnfiltered(fuenteTemp);
                }
            }

            return true;

        } catch (Exception ex) {
            controller.messages.log(controller.messages.getMessage(115) + fuente.getAbsolutePath() + ex.getMessage(), 0);

            return false;
        }
    }

    /**
     * <p>searchs the next available worker thread to manage just one file</p>
     * @return Current valid workers array index, or -1 on error
     */
    private int nextWorkerSlot() {
        try {
            // Calls 1 to 9 return slots 0 to 8 without checking them; slot 9 is reached only by
            // the search below.
            if (threadCount < 9) {
                threadCount++;

                return threadCount - 1;
            }

            for (int w = 0; w < 10; w++) {
                if (workers[w] == null || !(workers[w].isAlive())) {

                    return w;
                }
            }

            //If all threads are busy wait for the first one
            workers[0].join(10000);

            // A worker still running after 10 seconds is interrupted, and slot 0 is handed out
            // again either way.
            if (workers[0].isAlive()) {
                workers[0].interrupt();
            }

            return 0;

        } catch (Exception ex) {
            controller.messages.log(controller.messages.getMessage(116) + ex.getMessage(), 0);

            // A -1 makes the caller's array store throw, which its own catch logs, returning
            // false.
            return -1;
        }
    }

    /**
     * <p>Wait for worker threads to stop execution</p>
     */
    private void waitForWorkers() {
        try {
            for (int w = 0; w < 10; w++) {

                if (workers[w] != null && workers[w].isAlive()) {
                    // Up to 10 seconds per slot, so with ten slots the wait is bounded by about
                    // 100 seconds.
                    workers[w].join(10000);

                    if (workers[w].isAlive()) {
                        workers[w].interrupt();
                    }
                }
            }

        } catch (Exception ex) {
            controller.messages.log(controller.messages.getMessage(117) + ex.getMessage(), 0);
        }
    }

    /**
     * <p>Runs the scan</p>
     * @return 0 if everything went ok, -1 otherwise
     */
    @Override
    protected final Object doInBackground() {
        return runScan();
    }
}
