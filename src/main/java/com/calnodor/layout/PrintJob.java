/*
 * Drives a Java print job that calls back into this object once for each page it renders. prepare
 * has to run before print: the page callback compares the index against pageCount, which stays 0
 * otherwise, and in that case no page is printed. The printer, job name and request attributes are
 * optional settings applied when the job is set up.
 */
package com.calnodor.layout;

import app.stream.PrinterSettings;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * Prints the laid-out pages of a document through the Java print system: each page is drawn
 * scaled into the imageable area of the printer's page.
 */
class PrintJob implements Printable {
    private final Document2 document;
    private String documentName;
    private PrinterSettings printerSettings;
    private int pageCount;

    PrintJob(Document2 document) {
        this.document = document;
    }

    void setDocumentName(String value) {
        documentName = value;
    }

    void setPrinterSettings(PrinterSettings value) {
        printerSettings = value;
    }

    /** Builds the page layout, so the page count is known before printing starts. */
    void prepare() {
        try {
            pageCount = document.getPageCount();
        } catch (Exception e) {
            // Any failure while building the layout is rethrown unchecked, with the original
            // exception as its cause.
            throw new IllegalStateException(e);
        }
    }

    void print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        try {
            String name = printerSettings != null ? printerSettings.getPrinterName() : null;
            if (name != null) {
                // Every service whose name matches exactly is set in turn, so the last match wins;
                // with no match, the job keeps its default printer.
                for (PrintService service : PrintServiceLookup.lookupPrintServices(null, null)) {
                    if (name.equals(service.getName())) {
                        job.setPrintService(service);
                    }
                }
            }
            if (documentName != null) {
                job.setJobName(documentName);
            }
            job.setPrintable(this);
            // The attributes are copied into a fresh set and passed with the job; without them the
            // job prints with its defaults and shows no dialog.
            if (printerSettings != null && printerSettings.getAttributes() != null) {
                javax.print.attribute.HashPrintRequestAttributeSet attributes =
                        new javax.print.attribute.HashPrintRequestAttributeSet();
                attributes.addAll(printerSettings.getAttributes());
                job.print(attributes);
            } else {
                job.print();
            }
        } catch (PrinterException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int print(Graphics graphics, PageFormat format, int pageIndex) throws PrinterException {
        // Returning NO_SUCH_PAGE tells the print system the document has ended. The system may ask
        // for the same index more than once, so rendering a page has to be repeatable.
        if (pageIndex >= pageCount) {
            return NO_SUCH_PAGE;
        }
        try {
            // The page is drawn scaled into the printable rectangle reported by the page format,
            // which is given in points.
            document.renderPageScaled(pageIndex, (Graphics2D) graphics, (float) format.getImageableX(),
                    (float) format.getImageableY(), (float) format.getImageableWidth(),
                    (float) format.getImageableHeight());
        } catch (Exception e) {
            // A rendering failure is turned into a PrinterException whose message is the original
            // exception's toString text.
            throw new PrinterException(e.toString());
        }
        return PAGE_EXISTS;
    }
}
