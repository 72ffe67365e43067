package com.calnodor.layout;

/**
 * Writes the HTML division settings of a document (w:divs in the webSettings part, or in the
 * document settings when inSettingsPart is false). The model keeps no divisions (no reader fills
 * them), so a document has none to write.
 */
final class WebDivsWriter {
    private WebDivsWriter() {
    }

    /**
     * Writes nothing for any input; every argument, compliance included, is ignored.
     */
    static void write(Document2 document, XmlWriter writer, boolean inSettingsPart, int compliance) {
    }
}
