/*
 * Parses and formats date strings with SimpleDateFormat in Locale.US, so month and day names are
 * English whatever the device language. Parse helpers return null for empty or unparseable input
 * instead of throwing. A new formatter is built on each call.
 */
package core2.maz.com.core2.utills;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * Returns null for a null or empty string and for text that does not match the pattern.
     */
    public static Date getDateObject(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            return new SimpleDateFormat(format, Locale.US).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Sets the device default time zone on the formatter before parsing. Empty or unparseable
     * input gives null.
     */
    public static Date getDateWithTimeZoneObject(String date, String format) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        formatter.setTimeZone(TimeZone.getDefault());
        try {
            return formatter.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String convertLongToDate(long millis, String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date(millis));
    }

    /**
     * Returns 0 when the string is empty or does not parse, so callers cannot tell that case from
     * the epoch instant itself.
     */
    public static long getDateConversionToLong(String date, String format) {
        Date parsed = getDateObject(date, format);
        return parsed == null ? 0 : parsed.getTime();
    }

    public static String getCurrentDateTime(String format) {
        return new SimpleDateFormat(format, Locale.US).format(new Date());
    }

    /** Re-formats a date string from one pattern to another; returns the input when it cannot be parsed. */
    public static String getAutoFormattedDate(String date, String fromFormat, String toFormat) {
        // When the input does not parse with fromFormat, the original string is returned unchanged
        // instead of null.
        Date parsed = getDateObject(date, fromFormat);
        return parsed == null ? date : new SimpleDateFormat(toFormat, Locale.US).format(parsed);
    }
}
