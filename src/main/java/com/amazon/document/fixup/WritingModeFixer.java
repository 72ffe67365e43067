package com.amazon.document.fixup;

import java.util.StringTokenizer;

import com.amazon.common.util.Metric.MetricType;
import org.apache.log4j.Logger;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Post-process task for fixing writing modes in context of the existing render.
 */
public class WritingModeFixer extends PostProcessTask {

    private static final Logger LOG = Logger.getLogger(WritingModeFixer.class);

    /**
     * Constructor for WritingModeFixer.
     *
     * @param document
     *            The document to fixup
     * @param writingMode
     *            The writing mode
     * @param readingMode
     *            The reading mode
     * @param locale
     *            The locale of the job
     * @param originalFileName
     *            The original filename
     */
    public WritingModeFixer(final Document document, final String writingMode, final String readingMode,
            String locale, final String originalFileName) {
        super(document, writingMode, readingMode, locale, originalFileName);
    }

    /** {@inheritDoc} */
    @Override
    public void execute() {
        if (isVertical()) {
            String writingModeStyle = buildWritingModeStyle();
            LOG.info("Writing mode is not default for file: " + document.baseUri());

            // Update all <body> tags with the same writing mode
            Elements bodies = document.getElementsByTag("body");
            int length = bodies.size();
            for (int k = 0; k < length; k++) {
                // Replaces the whole body style rather than merging; an unrecognised writing mode
                // gives a null value here.
                bodies.get(k).attr("style", writingModeStyle);
            }
            metrics.addMetric(updateMetricName(), "ChangeWritingMode", 1, null, MetricType.COUNT_METRIC);
        } else {
            // In horizontal mode, leftover webkit writing-mode declarations on divs are removed,
            // and the metric records whether anything changed.
            if (stripWebkitWritingMode()) {
                LOG.info("Writing mode is not default for file: " + document.baseUri());
                metrics.addMetric(updateMetricName(), "ChangeWritingMode", 1, null, MetricType.COUNT_METRIC);
            } else {
                metrics.addMetric(updateMetricName(), "NoWritingModeChange", 1, null, MetricType.COUNT_METRIC);
                LOG.info("Writing mode is default for file: " + document.baseUri());
            }
        }
    }

    /**
     * Removes any -webkit-writing-mode declarations from the style of the
     * div elements.
     *
     * @return true if any div style was changed
     */
    private boolean stripWebkitWritingMode() {
        Elements divs = document.getElementsByTag("div");
        int length = divs.size();
        boolean didStrip = false;
        for (int k = 0; k < length; k++) {
            String writingModeStyle = divs.get(k).attr("style");
            if (writingModeStyle.contains("-webkit-writing-mode:")) {
                // Declarations are split on ";" and rejoined with "; ", dropping empty pieces and
                // normalising spacing, e.g. "a:1;-webkit-writing-mode:vertical-rl;b:2" becomes
                // "a:1; b:2".
                StringTokenizer st = new StringTokenizer(writingModeStyle, ";");
                StringBuilder remainderStyle = new StringBuilder();
                int numTokens = st.countTokens();
                for (int j = 0; j < numTokens; j++) {
                    String value = st.nextToken().trim();
                    // Reassemble the pieces that we were not looking to strip
                    if (!value.startsWith("-webkit-writing-mode:")) {
                        if (remainderStyle.length() == 0) {
                            remainderStyle.append(value);
                        } else {
                            remainderStyle.append("; " + value);
                        }
                    }
                }
                divs.get(k).attr("style", remainderStyle.toString());
                didStrip = true;
            }
        }

        return didStrip;
    }

    /**
     * @return the webkit writing mode style for the vertical writing mode, or null
     */
    private String buildWritingModeStyle() {
        // Only the two vertical modes have a style; any other value returns null.
        String writingModeStyle = null;
        if ("vertical-lr".equals(writingMode)) {
            writingModeStyle = "-webkit-writing-mode:vertical-lr";
        } else if ("vertical-rl".equals(writingMode)) {
            writingModeStyle = "-webkit-writing-mode:vertical-rl";
        }
        return writingModeStyle;
    }

    /** Metric name of this task. */
    private String updateMetricName() {
        return "UpdateWritingMode";
    }

}
