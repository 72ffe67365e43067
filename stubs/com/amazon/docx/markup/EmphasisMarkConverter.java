/* Stand-in (see DocumentConverter): Word emphasis marks (w:em) to CSS text-emphasis. */
package com.amazon.docx.markup;

import java.util.regex.Pattern;

import org.jsoup.nodes.Document;

public class EmphasisMarkConverter implements DocumentConverter {
    private static final Pattern EMPHASIS = Pattern.compile(
            "(<w:r(?: [^>]*)?>(?:(?!</w:r>).)*?<w:em w:val=\"(\\w+)\"/>(?:(?!</w:r>).)*?<w:t(?: [^>]*)?>)([^<]*)(</w:t>)",
            Pattern.DOTALL);

    @Override
    public String convertXml(String documentXml, boolean removeBlanks) {
        return EMPHASIS.matcher(documentXml).replaceAll("$1{{em:$2|$3}}$4");
    }

    @Override
    public void convertDocx(Document html, boolean removeBlanks) {
        html.body().html(html.body().html()
                .replaceAll("\\{\\{em:comma\\|([^}]*)\\}\\}", "<span style=\"text-emphasis-style: sesame\">$1</span>")
                .replaceAll("\\{\\{em:circle\\|([^}]*)\\}\\}", "<span style=\"text-emphasis-style: open circle\">$1</span>")
                .replaceAll("\\{\\{em:\\w+\\|([^}]*)\\}\\}", "<span style=\"text-emphasis-style: dot\">$1</span>"));
    }
}
