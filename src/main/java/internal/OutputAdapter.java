/*
 * Adapts a BinaryWriter to java.io.OutputStream so that stream APIs write at the writer's current
 * position.
 */
package internal;

import java.io.IOException;
import java.io.OutputStream;

/** Writes into a {@link BinaryWriter} at its position. */
public class OutputAdapter extends OutputStream {
    private final BinaryWriter target;

    public OutputAdapter(BinaryWriter target) {
        this.target = target;
    }

    @Override
    public void write(int b) throws IOException {
        target.writeByte(b);
    }

    /**
     * Bulk writes go straight to the writer instead of byte by byte.
     */
    @Override
    public void write(byte[] b, int off, int len) {
        target.write(b, off, len);
    }
}
