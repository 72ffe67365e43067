package com.amazon.adapter.dropstyle;

import com.amazon.adapter.common.conversion.context.ConversionContext;

import com.amazon.content.registry.ContentTypeRegistry;
import com.amazon.conversion.ConversionException;
import com.amazon.conversion.ErrorReporter;
import com.amazon.error.ErrorCode;
import com.amazon.logging.Logger2;
import com.amazon.logging.LoggerFactory;
import com.amazon.source.location.SourceLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * This DropStyleProcessor determines which styles are safe to be dropped, and reports the ones that are not
 * via ErrorReporter.
 *
 */
public class DropStyleProcessor {

    /**
     * Supplies the working directory where the drop-style input, output and html copies are
     * written, and the options that gate analysis and error reporting.
     */
    private final ConversionContext context;
    private final DropStyleCollector collector = new DropStyleCollector();

    private final List<DropStyleRule> rules;

    private static final Logger2 logger = LoggerFactory.getLogger();


    public DropStyleProcessor(ConversionContext context) {

        this.context = context;

        // currently we have only one rule in the list
        rules = new ArrayList<DropStyleRule>();
        rules.add(new RenderTreeRule());
    }

    /**
     * Exposes the DropStyleCollector.
     * @return DropStyleCollector
     */
    public DropStyleCollector getDropStyles() {
        return collector;
    }

    /**
     * Evaluate the styles / attributes stored in the DropStyleCollector
     *     and call ErrorReporter.report() for the ones that are not safe to be dropped.
     * @throws ConversionException
     */
    public void process() throws ConversionException {
        // When analysis is skipped, restricted or fails, targets keep no render tree properties,
        // so every rule fails and every collected entry is reported.
        if (shouldProcess()) {
            try {
                // run the drop-style script via phantomjs
                DropStyleJson.runDropStyle(collector, context.getWorkingDirectory());
            } catch (Exception ex) {
                // Any failure of the script run is only logged; processing continues with whatever
                // properties were read before the failure.
                logger.log(ErrorCode.YJ_ADAPTER_DROP_STYLE_PHANTOM_JS_ERROR, ex.getMessage());
            }
        }

        for (DropStyleTarget target : collector.getTargets()) {
            processElement(target);
        }
    }

    private boolean shouldProcess() {
        return !context.getOptions().skipDropStyleAnalysis()
            && !ContentTypeRegistry.isRestricted(context.getOptions().getInputType());
    }

    /**
     * A target passes only if every rule matches; the first rule that does not match fails the
     * whole target.
     */
    private void processElement(DropStyleTarget target) throws ConversionException {
        boolean passed = true;
        for (DropStyleRule rule : rules) {
            if (!rule.matches(target)) {
                passed = false;
                break;
            }
        }

        // Element id is the srcId, plus ":selector" when a selector is present, for example
        // "12:hover" or just "12".
        StringBuffer sb = new StringBuffer();
        sb.append(target.getSrcId());
        String selector = target.getSelector();
        if (selector != null) {
            sb.append(":");
            sb.append(selector);
        }

        for (DropStyleEntry entry : target.getAttrs()) {
            // Attributes fill params slot 1 and styles fill slot 2, so the reported message puts
            // the failing name=value in a different position for each.
            reportEntry(passed, entry, sb.toString(), target.getStyleInfo(), 1);
        }

        for (DropStyleEntry entry : target.getStyles()) {
            reportEntry(passed, entry, sb.toString(), target.getStyleInfo(), 2);
        }
    }

    private void reportEntry(boolean passed, DropStyleEntry entry, String elementId, SourceLocation componentInfo, int position) throws ConversionException {
        // Three empty strings, so every params slot is non-null even when the tag name is blank or
        // the entry passed.
        String[] params = Collections.nCopies(3, "").toArray(new String[3]);
        String tagName = entry.getStyleRule().getTagName();
        if (!StringUtils.isBlank(tagName)) {
            params[0] = tagName;
        }
        if (passed) {
            // if the rule says the change is safe, we will just log the event
            logger.log(ErrorCode.YJ_ADAPTER_DROP_STYLE_DEBUG, "pass", elementId, entry.describe());
        } else {
            // try to collect as much details as we can, since this is for failures
            params[position] = entry.getName() + "=" + entry.getActualValue();

            logger.log(ErrorCode.YJ_ADAPTER_DROP_STYLE_DEBUG, "fail", elementId, entry.describe());
            // Failures are always logged at debug level; only the error report is suppressed by
            // this option.
            if (!context.getOptions().suppressUnsupportedStyleErrors()) {
                ErrorReporter.report(ErrorCode.YJ_ADAPTER_ERROR_UNSUPPORTED_TAG_OR_STYLE, componentInfo, params);
            }
        }
    }
}
