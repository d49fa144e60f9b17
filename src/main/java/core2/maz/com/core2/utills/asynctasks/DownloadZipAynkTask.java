/*
 * Downloads a publication on a background thread and saves it either as a PDF or as a zip that is
 * unpacked into its own folder, tracking percentage progress per item id. onPreExecute seeds
 * AppFeedManager.progressMap with 0, onProgressUpdate updates the entry and fires a broadcast, and
 * onPostExecute drops the entry on failure. downloadFile does the transfer and records any failure
 * in the exception field, which doInBackground and onPostExecute read afterwards. A URL containing
 * ".zip" anywhere is treated as a zip, both when saving and when cleaning up.
 */
package core2.maz.com.core2.utills.asynctasks;

import android.os.AsyncTask;
import android.util.Log;

import core2.maz.com.core2.data.api.AppFeedManager;
import core2.maz.com.core2.managers.FileManager;
import core2.maz.com.core2.utills.AppUtils;
import core2.maz.com.core2.utills.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloading Zip included hpubUrl for hpubs
 */

public class DownloadZipAynkTask extends AsyncTask<Void, Integer, Void> {

    boolean isZip;
    File newfile = null;
    /**
     * This is set only by the catch in downloadFile; non-null means the download or unzip failed,
     * which drives folder cleanup and removal of the progress entry.
     */
    Exception exception = null;
    String url;
    String id;

    public DownloadZipAynkTask(String url, String id) {
        this.url = url;
        this.id = id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AppFeedManager.progressMap.put(id, 0);
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            downloadFile(url);
            // After a zip download, the archive is deleted whether or not unzipping worked, and on
            // failure the partly extracted Hpubs/<id> folder is removed too. A non-200 reply
            // returns early without setting exception, so no folder is removed in that case.
            if(url.contains(".zip")) {
                AppUtils.deleteZip(id + ".zip", "Hpubs");
                if (exception != null)
                    AppUtils.deleteRecursive(FileManager.getFolderOnExternalDirectory("Hpubs/" + id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        Log.d("Progress: " + id, values[0] + "");
        AppFeedManager.progressMap.put(id, values[0]);
        Utils.fireBroadcast(id);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        // On failure the progress entry is removed before the broadcast; otherwise a broadcast
        // goes out only if the entry from onPreExecute is still present.
        if (exception != null)
            AppFeedManager.progressMap.remove(id);
        if (exception != null || AppFeedManager.progressMap.containsKey(id)) {
            Utils.fireBroadcast(id);
        }

    }

    private String downloadFile(String url) {
        HttpURLConnection connection = null;
        InputStream input = null;
        FileOutputStream outputStream = null;
        try {

            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.connect();

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            // A ".zip" URL is written to Hpubs/<id>.zip, and any other URL to TempPdfs/<id>.pdf.
            isZip = url.contains(".zip");
            if (!isZip) {

                File externalFilesDir = FileManager.getFolderOnExternalDirectory("TempPdfs");
                newfile = new File(externalFilesDir, "/" + id + ".pdf");
            } else {
                File externalFilesDir = FileManager.getFolderOnExternalDirectory("Hpubs");
                newfile = new File(externalFilesDir, "/" + id + ".zip");
            }

            outputStream = new FileOutputStream(newfile);

            byte data[] = new byte[10 * 1024];
            long total = 0;
            int count;
            int prgs = 0;
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                if (fileLength > 0) {// only if total length is known
                    // Because total is a long, total*100 cannot overflow. With fileLength
                    // 2,000,000, the first 10,240-byte chunk gives 0 and is not published, while
                    // the second gives 1 and is. A value is published only when it rises, so each
                    // percent is sent at most once.
                    int percent = (int) (total * 100 / fileLength);
                    if (percent > prgs) {
                        prgs = percent;
                        publishProgress(percent);
                    }
                }
                outputStream.write(data, 0, count);
            }
            // unzip reads the archive back from Hpubs/<id>.zip, and its IOException reaches the
            // catch below, marking the download as failed.
            if (isZip) {
                unzip();
            }
        } catch (Exception e) {
            exception = e;
            return e.toString();
        } finally {
            try {
                // A PDF moves from TempPdfs to Pdfs/<id>.pdf only if no exception occurred. A
                // failure before isZip was set leaves isZip false, but the exception check still
                // prevents the move.
                if (!isZip && exception == null && newfile != null) {
                    File externalFilesDir = FileManager.getFolderOnExternalDirectory("Pdfs");
                    File f = new File(externalFilesDir, id + ".pdf");

                    newfile.renameTo(f);
                }

                if (outputStream != null)
                    outputStream.close();
                if (input != null)
                    input.close();
            } catch (Exception ignored) {
                Log.d("DownloadException: ", ignored.toString());
            }

            if (connection != null)
                connection.disconnect();
        }
        return "";
    }

    /**
     * Extracts Hpubs/<id>.zip into the folder Hpubs/<id>; that folder's path plus ".zip" names the
     * archive written by downloadFile. Directory entries are created, and file entries get their
     * parent folders before being copied in 10 KB chunks until the entry is exhausted. Any error
     * is printed and rethrown wrapped in an IOException.
     */
    public void unzip() throws IOException {

        File fileZip = FileManager.getFolderOnExternalDirectory("Hpubs/"+id);
        String fnLength = fileZip.getAbsolutePath();
        String fZipName = fileZip +".zip";
        File destDir = new File(fnLength);



        byte[] buffer = new byte[1024*10];
        try {
            FileInputStream fis = new FileInputStream(fZipName);
            ZipInputStream zis = new ZipInputStream(fis);
            ZipEntry ze = zis.getNextEntry();
            while (ze != null) {

                String fileName = ze.getName();

                // Names are resolved against destDir, and the canonical-path check below skips a
                // name such as ../x that resolves outside Hpubs/<id>.
                File newFile = new File(destDir + "/" + fileName);
                // skip entries that would land outside the target folder
                if (!newFile.getCanonicalPath().startsWith(destDir.getCanonicalPath() + File.separator)) {
                    ze = zis.getNextEntry();
                    continue;
                }
                //create directories for sub directories in zip
                if(ze.isDirectory()) {
                    newFile.mkdirs();
                } else {
                    new File(newFile.getParent()).mkdirs();
                    FileOutputStream fos;

                    fos = new FileOutputStream(newFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);

                    int len;
                    while ((len = zis.read(buffer)) > 0) {
                        bos.write(buffer, 0, len);
                    }
                    zis.closeEntry();
                    bos.close();
                    fos.close();
                }
                ze = zis.getNextEntry();
            }
            zis.close();
        } catch (Exception e) {
            System.out.println(e.getMessage());
            throw new IOException(e);
        }
    }
}
