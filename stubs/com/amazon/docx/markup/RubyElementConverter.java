/* Stand-in (see DocumentConverter): Word ruby (w:ruby: base text and its reading) to HTML <ruby>. */
package com.amazon.docx.markup;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;

public class RubyElementConverter implements DocumentConverter {
    private static final Pattern RUBY = Pattern.compile(
            "<w:ruby>.*?<w:rt>(.*?)</w:rt>.*?<w:rubyBase>(.*?)</w:rubyBase>.*?</w:ruby>", Pattern.DOTALL);

    @Override
    public String convertXml(String documentXml, boolean removeBlanks) {
        Matcher m = RUBY.matcher(documentXml);
        StringBuilder out = new StringBuilder();
        while (m.find()) {
            String text = "{{ruby:" + m.group(2).replaceAll("<[^>]+>", "") + "|" + m.group(1).replaceAll("<[^>]+>", "") + "}}";
            m.appendReplacement(out, Matcher.quoteReplacement("<w:t>" + text + "</w:t>"));
        }
        return m.appendTail(out).toString();
    }

    @Override
    public void convertDocx(Document html, boolean removeBlanks) {
        html.body().html(html.body().html().replaceAll("\\{\\{ruby:([^|}]*)\\|([^}]*)\\}\\}", "<ruby>$1<rt>$2</rt></ruby>"));
    }
}
