package common;

/** Binary data embedded in XML as base64 text. */
public final class Blobs {
    private Blobs() {
    }

    public static byte[] read(String base64) {
        return base64 == null ? new byte[0] : app.stream.Convert.toBytes(base64);
    }
}
