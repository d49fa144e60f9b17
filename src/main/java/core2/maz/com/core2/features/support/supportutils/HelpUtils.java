/*
 * Builds a support e-mail from the help form's data and hands it to an e-mail app chosen by the
 * user, and switches the send button between its enabled and dimmed states.
 */
package core2.maz.com.core2.features.support.supportutils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Button;
import android.widget.Toast;

import core2.maz.com.core2.R;
import core2.maz.com.core2.features.support.model.EmailData;

public class HelpUtils {

    /** Hands the filled help form to the user's e-mail app (mailto: the support address). */
    public static void sendEmail(Activity activity, EmailData emailData) {
        // Example layout: header one, its answer, a blank line, header two, its answer, a blank
        // line, then the free message.
        String body = emailData.getType1Header() + "\n" + emailData.getType1Message() + "\n\n"
                + emailData.getType2Header() + "\n" + emailData.getType2Message() + "\n\n"
                + emailData.getMessage();
        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps; the address is also
        // passed as EXTRA_EMAIL for apps that read it from there.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + Uri.encode(activity.getString(R.string.kSupportEmail))));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{activity.getString(R.string.kSupportEmail)});
        intent.putExtra(Intent.EXTRA_SUBJECT, emailData.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.txt_send_email_chooser)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.error_message), Toast.LENGTH_LONG).show();
        }
    }

    public static void enableSendEmailBtn(Button button, Activity activity) {
        button.setEnabled(true);
        button.setAlpha(1f);
    }

    public static void disableSendEmailBtn(Button button, Activity activity) {
        button.setEnabled(false);
        // The 0.4 alpha dims the disabled button; enableSendEmailBtn restores it to 1.
        button.setAlpha(0.4f);
    }
}
