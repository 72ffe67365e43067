/*
 * Holds a printer name and a mutable print attribute set that callers fill through getAttributes.
 */
package app.stream;

import javax.print.attribute.AttributeSet;
import javax.print.attribute.HashAttributeSet;

/** The printer to print on and the print request's attributes. */
public class PrinterSettings {
    private String printerName;
    private AttributeSet attributes = new HashAttributeSet();

    public static PrinterSettings fromAttributes(AttributeSet attributes) {
        PrinterSettings s = new PrinterSettings();
        if (attributes != null) {
            // Copies the given set, so later changes to the caller's set do not reach these
            // settings; null keeps the empty default set.
            s.attributes = new HashAttributeSet(attributes);
        }
        return s;
    }

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }

    public AttributeSet getAttributes() {
        return attributes;
    }
}
