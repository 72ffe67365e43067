package graphics;

import java.awt.image.BufferedImage;

/** A change of the pixels of a picture. */
interface ImageEffect {
    /**
     * Changes the image in place. ImageEffects always passes an ARGB image.
     */
    void apply(BufferedImage image);
}
