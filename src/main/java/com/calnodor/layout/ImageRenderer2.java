/*
 * Contract for producing a BufferedImage from document properties; rendering may throw.
 */
package com.calnodor.layout;

import java.awt.image.BufferedImage;

public interface ImageRenderer2 {

	BufferedImage render(DocumentProperties properties) throws Exception;
}
