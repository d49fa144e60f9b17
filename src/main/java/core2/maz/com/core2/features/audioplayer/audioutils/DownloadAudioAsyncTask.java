/*
 * Copies one audio URL on an AsyncTask background thread into the "Audios" folder on external
 * storage, as identifier plus the link's extension. When isDownload is true it reports progress
 * through AppFeedManager.progressMap, keyed by identifier, and fires a broadcast for that key.
 * onPreExecute stores 0 there, onProgressUpdate stores each rising percent, and onPostExecute
 * broadcasts once more if the key is still present. An error during the copy deletes the file and,
 * for downloads, stores 404. With isDownload false the file is written with no progress reporting.
 */
package core2.maz.com.core2.features.audioplayer.audioutils;

import android.os.AsyncTask;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.SSLException;

public class DownloadAudioAsyncTask extends AsyncTask<Void, Integer, Void> {

    private String identifier, audioUrl;
    /**
     * When false, no progressMap entries or broadcasts are made.
     */
    private boolean isDownload;

    public DownloadAudioAsyncTask(String identifier, String audioUrl, boolean isDownload) {
        this.identifier = identifier;
        this.audioUrl = audioUrl;
        this.isDownload = isDownload;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (isDownload) {
            // The entry is stored before the background work starts, so the containsKey checks
            // later find it.
            AppFeedManager.progressMap.put(identifier, 0);
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        downloadAudio(identifier, audioUrl);

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (isDownload) {
            // values[0] is the latest percent passed to publishProgress, and this callback runs on
            // the main thread.
            AppFeedManager.progressMap.put(identifier, values[0]);
            Utils.fireBroadcast(identifier);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // With no entry under identifier, no final broadcast is sent.
        if (isDownload && AppFeedManager.progressMap.containsKey(identifier)) {
            Utils.fireBroadcast(identifier);
        }
    }

    private void downloadAudio(String identifier, String link) {
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream streamWriter = null;
        try {
            URL url = new URL(link);
            connection = (HttpURLConnection) url.openConnection();
            // The built-in redirect following does not cross protocols, for example http to https,
            // so 301, 302 and 303 are also handled below.
            connection.setInstanceFollowRedirects(true);
            HttpURLConnection.setFollowRedirects(true);
            connection.connect();
            boolean redirect = false;
            int status = connection.getResponseCode();
            // Any status other than 200 or the three redirect codes ends the task before any file
            // is created.
            if (status != HttpURLConnection.HTTP_OK) {
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER)
                    redirect = true;
                else
                    return;
            }

            // Only one redirect is followed, and the new connection must answer 200.
            if (redirect) {
                String newUrl = connection.getHeaderField("Location"); // get redirect url from "location" header field
                url = new URL(newUrl);
                connection = (HttpURLConnection) url.openConnection();
                status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    return;
                }
            }

            // getContentLength returns -1 when the server gives no length, and then no percent is
            // reported.
            int fileLength = connection.getContentLength();
            long total = 0;

            in = connection.getInputStream();
            String audioFilePath = FileManager.getFolderOnExternalDirectory("Audios").getAbsolutePath();

            // The extension is whatever follows the last dot in the link, so a link ending
            // "ep1.mp3" gives "mp3".
            String ext = link.substring(link.lastIndexOf(".") + 1);
            File fileTarget = new File(audioFilePath, File.separator + identifier + "." + ext);
            streamWriter = new FileOutputStream(fileTarget);

            final byte[] b = new byte[1024];
            int percentPrevious = 0;
            int count;

            try {

                while ((count = in.read(b)) > 0) {
                    // progress is tracked only for downloads
                    if (isDownload) {
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) {// only if total length is known
                            // With 51200 of 204800 bytes read, 5120000 / 204800 gives 25. total is
                            // a long, so the product does not overflow an int.
                            int percent = (int) (total * 100 / fileLength);
                            // Progress is published only when the whole percent goes up, so there
                            // is at most one update for each percent.
                            if (percent > percentPrevious) {
                                publishProgress(percent);
                                percentPrevious = percent;
                            }
                        }
                    }
                    streamWriter.write(b, 0, count);
                }

                streamWriter.close();
                in.close();

            } catch (SSLException ss) {
                // A TLS error while reading deletes the file without logging; other errors in the
                // copy are logged and then delete the file.
                deleteAudioFile();
            } catch (Exception e) {
                e.printStackTrace();
                deleteAudioFile();
            }

        } catch (Exception e) {
            // Errors before the copy loop, such as a bad URL or a failed connection, are only
            // logged.
            e.printStackTrace();
        } finally {
            // The finally block runs on every path, including the early returns, and closes
            // whatever streams were opened.
            try {
                if (streamWriter != null)
                    streamWriter.close();
                if (in != null)
                    in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }


    }

    /**
     * method to delete audio file
     */
    private void deleteAudioFile() {
        // The path is rebuilt from the feed item, not from audioUrl: contentUrl is used, or
        // sourceUrl when contentUrl is empty. Nothing happens when no item matches identifier.
        Menu menu = AppFeedManager.getItem(identifier);
        if (menu != null) {

            String contentUrl;
            if (AppUtils.isEmpty(menu.getContentUrl()))
                contentUrl = menu.getSourceUrl();
            else
                contentUrl = menu.getContentUrl();

            String ext = contentUrl.substring(contentUrl.lastIndexOf(".") + 1);
            String audioFilePath = ("Audios" + File.separator + menu.getIdentifier() + "." + ext);

            File file = FileManager.getAudioFileOnExternalDirectory(audioFilePath);

            AudioUtil.deleteAudioFile(file);

            if (isDownload && AppFeedManager.progressMap.containsKey(identifier)) {
                // 404 lies outside the 0–100 percent range, so it marks the failure for anyone
                // reading progressMap.
                AppFeedManager.progressMap.put(identifier, 404);
                Utils.fireBroadcast(identifier);
            }
        }

    }

}
