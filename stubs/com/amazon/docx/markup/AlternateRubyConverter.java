/* Stand-in (see DocumentConverter): keeps the preferred choice of Word's alternate content, so the ruby in it is seen. */
package com.amazon.docx.markup;

import java.util.regex.Pattern;

import org.jsoup.nodes.Document;

public class AlternateRubyConverter implements DocumentConverter {
    private static final Pattern ALTERNATE = Pattern.compile(
            "<mc:AlternateContent>.*?<mc:Choice[^>]*>(.*?)</mc:Choice>.*?</mc:AlternateContent>", Pattern.DOTALL);

    @Override
    public String convertXml(String documentXml, boolean removeBlanks) {
        return ALTERNATE.matcher(documentXml).replaceAll("$1");
    }

    @Override
    public void convertDocx(Document html, boolean removeBlanks) {
    }
}
