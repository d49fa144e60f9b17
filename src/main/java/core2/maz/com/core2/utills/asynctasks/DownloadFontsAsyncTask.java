/*
 * Downloads a font file over HTTP on a background thread and writes it into the Archive folder on
 * external storage under the given name. doInBackground passes the two constructor values to
 * downloadFont, which opens the connection, streams the body through copyFile, and releases the
 * streams and connection. Failures are printed, and the task reports no result or progress.
 */
package core2.maz.com.core2.utills.asynctasks;

import android.os.AsyncTask;

import core2.maz.com.core2.managers.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFontsAsyncTask extends AsyncTask<Void, Integer, Void> {

    private String fontName, fontUrl;

    public DownloadFontsAsyncTask(String fontName, String fontUrl) {
        this.fontName = fontName;
        this.fontUrl = fontUrl;
    }

    @Override
    protected Void doInBackground(Void... params) {
        downloadFont(fontName, fontUrl);
        return null;
    }

    private void downloadFont(String fileName, String url) {
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();

            // Only a 200 response is written; any other status leaves storage untouched, and the
            // method just disconnects in the finally block.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                in = connection.getInputStream();

                // Get external files directory
                File externalFilesDir = FileManager.getFolderOnExternalDirectory("Archive");

                // Create the file
                File file = new File(externalFilesDir, fileName);

                // Creating Outputstream
                out = new FileOutputStream(file);
                copyFile(in, out);
                out.close();
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This runs on success, error or a non-200 reply alike; streams that were never opened
            // stay null and are skipped.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    // For copying file from inputstream to outputstream
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1 KB chunks until read returns -1, writing only the count actually read, so a
        // final partial chunk of 300 bytes writes exactly 300.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
