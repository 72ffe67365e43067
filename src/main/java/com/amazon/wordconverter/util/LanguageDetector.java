package com.amazon.wordconverter.util;

import com.amazon.metrics.reporting.ConversionReporter;
import com.amazon.common.util.Metric;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Tells the language of a converted document from its markup: the language tag that marks the
 * most text (lang or xml:lang), as a language tag such as "en-US".
 */
public final class LanguageDetector {

    private LanguageDetector() {
    }

    /** The language tag, or null when the document marks none or cannot be read. */
    public static String detect(File html, String tempPath, ConversionReporter reporter) {
        Document document;
        try {
            document = Jsoup.parse(html, "UTF-8");
        } catch (IOException e) {
            return null;
        }
        Map<String, Integer> textByLanguage = new HashMap<>();
        String best = null;
        for (Element element : document.select("[lang], [xml:lang]")) {
            String tag = element.hasAttr("lang") ? element.attr("lang") : element.attr("xml:lang");
            // Underscore forms such as en_US are accepted. A tag that Locale cannot read becomes
            // "und" and is skipped.
            String language = Locale.forLanguageTag(tag.replace('_', '-')).toLanguageTag();
            if ("und".equals(language)) {
                continue;
            }
            // Each marked element adds its own text length plus one, so an empty element still
            // counts 1. Text of nested children is not counted toward the outer element: a
            // lang="fr" element with 5 characters of its own adds 6 to "fr".
            int total = textByLanguage.merge(language, element.ownText().length() + 1, Integer::sum);
            // The comparison is strict, so on a tie the language that reached the count first
            // stays best.
            if (best == null || total > textByLanguage.get(best)) {
                best = language;
            }
        }
        if (best != null) {
            reporter.record("DetectedLanguage", best, 1L, "html", Metric.MetricType.COUNT_METRIC);
        }
        return best;
    }
}
