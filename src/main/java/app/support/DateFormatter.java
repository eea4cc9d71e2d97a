/*
 * Turns feed and video date strings into epoch millis and display text, and turns ISO 8601
 * durations into clock-style text. format relies on parseDate, so both treat 0 as the one signal
 * for an unreadable date. Every method is static and keeps no state between calls.
 */
package app.support;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Date helpers for feed and video dates: parse to epoch millis, format for display, durations. */
public final class DateFormatter {

    /**
     * The patterns are tried in order and the first that parses wins. Because parse can succeed on
     * a prefix, longer patterns come before shorter ones. Otherwise the offset variant would lose
     * its zone to the plain pattern, and a full timestamp would be cut down to its date.
     */
    private static final String[] FEED_FORMATS = {
            "EEE, dd MMM yyyy HH:mm:ss Z", "EEE, dd MMM yyyy HH:mm:ss zzz", "dd MMM yyyy HH:mm:ss Z",
            "yyyy-MM-dd'T'HH:mm:ssXXX", "yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
    private static final String[] ISO_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"};
    private static final Pattern DURATION = Pattern.compile("P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?");

    /** Epoch millis of a feed date (RFC 822 or ISO 8601), or of an ISO 8601 date when iso; 0 when unreadable. */
    public static long parseDate(String date, boolean iso) {
        if (TextUtils.isEmpty(date)) return 0;
        for (String pattern : iso ? ISO_FORMATS : FEED_FORMATS) {
            try {
                // Locale.US keeps English day and month names readable whatever the device
                // language. A new formatter per attempt means no instance is shared between calls.
                return new SimpleDateFormat(pattern, Locale.US).parse(date.trim()).getTime();
            } catch (ParseException ignored) {
            }
        }
        return 0;
    }

    public static long currentTime() {
        return System.currentTimeMillis();
    }

    /** A stored date string in the device's medium date format, or "" when it cannot be read. */
    public static String format(String date) {
        long millis = parseDate(date, false);
        // The date is shown in the device's default locale. An input that parses to exactly epoch
        // 0 also yields "".
        return millis == 0 ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }

    /** An ISO 8601 duration such as PT1H2M3S as 1:02:03 (or 2:03 under an hour). */
    public static String formatDuration(String duration) {
        if (TextUtils.isEmpty(duration)) return "";
        Matcher m = DURATION.matcher(duration);
        // Text not in the pattern is returned unchanged rather than blanked.
        if (!m.matches()) return duration;
        // Days are folded into hours. For example, P1DT2H3M4S gives 1*24+2 = 26 hours and shows as
        // 26:03:04. PT45S shows as 0:45, and a bare P shows as 0:00.
        long hours = num(m.group(1)) * 24 + num(m.group(2));
        long minutes = num(m.group(3));
        long seconds = num(m.group(4));
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
                : String.format(Locale.US, "%d:%02d", minutes, seconds);
    }

    private static long num(String group) {
        // An absent group counts as 0. A digit run too long for a long throws
        // NumberFormatException out of formatDuration.
        return group == null ? 0 : Long.parseLong(group);
    }
}
