package com.calnodor.layout;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Removes the user-defined paragraph and character styles that nothing in the document uses: no
 * paragraph or run refers to them, and no used style is based on them, follows them or is linked
 * to them.
 */
final class DocumentCleanup {
    private DocumentCleanup() {
    }

    /**
     * Only user-defined paragraph and character styles are candidates for removal. Built-in styles
     * and every other style type are kept, used or not.
     */
    static void run(Document2 document) throws Exception {
        HashSet<Integer> used = new HashSet<>();
        for (Iterator it = document.getChildNodes(8, true).iterator(); it.hasNext();) {
            ElementNode paragraph = (ElementNode) it.next();
            addStyle(used, paragraph.getStyleSpec());
            addStyle(used, paragraph.getRunStyle());
        }
        for (Iterator it = document.getChildNodes(21, true).iterator(); it.hasNext();) {
            NoteRef run = (NoteRef) it.next();
            used.add(run.getProperties().getStyleIndex());
        }
        RuleList styles = document.getStyles();
        // Styles that used styles rest on are used too.
        boolean grown = true;
        // The loop repeats until a pass adds nothing, so chains of any length are covered, such as
        // a style based on a style that is based on a third. It always ends because the set only
        // grows and the style list is finite.
        while (grown) {
            grown = false;
            for (RuleItem style : styles) {
                if (used.contains(style.getIstd())) {
                    // HashSet.add returns true only for an index not yet in the set, so grown
                    // records whether this pass widened it.
                    grown |= used.add(style.getBaseIstd());
                    grown |= used.add(style.getNextIstd());
                    grown |= used.add(style.getLinkedIstd());
                }
            }
        }
        // Names are collected first and removed afterwards, so the style list is not changed while
        // it is being iterated.
        ArrayList<String> unused = new ArrayList<>();
        for (RuleItem style : styles) {
            // Only paragraph (1) and character (2) styles are removed: table and list styles are
            // referred to from places this walk does not read.
            if (!style.isBuiltIn() && (style.getType() == 1 || style.getType() == 2)
                    && !used.contains(style.getIstd())) {
                unused.add(style.getName());
            }
        }
        for (String name : unused) {
            styles.removeStyle(name);
        }
    }

    private static void addStyle(HashSet<Integer> used, RuleItem style) {
        if (style != null) {
            used.add(style.getIstd());
        }
    }
}
