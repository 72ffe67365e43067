package com.calnodor.layout;

import app.stream.StorageSource;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.Inflater;

/**
 * Makes the inline picture a DOC run points at (sprmCPicLocation): the PICF structure at that
 * offset of the Data stream (MS-DOC 2.9.192) followed by the OfficeArt shape and its blip (an FBSE
 * with the blip embedded, or the blip record itself). The picture's size is its goal size times
 * its scale (PICF dxaGoal/dyaGoal, mx/my), else the image's own size. Null when no image is found.
 */
final class PictureFactory {
    private PictureFactory() {
    }

    static AutoShape create(BlipStore store, StorageSource streams, int fc, MessageSink warnings) throws Exception {
        byte[] data = streams.getCompoundFile().getRootStorage().getStream("Data");
        // The fixed 68-byte PICF must lie wholly inside the Data stream before any of its fields
        // is read.
        if (data == null || fc < 0 || fc + 68 > data.length) {
            Warnings.warn(warnings, 11, "The picture data at 0x{0:x8} is missing.", new Object[] {Integer.valueOf(fc)});
            return null;
        }
        int lcb = Fib.i32(data, fc);
        int cbHeader = Fib.u16(data, fc + 4);
        int mm = Fib.u16(data, fc + 6);
        int dxaGoal = Fib.u16(data, fc + 28);
        int dyaGoal = Fib.u16(data, fc + 30);
        int mx = Fib.u16(data, fc + 32);
        int my = Fib.u16(data, fc + 34);
        // A total size reaching past the stream is cut at the stream's end.
        int end = Math.min(data.length, fc + lcb);
        int p = fc + cbHeader;
        // 0x66 (MM_SHAPEFILE) puts a name before the shape: one length byte, then that many bytes,
        // all skipped.
        if (mm == 0x66 && p < end) {
            p += 1 + (data[p] & 0xff);
        }
        byte[] image = findImage(data, p, end);
        if (image == null) {
            Warnings.warn(warnings, 11, "The picture at 0x{0:x8} has no image that can be read.", new Object[] {Integer.valueOf(fc)});
            return null;
        }
        // Twips to points at the PICF scale, with a scale of 0 read as 1000: dxaGoal 1440 at mx
        // 500 gives 1440 * 500 / 1000 / 20 = 36 points.
        double width = dxaGoal * (mx == 0 ? 1000 : mx) / 1000.0 / 20.0;
        double height = dyaGoal * (my == 0 ? 1000 : my) / 1000.0 / 20.0;
        return toShape(store, image, width, height);
    }

    /**
     * The picture of the OfficeArt data that follows a PICF header (the DOC text walk reads the
     * header itself and hands the payload): the shape at its image's size, or null without an image.
     */
    static AutoShape fromPayload(BlipStore store, byte[] payload, MessageSink warnings) throws Exception {
        byte[] image = findImage(payload, 0, payload.length);
        if (image == null) {
            Warnings.warn(warnings, 11, "The picture has no image that can be read.", new Object[0]);
            return null;
        }
        // Sizes of 0 make toShape take the image's own size.
        return toShape(store, image, 0, 0);
    }

    /** The image of the first blip after the inline shape container (0xF004), or null. */
    private static byte[] findImage(byte[] data, int p, int end) throws Exception {
        byte[] image = null;
        // The inline shape container (0xF004) comes first; the blip follows it.
        if (p + 8 <= end && Fib.u16(data, p + 2) == 0xF004) {
            p += 8 + Fib.i32(data, p + 4);
        }
        // Stops at the first record that yields an image. A record whose blip cannot be read is
        // passed over.
        while (image == null && p + 8 <= end) {
            int type = Fib.u16(data, p + 2);
            int len = Fib.i32(data, p + 4);
            int body = p + 8;
            if (type == 0xF007) {
                // In an FBSE, the name length is byte 33 of the body, and the embedded blip
                // follows the 36-byte fixed part and the name.
                int cbName = data[body + 33] & 0xff;
                int blip = body + 36 + cbName;
                if (blip + 8 <= end) {
                    image = readBlip(data, blip, Math.min(end, blip + 8 + Fib.i32(data, blip + 4)));
                }
            } else if (type >= 0xF018 && type <= 0xF117) {
                image = readBlip(data, p, Math.min(end, body + len));
            }
            // A negative length moves just past the 8-byte header, so the walk always moves
            // forward.
            p = body + Math.max(len, 0);
        }
        return image;
    }

    /** An inline picture shape (type 75) holding the image, at the size given (points; the image's own when not positive). */
    private static AutoShape toShape(BlipStore store, byte[] image, double width, double height) throws Exception {
        AutoShape shape = new AutoShape(store.getDocument(), (byte) 1);
        shape.setShapeType(75);
        shape.getGeometry().setImage(image);
        shape.setWidthMode(2);
        shape.setOffsetX(0);
        shape.setHeightMode(2);
        shape.setOffsetY(0);
        shape.setPrimaryType(0);
        // Either size not positive replaces both sizes with the image's own.
        if (width <= 0 || height <= 0) {
            java.awt.geom.Rectangle2D size = shape.getGeometry().getImageSize();
            width = size.getWidth();
            height = size.getHeight();
        }
        shape.setSize(width, height);
        return shape;
    }

    /** The image bytes of the blip record at p (metafiles inflated, a DIB given a BMP file header). */
    static byte[] readBlip(byte[] d, int p, int end) throws Exception {
        int inst = Fib.u16(d, p) >>> 4;
        int type = Fib.u16(d, p + 2);
        int body = p + 8;
        switch (type) {
            case 0xF01A:
            case 0xF01B:
            case 0xF01C: {
                // These instance values mark a metafile blip with a second 16-byte UID after the
                // first.
                boolean twoUids = inst == 0x3D5 || inst == 0x217 || inst == 0x543;
                // The metafile header follows the UIDs: byte 32 is the compression flag, and the
                // data starts at byte 34.
                int header = body + (twoUids ? 32 : 16);
                if (header + 34 > end) return null;
                int compression = d[header + 32] & 0xff;
                byte[] payload = Arrays.copyOfRange(d, header + 34, end);
                // Compression 0 is deflate; any other value passes the bytes as they are.
                return compression == 0 ? inflate(payload) : payload;
            }
            case 0xF01D:
            case 0xF01E:
            case 0xF01F:
            case 0xF029:
            case 0xF02A: {
                // For bitmap blips, an odd instance means two UIDs.
                boolean twoUids = (inst & 1) == 1;
                // The extra 1 skips the tag byte after the UIDs.
                int start = body + (twoUids ? 32 : 16) + 1;
                if (start > end) return null;
                byte[] payload = Arrays.copyOfRange(d, start, end);
                // 0xF01F holds a bare DIB, which needs a file header to be read as a BMP.
                return type == 0xF01F ? withBmpHeader(payload) : payload;
            }
            default:
                return null;
        }
    }

    private static byte[] inflate(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Stops at the stream's end, or when more input or a dictionary would be needed. Truncated
        // data gives the bytes inflated so far.
        while (!inflater.finished()) {
            int n = inflater.inflate(buffer);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
            out.write(buffer, 0, n);
        }
        // Frees the inflater's native memory.
        inflater.end();
        return out.toByteArray();
    }

    /** A DIB (BITMAPINFOHEADER + colours + bits) as a BMP file. */
    private static byte[] withBmpHeader(byte[] dib) {
        // Shorter than a BITMAPINFOHEADER: returned unchanged.
        if (dib.length < 40) return dib;
        int headerSize = Fib.i32(dib, 0);
        int bitCount = Fib.u16(dib, 14);
        int colorsUsed = Fib.i32(dib, 32);
        // biClrUsed entries, else 2^bitCount for 8 bits or fewer, else no table. An 8-bit DIB with
        // biClrUsed 0 has 256 colours.
        int colors = colorsUsed != 0 ? colorsUsed : bitCount <= 8 ? 1 << bitCount : 0;
        // Pixel data offset: the 14-byte file header, the info header, then 4 bytes a colour. An
        // 8-bit DIB with a 40-byte header gives 14 + 40 + 1024 = 1078.
        int offset = 14 + headerSize + colors * 4;
        byte[] bmp = new byte[14 + dib.length];
        bmp[0] = 'B';
        bmp[1] = 'M';
        putInt(bmp, 2, bmp.length);
        putInt(bmp, 10, offset);
        System.arraycopy(dib, 0, bmp, 14, dib.length);
        return bmp;
    }

    private static void putInt(byte[] b, int at, int v) {
        // Little-endian, as BMP stores its fields.
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
