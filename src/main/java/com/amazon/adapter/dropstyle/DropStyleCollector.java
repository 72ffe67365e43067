package com.amazon.adapter.dropstyle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The elements whose styles were dropped, in the order they were first met (so the targets of one
 * HTML file stay together).
 */
public class DropStyleCollector {
    private static final String COPY_SUFFIX = ".html";

    private final Map<String, DropStyleTarget> targets = new LinkedHashMap<>();

    /** The target of the element, made on first use. */
    public DropStyleTarget addTarget(String htmlPath, int srcId, String selector) {
        return targets.computeIfAbsent(key(htmlPath, srcId, selector),
                k -> new DropStyleTarget(htmlPath, srcId, selector));
    }

    public List<DropStyleTarget> getTargets() {
        return new ArrayList<>(targets.values());
    }

    /**
     * The target of the element; the file may be named by its path or by the ".html" copy the
     * drop-style script was given. Null when there is none.
     */
    public DropStyleTarget getTarget(String htmlFile, int srcId, String selector) {
        DropStyleTarget target = targets.get(key(htmlFile, srcId, selector));
        if (target == null && htmlFile.endsWith(COPY_SUFFIX)) {
            target = targets.get(key(htmlFile.substring(0, htmlFile.length() - COPY_SUFFIX.length()), srcId, selector));
        }
        return target;
    }

    private static String key(String htmlPath, int srcId, String selector) {
        return htmlPath + "\u0000" + srcId + "\u0000" + selector;
    }
}
