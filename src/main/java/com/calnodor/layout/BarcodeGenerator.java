package com.calnodor.layout;

/**
 * The outside service that draws the image of a DISPLAYBARCODE field from its parameters (passed
 * in the slots of a DocumentProperties, see BarcodeElement.applyParams): an ImageRenderer2. The
 * program sets one on Document2.getFieldOptions(); without one the field shows an error text.
 */
public interface BarcodeGenerator extends ImageRenderer2 {
}
