package com.calnodor.layout;

/**
 * Writes the graphic properties of an ODT drawing style. writeGraphicProperties takes the
 * properties before the style element is started; endProperties writes them into it as
 * style:graphic-properties (and, unless asked to keep it open, closes that element).
 */
class PageLayout {
    private final OdtExporter context;
    private PageStyle pending;

    PageLayout(OdtExporter context) {
        this.context = context;
    }

    void writeGraphicProperties(PageStyle style) {
        // Only the last style is kept; calling again before endProperties replaces it.
        this.pending = style;
    }

    void endProperties(boolean keepOpen) {
        // Nothing pending, so no element is written. A second call after one that wrote does
        // nothing.
        if (this.pending == null) {
            return;
        }
        XmlWriter xml = this.context.getXmlWriter();
        xml.startElement("style:graphic-properties");
        xml.writeOptionalAttribute("style:vertical-pos", this.pending.verticalPosition);
        if (!keepOpen) {
            xml.endElement("style:graphic-properties");
        }
        // Cleared so the properties are written only once.
        this.pending = null;
    }
}
