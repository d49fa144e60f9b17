/*
 * Downloads one image from a URL on a background thread and stores it under the given file name,
 * using ApiManager's regular or sponsor save routine depending on the type code.
 */
package core2.maz.com.core2.utills.asynctasks;

import android.os.AsyncTask;

import core2.maz.com.core2.data.api.mazapiclient.ApiManager;

/**
 * Download and save image from url to app storage
 */

public class DownloadAndSaveImageAsyncTask extends AsyncTask<Void, Void, Void> {
    private String imageUrl;
    private final String filename;
    private int type; //2 = regular image, anything else = sponsor image
    public DownloadAndSaveImageAsyncTask(String imageUrl, String filename, int type) {
        this.imageUrl = imageUrl;
        this.filename = filename;
        this.type = type;
    }

    @Override
    protected Void doInBackground(Void... voids) {

        try {
            // Only type 2 takes the regular path; every other value, including 0 or negative
            // codes, is saved as a sponsor image. Any exception is printed, and the task still
            // ends normally.
            if (type == 2){
                ApiManager.downloadAndSaveImage(imageUrl, filename);
            }

            else {
                ApiManager.downloadAndSaveSponsorImage(imageUrl, filename);
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
