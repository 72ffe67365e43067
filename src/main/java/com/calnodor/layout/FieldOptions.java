/*
 * Holds two plain references, a field listener and a barcode generator, each null until its setter
 * is called; the getters return whatever was last set, with no checks.
 */
package com.calnodor.layout;

/** The settings and outside services a document's field update uses. */
public class FieldOptions {
    private BarcodeGenerator barcodeGenerator;

    private FieldListener fieldListener;

    public FieldListener getFieldListener() {
        return this.fieldListener;
    }

    public void setFieldListener(FieldListener value) {
        this.fieldListener = value;
    }

    public BarcodeGenerator getBarcodeGenerator() {
        return this.barcodeGenerator;
    }

    public void setBarcodeGenerator(BarcodeGenerator value) {
        this.barcodeGenerator = value;
    }
}
