package core2.maz.com.core2.managers;

import android.text.TextUtils;
import android.util.Patterns;

public class ValidationManager {

    public static boolean isValidEmail(CharSequence email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.toString().trim()).matches();
    }
}
