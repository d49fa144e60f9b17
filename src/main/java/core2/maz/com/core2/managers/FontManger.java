package core2.maz.com.core2.managers;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.cache.CachingManager;

import java.io.File;
import java.util.HashMap;

/**
 * Fonts of the feed. DownloadFontsAsyncTask stores each feed font as Archive/&lt;font name&gt;;
 * CachingManager's fonts map gives the font name for a role ("header", "primary", "secondary"),
 * the app's k*FontName strings are the fallback.
 */
public class FontManger {

    public static String getHeaderFontName(Context context) {
        return getFontName("header", context, R.string.kHeaderFontName);
    }

    public static String getPrimaryFontName(Context context) {
        return getFontName("primary", context, R.string.kPrimaryFontName);
    }

    public static String getSecondaryFontName(Context context) {
        return getFontName("secondary", context, R.string.kSecondaryFontName);
    }

    public static String getHeaderColor(Context context) {
        return context.getString(R.string.kHeaderColor);
    }

    public static boolean isHeaderCaps(Context context) {
        return context.getResources().getBoolean(R.bool.kHeaderCaps);
    }

    /** Typeface of a downloaded feed font, or null when the font file is not there. */
    public static Typeface getTypeface(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return null;
        }
        File file = new File(FileManager.getFolderOnExternalDirectory("Archive"), fontName);
        if (!file.exists() || file.length() == 0) {
            return null;
        }
        try {
            return Typeface.createFromFile(file);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String getFontName(String role, Context context, int fallbackRes) {
        HashMap<String, String> fontsMap = CachingManager.getFontsMap();
        if (fontsMap != null && !TextUtils.isEmpty(fontsMap.get(role))) {
            return fontsMap.get(role);
        }
        return context.getString(fallbackRes);
    }
}
