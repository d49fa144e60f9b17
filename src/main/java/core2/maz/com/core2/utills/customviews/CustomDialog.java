/*
 * Dialog that previews the cropped image FileManager keeps under the name "screenshot" and offers
 * three buttons, each of which closes it. Share sends the file through a chooser and logs the
 * share to analytics. Save hands the work to the OnSaveCroppedImage callback. Cancel deletes the
 * temporary file. The image is decoded once in onCreate. Share and cancel look the file up again
 * by the same name, so they act on whatever file is there at click time.
 */
package core2.maz.com.core2.utills.customviews;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;
import core2.maz.com.core2.managers.FileManager;

import java.io.File;

/**
 * Shows the clipping the user just cropped (tempo/screenshot.png) with Share, Save and Cancel.
 * Saving is left to the opening screen (OnSaveCroppedImage), which may need the storage permission.
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    /**
     * The one name used for preview, share and delete, so all three refer to the same temporary
     * file.
     */
    private static final String CLIPPING = "screenshot";
    private final Activity activity;
    private final String contentUrl;
    private final Menu menu;
    private final String title;
    private final OnSaveCroppedImage onSaveCroppedImage;

    public CustomDialog(Activity activity, String contentUrl, Menu menu, String title, OnSaveCroppedImage onSaveCroppedImage) {
        super(activity);
        this.activity = activity;
        this.contentUrl = contentUrl;
        this.menu = menu;
        this.title = title;
        this.onSaveCroppedImage = onSaveCroppedImage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_crop_preview);
        File clipping = FileManager.getCropedImageFileName(CLIPPING);
        // A missing file does not fail; the ImageView keeps whatever the layout gives it. The
        // bitmap is decoded at full size on the main thread.
        if (clipping.exists()) {
            ((ImageView) findViewById(R.id.ivCroppedImage)).setImageBitmap(BitmapFactory.decodeFile(clipping.getAbsolutePath()));
        }
        findViewById(R.id.btnShareClipping).setOnClickListener(this);
        findViewById(R.id.btnSaveClipping).setOnClickListener(this);
        findViewById(R.id.btnCancelClipping).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnShareClipping) {
            shareClipping();
        } else if (id == R.id.btnSaveClipping) {
            // Saving is optional: with a null callback the button only closes the dialog and
            // leaves the temporary file in place.
            if (onSaveCroppedImage != null) {
                onSaveCroppedImage.saveImage();
            }
        } else {
            // Any click that is neither share nor save ends up here, which with the listeners set
            // in onCreate means cancel. Only this path removes the temporary file.
            FileManager.deleteImageInTempFile(CLIPPING);
        }
        // Runs after every button, including share, because the chooser opens as a separate
        // activity.
        dismiss();
    }

    private void shareClipping() {
        File clipping = FileManager.getCropedImageFileName(CLIPPING);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(clipping));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        // Title and URL go on separate lines: title Budget and URL u give "Budget\nu". An empty
        // title leaves just the URL, and both empty give an empty string.
        String text = TextUtils.isEmpty(title) ? "" : title + "\n";
        intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(contentUrl) ? text : text + contentUrl);
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.txt_share_clipping)));
            // Logged only when starting the chooser did not throw. If no activity is found, the
            // log is skipped and the dialog still closes.
            GoogleAnalyaticHandler.logEventToGA("Share", "Clippings Share", GoogleAnalyaticHandler.getItemPath(menu));
        } catch (ActivityNotFoundException ignored) {
            // no app can share images
        }
    }

    public interface OnSaveCroppedImage {
        void saveImage();
    }
}
