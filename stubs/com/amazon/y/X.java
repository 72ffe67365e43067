// Stand-in for the shrunk (renamed) copy of the Ion library: an Ion timestamp value
package com.amazon.y;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Parses and prints timestamps through fixed SimpleDateFormat patterns in UTC and keeps only a
 * Date, so, unlike the Ion library's Timestamp, this stub drops precision and local offset.
 */
public final class X {
    private static final String[] FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mmXXX", "yyyy-MM-dd", "yyyy-MM", "yyyy"};
    private final Date date;

    private X(Date date) {
        this.date = date;
    }

    /** Parses an Ion timestamp text. */
    public static X a(String text) {
        String t = text.trim();
        if (t.endsWith("Z")) {
            t = t.substring(0, t.length() - 1) + "+00:00";
        }
        if (t.endsWith("T")) {
            t = t.substring(0, t.length() - 1);
        }
        for (String f : FORMATS) {
            SimpleDateFormat format = new SimpleDateFormat(f);
            format.setLenient(false);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            try {
                java.text.ParsePosition pos = new java.text.ParsePosition(0);
                Date d = format.parse(t, pos);
                if (d != null && pos.getIndex() == t.length()) {
                    return new X(d);
                }
            } catch (RuntimeException e) {
                // next format
            }
        }
        throw new IllegalArgumentException("not an Ion timestamp: " + text);
    }

    /** Formats a date as an Ion timestamp text in UTC. */
    public static String a(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    public Date d() {
        return date;
    }
}
