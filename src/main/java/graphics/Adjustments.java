package graphics;

/** Picture brightness and contrast run from 0 to 1; 0.5 leaves the picture as it is. */
public final class Adjustments {
    static final float NEUTRAL = 0.5f;

    private Adjustments() {
    }

    public static boolean isNeutralBrightness(float brightness) {
        // Compared within 1e-6 because the values are floats. For example, 0.5000001 still counts
        // as neutral.
        return Math.abs(brightness - NEUTRAL) < 1e-6f;
    }

    public static boolean isNeutralContrast(float contrast) {
        return Math.abs(contrast - NEUTRAL) < 1e-6f;
    }
}
