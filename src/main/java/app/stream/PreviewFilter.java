package app.stream;

/** The filter of the preview drawing mode. */
public class PreviewFilter {
}
