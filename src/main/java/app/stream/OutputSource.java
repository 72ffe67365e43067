package app.stream;

import java.io.OutputStream;

/** Something that takes a copy of written output. */
public interface OutputSource {
    OutputStream getOutputStream();
}
