package app.stream;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import javax.imageio.ImageIO;

/**
 * String checks and small conversions used across the engine; also the placeholder image shown
 * where an image cannot be read.
 */
public class Strings {
    private static final byte[] EMPTY_BYTES = new byte[0];
    private static byte[] placeholder;

    protected Strings() {
    }

    /** Whether a hyphenation break value allows a hyphen (odd values do, as in Liang's patterns). */
    public static boolean allowsBreak(int value) {
        return (value & 1) != 0;
    }

    /** Whether the index is one of the indexes. */
    public static boolean containsIndex(int[] indexes, int index) {
        if (indexes != null) {
            for (int i : indexes) {
                if (i == index) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The index of the first letter of the text, 0 when it has none. */
    public static int firstLetterIndex(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLetter(s.charAt(i)))
                return i;
        }
        // Text without letters gives 0, the same as text starting with one; indexOfFirstLetter
        // gives -1 instead.
        return 0;
    }

    public static boolean hasText(String s) {
        return s != null && !s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return hasText(s);
    }

    public static boolean hasValue(String s) {
        return hasText(s);
    }

    public static boolean hasContent(String s) {
        return hasText(s);
    }

    public static boolean hasChars(String s) {
        return hasText(s);
    }

    public static boolean isSet(String s) {
        return hasText(s);
    }

    public static boolean isValid(String s) {
        return hasText(s);
    }

    public static boolean isValid(boolean value) {
        return value;
    }

    /** True for a non-zero value. */
    public static boolean isNonZero(long value) {
        return value != 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return !hasText(s);
    }

    public static boolean isBlank(String s) {
        // String.trim drops only characters up to ' ', so a no-break space counts as content.
        return s == null || s.trim().isEmpty();
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }

    public static boolean areEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** Same as equalsIgnoreCase. */
    public static boolean isSameText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean sameText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** Whether s holds part (false for a null s). */
    public static boolean contains(String part, String s) {
        // The part comes first and the text second, the reverse of String.contains.
        return s != null && part != null && s.contains(part);
    }

    /** Names match regardless of case. */
    public static boolean matches(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static <T> T checkNotNull(T value, String name) {
        if (value == null)
            throw new NullPointerException(name);
        return value;
    }

    public static <T> T requireNotNull(T value, String name) {
        return checkNotNull(value, name);
    }

    public static String checkNotEmpty(String value, String name) {
        checkNotNull(value, name);
        if (value.isEmpty())
            throw new IllegalArgumentException("The argument cannot be an empty string: " + name);
        return value;
    }

    public static String requireNotEmpty(String value, String name) {
        return checkNotEmpty(value, name);
    }

    public static String checkNotNullOrEmpty(String value, String name) {
        return checkNotEmpty(value, name);
    }

    public static int checkRange(int value, int min, int max, String name) {
        // Both bounds are inclusive.
        if (value < min || value > max)
            throw new IllegalArgumentException(name + " must be between " + min + " and " + max + ": " + value);
        return value;
    }

    public static int checkNonNegative(int value, String name) {
        if (value < 0)
            throw new IllegalArgumentException(name + " must not be negative: " + value);
        return value;
    }

    /** Every character replaced by '*'. */
    public static String mask(String s) {
        // Null stays null; the length is kept.
        return s == null ? null : "*".repeat(s.length());
    }

    /** 0 to 15 for a hex digit, -1 otherwise. */
    public static int hexDigitValue(char c) {
        // Character.digit also accepts non-ASCII digits and full-width letters.
        return Character.digit(c, 16);
    }

    public static boolean isDigit(char c) {
        return c >= '0' && c <= '9';
    }

    public static boolean isSpace(char c) {
        // Also counts Unicode space separators such as the no-break space, which isWhitespace
        // excludes.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    public static boolean isOdd(long value) {
        return (value & 1) != 0;
    }

    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data)
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        return sb.toString();
    }

    /** The two texts joined by a comma; a missing first text gives the second. */
    public static String join(String first, String second) {
        // An empty first text counts as missing: join("", "b") gives "b".
        return hasText(first) ? first + "," + second : second;
    }

    public static String removeWhitespace(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            if (!isSpace(s.charAt(i)))
                sb.append(s.charAt(i));
        }
        return sb.toString();
    }

    public static int indexOfNonWhitespace(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!isSpace(s.charAt(i)))
                return i;
        }
        return -1;
    }

    public static int indexOfFirstLetter(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.isLetter(s.charAt(i)))
                return i;
        }
        return -1;
    }

    /** At most length characters. */
    public static String truncate(String s, int length) {
        return s == null || s.length() <= length ? s : s.substring(0, length);
    }

    /** The list separators of a TOC's style switch. */
    public static char[] getDefaultSeparators() {
        return new char[]{',', ';'};
    }

    public static byte[] empty() {
        // One shared instance; it has no elements, so sharing exposes no changes.
        return EMPTY_BYTES;
    }

    public static byte[] emptyBytes() {
        return EMPTY_BYTES;
    }

    public static byte[] toByteArray(MemoryStream stream) {
        return stream.toArray();
    }

    public static byte[] toByteArray(OutputBuffer buffer) {
        return buffer.toByteArray();
    }

    public static Uri tryParseUri(String text) {
        return Uri.tryParse(text);
    }

    /** A small grey PNG, made once. */
    public static synchronized byte[] getPlaceholderImage() {
        // Synchronized so the image is built only once even when several threads ask for it at the
        // same time.
        if (placeholder == null) {
            BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 32; y++)
                for (int x = 0; x < 32; x++)
                    image.setRGB(x, y, (x == 0 || y == 0 || x == 31 || y == 31 || x == y || x == 31 - y) ? 0x808080 : 0xe0e0e0);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                // Writing PNG to memory is not expected to fail, so the checked exception is
                // rethrown unchecked.
                throw new IllegalStateException(e);
            }
            placeholder = out.toByteArray();
        }
        // Returns a copy each time, so callers cannot change the cached bytes.
        return placeholder.clone();
    }

    public static byte[] placeholderBytes() {
        return getPlaceholderImage();
    }

    public static boolean isPlaceholderImage(byte[] data) {
        // Compares byte for byte with the cached PNG, so the same picture encoded differently does
        // not match.
        return data != null && Arrays.equals(data, getPlaceholderImage());
    }

    /** The rest of the stream, from its current position. */
    public static byte[] readAllBytes(Stream stream) throws java.io.IOException {
        return stream.toInputStream().readAllBytes();
    }

    public static byte[] toBytes(Stream stream) throws java.io.IOException {
        return readAllBytes(stream);
    }

    /** A letter or digit: text that starts or ends with one needs a space next to other text. */
    public static boolean needsSpacing(int c) {
        return Character.isLetterOrDigit(c);
    }

    public static boolean isSpace(int c) {
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /** Writes the value as 4 bytes, low byte first (an unsigned 32-bit field). */
    public static void write(long value, Stream stream) throws java.io.IOException {
        // Only the low 32 bits are written: 0x12345678 gives 78 56 34 12.
        stream.write(new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)}, 0, 4);
    }

    public static void write(int value, Stream stream) throws java.io.IOException {
        // A negative int writes its two's-complement bits: -1 gives FF FF FF FF.
        write((long) value, stream);
    }

    /** Writes the text as ASCII bytes, without length or terminator. */
    public static void write(String text, Stream stream) throws java.io.IOException {
        // String.getBytes writes '?' for each character outside ASCII.
        byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        stream.write(bytes, 0, bytes.length);
    }

    /** Pads the stream with zero bytes, at its end, to a multiple of the block size. */
    public static void align(Stream stream, int blockSize) throws java.io.IOException {
        long length = stream.getLength();
        // The outer % gives no padding for a length already aligned: length 10 with block 4 pads 2
        // bytes, length 8 pads 0. A block size of 0 throws ArithmeticException.
        int pad = (int) ((blockSize - length % blockSize) % blockSize);
        // Moves to the end first, so the position is left after the padding, not where it was.
        stream.setPosition(length);
        stream.write(new byte[pad], 0, pad);
    }

    /** Both objects are set. */
    public static boolean bothNotNull(Object a, Object b) {
        return a != null && b != null;
    }

    /** Neither object is set. */
    public static boolean bothNull(Object a, Object b) {
        return a == null && b == null;
    }

    /** Null or of no characters. */
    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** Copies the source from its position to its end into the target at the target's position. */
    public static void copyStream(Stream source, Stream target) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Stops at the first read that gives 0 or -1.
        while ((n = source.read(buffer, 0, buffer.length)) > 0) {
            target.write(buffer, 0, n);
        }
    }
}
