package app.stream;

/**
 * The filter of the preview drawing mode (colour mode 1): solid colours become grey of the same
 * brightness (the preview is a grey-scale proof; the mode's meaning is not documented).
 */
public class PreviewFilter {
    /** The grey of the colour's brightness, alpha kept. */
    public Result apply(Result paint) {
        // Gradients, other fills and solid fills with no colour pass through unchanged.
        if (!(paint instanceof SolidResult) || ((SolidResult) paint).getColor() == null) {
            return paint;
        }
        ResultValue c = ((SolidResult) paint).getColor();
        // Luma weights: pure red (255,0,0) gives round(76.245) = 76.
        int grey = Math.round(0.299f * c.getRed() + 0.587f * c.getGreen() + 0.114f * c.getBlue());
        return new SolidResult(new ResultValue(c.getAlpha(), new ResultValue(grey, grey, grey)));
    }
}
