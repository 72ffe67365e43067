/*
 * UTF-8 encoding info that also records whether a byte order mark is wanted.
 */
package app.stream;

import java.nio.charset.StandardCharsets;

/** UTF-8, with or without a byte order mark. */
public class FixedEncodingInfo extends EncodingInfo {
    private final boolean byteOrderMark;

    public FixedEncodingInfo(Boolean byteOrderMark) {
        super(StandardCharsets.UTF_8);
        // A null flag means no mark.
        this.byteOrderMark = byteOrderMark != null && byteOrderMark;
    }

    public boolean hasByteOrderMark() {
        return byteOrderMark;
    }
}
