package app.stream;

/** A font described by an imported style. */
public class FontDescriptor {
}
