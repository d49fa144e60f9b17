/*
 * Shows and dismisses the app's simple dialogs and hides save controls when the app feed has no
 * saved section.
 */
package core2.maz.com.core2.utills;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import core2.maz.com.core2.data.api.AppFeedManager;

public class UiUtil {

    /** Shows a message with an OK button; with finishActivity the activity is closed on OK. */
    public static void showAlertDialog(final Activity activity, String message, final boolean finishActivity) {
        // Nothing is shown for a null or finishing activity, because a dialog cannot attach to a
        // window that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finishActivity) {
                            activity.finish();
                        }
                    }
                })
                .show();
    }

    /** A shown, non-cancelable spinner dialog. */
    public static Dialog showProgressDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(context));
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(false);
        // The dialog is shown only when the context is not a finishing activity, but it is
        // returned either way so callers can still pass it to dismissDialog.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    public static void dismissDialog(Dialog dialog) {
        // Handles null and already-hidden dialogs. The IllegalArgumentException comes from
        // dismissing a dialog whose window has already been detached.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // window already gone
            }
        }
    }

    /** Hides a save icon when the app feed has no saved section. */
    public static void hideSaveIcon(View saveIcon) {
        // A null view is ignored. Views are only hidden here, never shown again, so callers must
        // reset visibility themselves when they reuse a view.
        if (saveIcon != null && !hasSavedSection()) {
            saveIcon.setVisibility(View.GONE);
        }
    }

    /** Hides a save button layout when the app feed has no saved section. */
    public static void hideSaveLayout(View saveLayout) {
        if (saveLayout != null && !hasSavedSection()) {
            saveLayout.setVisibility(View.GONE);
        }
    }

    private static boolean hasSavedSection() {
        return AppFeedManager.hasSavedSection();
    }
}
