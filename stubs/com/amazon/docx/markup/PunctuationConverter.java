/* Stand-in (see DocumentConverter): in vertical writing (removeBlanks) the blanks around Japanese punctuation go. */
package com.amazon.docx.markup;

import org.jsoup.nodes.Document;

public class PunctuationConverter implements DocumentConverter {

    @Override
    public String convertXml(String documentXml, boolean removeBlanks) {
        return documentXml;
    }

    @Override
    public void convertDocx(Document html, boolean removeBlanks) {
        if (!removeBlanks) {
            return;
        }
        html.body().select("*").forEach(e -> e.textNodes().forEach(
                t -> t.text(t.getWholeText().replaceAll("[ \\u00a0]*([、。「」『』（）！？])[ \\u00a0]*", "$1"))));
    }
}
