package common;

import app.stream.OpcPackageWriter;
import app.stream.OpcPart;
import java.io.IOException;
import java.io.OutputStream;

/** Builds a package of parts and writes it into its target. */
public class PackageWriter extends OpcPackageWriter {
    private final Parts parts = new Parts();

    public Parts parts() {
        return parts;
    }

    public OpcPart.Relationships relations() {
        return getRelationships();
    }

    /** Sets the target and writes the finished package into it. */
    public void setSource(Source target) throws IOException {
        save(new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                target.write(new byte[] { (byte) b }, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                target.write(b, off, len);
            }
        });
    }

    /** The parts of the package, found by URI. */
    public class Parts {
        public void add(PartWriter part) {
            getParts().add(part);
        }

        public PartWriter get(String uri) {
            return (PartWriter) getPart(uri);
        }
    }
}
