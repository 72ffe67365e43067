package com.calnodor.layout;

import java.awt.image.BufferedImage;

/**
 * The outside service that draws the image of a DISPLAYBARCODE field from its parameters (passed
 * in the slots of a DocumentProperties, see BarcodeElement.applyParams). The program sets one on
 * Document2.getFieldOptions(); without one the field shows an error text.
 */
public interface BarcodeGenerator {
    BufferedImage render(DocumentProperties parameters) throws Exception;
}
