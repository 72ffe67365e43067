/*
 * Base for steps that work on one jsoup Document of a book. A subclass implements process, which
 * may throw ConversionException, and works from the document, the OPF directory and the font
 * options given at construction. Each processor owns one Context, created with it, whose Counters
 * map each ConversionCounter to a long.
 */
package com.amazon.html.filter;

import com.amazon.adapter.metrics.ConversionCounter;
import com.amazon.exception.ConversionException;
import com.amazon.fonts.options.FontOptions;

import java.util.EnumMap;
import java.util.Map;

import org.jsoup.nodes.Document;

/**
 * A step that checks or changes an HTML document of a book, counting what it finds.
 */
public abstract class HtmlProcessor {
    private final Document document;
    private final String opfDir;
    private final FontOptions fontOptions;
    private final Context context = new Context();

    protected HtmlProcessor(Document document, String opfDir, FontOptions fontOptions) {
        this.document = document;
        this.opfDir = opfDir;
        this.fontOptions = fontOptions;
    }

    public abstract void process() throws ConversionException;

    public Document getDocument() {
        return document;
    }

    public String getOpfDir() {
        return opfDir;
    }

    public FontOptions getFontOptions() {
        return fontOptions;
    }

    public Context getContext() {
        return context;
    }

    /** What the processor found. */
    public static class Context {
        private final Counters counters = new Counters();

        public Counters getCounters() {
            return counters;
        }
    }

    /** Counts by metric; a count put again replaces the earlier one. */
    public static class Counters {
        /**
         * The EnumMap keeps metrics in the enum's declaration order and does not accept a null
         * key.
         */
        private final Map<ConversionCounter, Long> metrics = new EnumMap<>(ConversionCounter.class);

        public void putMetric(ConversionCounter counter, long value) {
            metrics.put(counter, value);
        }

        /**
         * Returns null, not zero, for a counter that was never put, which is why the result is a
         * boxed Long.
         */
        public Long getMetric(ConversionCounter counter) {
            return metrics.get(counter);
        }
    }
}
