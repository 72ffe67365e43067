package app.stream;

/** An output stream that drops what is written (commons-io's). */
public class NullOutputStream extends org.apache.commons.io.output.NullOutputStream {
}
