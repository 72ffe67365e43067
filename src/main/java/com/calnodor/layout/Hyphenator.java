/*
 * Tries to end a line inside the word at a layout cursor by breaking it with a hyphen.
 * tryHyphenate stores the cursor, line box and offset in fields that every other method reads, so
 * it must run first for each attempt. hyphenateAt checks the document and paragraph settings and
 * collects the word around the cursor with findBreakText and buildBreakText. It then asks a
 * dictionary for break points and walks the cursor back until one leaves room for a hyphen. On
 * failure the cursor is put back where it started.
 */
package com.calnodor.layout;

import app.stream.Strings;

class Hyphenator {

    /**
     * State of the current attempt; each tryHyphenate call overwrites it.
     */
    private NodeCursor layoutHelper;
    private BoxNode box;
    private int offset;

    /**
     * Here pw is the extent the line reaches at the cursor. A true result means a break was found
     * and the cursor was left at it.
     */
    boolean tryHyphenate(BoxNode bx, int left, NodeCursor lh, int pw) throws Exception {
        layoutHelper = lh;
        box = bx;
        offset = left;
        return hyphenateAt(pw);
    }

    private boolean hyphenateAt(int fw) throws Exception {
        // Only a text node can be broken. Hyphenation turned off for the document, suppressed for
        // the paragraph, or a right-to-left line each give false.
        if (NodeKinds.isTextKind(layoutHelper.current().isTopLevelFlow())) {
            if (!getStyle().isHyphenationEnabled()) {
                return false;
            }
            if (box.getTypeset().getStyle().isHyphenationSuppressed()) {
                return false;
            }
            if (box.isRightToLeft()) {
                return false;
            }
            // Grab the full word in the layout model
            int beg = 0;
            int wordEnd = 0;
            int level = 0;
            LayoutBox hm = null;
            // One-element arrays act as out parameters for findBreakText.
            int[] bb = new int[] {beg};
            int[] ww = new int[] {wordEnd};
            int[] ll = new int[] {level};
            LayoutBox[] hh = new LayoutBox[] {hm};
            String word = findBreakText(layoutHelper, bb, ww, ll, hh);
            beg = bb[0];
            wordEnd = ww[0];
            level = ll[0];
            hm = hh[0];

            if (word == null) {
                return false;
            }

            // Generate hyphenation
            HyphenationPatterns p = HyphenationDictionaries.find(level, box.getLocale());
            if (p == null) {
                return false;
            }

            // Skip when the text before the word is already too wide
            if (fitsAfterBreak(hm)) {
                return false;
            }

            HyphenationResult h = p.hyphenate(word, getStyle().getHyphenationLimit());
            LayoutBox md = layoutHelper.current();
            int od = layoutHelper.index();
            int right = offset + box.getLeftMargin();
            boolean hyphenated = false;
            // Walk back over the word looking for a break point that fits
            for (int i = beg + wordEnd - 1; i > wordEnd - 1; i--) {
                if (Strings.allowsBreak(h.getPoints()[i])) {
                    HyphenSpan newHyph = new HyphenSpan();
                    newHyph.setLayoutContext(layoutHelper.current().getLayoutContext());
                    // The hyphen, measured in the current run's format, must also fit before
                    // right.
                    if (right > fw + newHyph.getLeftMargin()) {
                        hyphenated = true;
                        break;
                    }
                }
                // Offset the width
                fw -= layoutHelper.width();
                layoutHelper.movePrevious();
                if (layoutHelper.isBeforeStart()) {
                    break;
                }
            }
            if (!hyphenated) {
                // Puts the cursor back to the node and index it had before the walk.
                layoutHelper.moveBy(md, od);
            }
            return hyphenated;
        }
        return false;
    }

    /**
     * Walks from the cursor toward earlier text until it meets a hyphen or a non-text node. It
     * sets hm to the node where the word starts and counts the characters it covers into beg or
     * wordEnd.
     */
    private static String findBreakText(NodeCursor v, int[] beg, int[] wordEnd, int[] level, LayoutBox[] hm) throws Exception {
        LayoutBox md = null;
        int beginIndex = 0;
        int endIndex = 0;

        hm[0] = md;
        md = v.current();

        int me = v.index();
        beg[0] = 0;
        wordEnd[0] = 0;
        level[0] = 0;
        boolean rightExtent = false;

        BoxNode lb = md.getBlockContainer();

        while (true) {
            if (!(md instanceof HyphenSpan)) {
                // beginIndex stays 0, so s is the node's text through me. For "co-operate" with me
                // 6, s is "co-oper", ix is 2 and endIndex is 3, which adds 4 to beg and stops.
                String s = md.getText().substring(beginIndex, beginIndex + (me + 1));
                int ix = s.lastIndexOf('-');
                // The cursor itself sits on a hyphen, so no word is taken from this node.
                if (ix == me) {
                    break;
                }
                hm[0] = md;
                endIndex = ix + 1;
                if (rightExtent) {
                    wordEnd[0] += me - endIndex + 1;
                } else {
                    beg[0] += me - endIndex + 1;
                }
                if (endIndex > 0) {
                    break;
                }
            }
            md = NodeCursor.findNode(md.getNextNode(), null, null, false, false);
            if (md == null || !NodeKinds.isTextKind(md.isTopLevelFlow())) {
                break;
            }
            // Once the walk reaches a different line box that is valid, later counts go to wordEnd
            // instead of beg.
            if (!rightExtent && lb != md.getBlockContainer()) {
                if (md.getBlockContainer().isValid()) {
                    rightExtent = true;
                } else {
                    lb = md.getBlockContainer();
                }
            }
            me = md.getText().length() - 1;
        }
        if (hm[0] == null) {
            return null;
        }
        level[0] = hm[0].getLevel();
        return buildBreakText(hm[0], endIndex, hm[0].getText().length() - 1);
    }

    /**
     * Appends text from st in md, then from following nodes, stopping before the first hyphen or
     * at a non-text node. HyphenSpan nodes add nothing.
     */
    private static String buildBreakText(LayoutBox md, int st, int ed) throws Exception {
        int beginIndex = st;
        int endIndex = ed;
        StringBuilder word = new StringBuilder();

        while (true) {
            if (!(md instanceof HyphenSpan)) {
                // Stop the word at the next hyphen
                String s = md.getText().substring(beginIndex, beginIndex + (endIndex - beginIndex + 1));
                int ix = s.indexOf('-');
                if (ix >= 0) {
                    // A hyphen inside the range cuts the word just before it. An endIndex short of
                    // the text's end then stops the loop.
                    endIndex = beginIndex + ix - 1;
                }
                word.append(md.getText(), beginIndex, beginIndex + (endIndex - beginIndex + 1));
                if (endIndex < md.getText().length() - 1) {
                    break;
                }
            }
            md = NodeCursor.findNode(md.getPrevNode(), null, null, true, false);
            if (md == null || !NodeKinds.isTextKind(md.isTopLevelFlow())) {
                break;
            }
            beginIndex = 0;
            endIndex = md.getText().length() - 1;
        }
        return word.toString();
    }

    private boolean fitsAfterBreak(LayoutBox hm) throws Exception {
        if (getStyle().isNoWrap()) {
            return false;
        }
        // For example, with room 5000, zone 360 and width before 4800, 4800 is more than 4640, so
        // the attempt is skipped.
        int nln = box.getParent().getLeftMargin();
        if (box.getParent().getFlags() == 16) {
            LayoutFrame gm = (LayoutFrame)box.getParent();
            nln -= gm.getLeftInset() + gm.getRightInset();
        }

        nln -= box.getTypeset().getStyle().getIndent();
        int nw = widthBefore(hm);
        boolean fits = nw <= 0 || nw <= nln - getStyle().getHyphenationZone();
        if (fits) {
            return false;
        }
        return true;
    }

    /**
     * Sums the widths of the marks from the line's start mark up to hm. A word that starts on
     * another line counts 0.
     */
    private int widthBefore(LayoutBox hm) throws Exception {
        if (hm.getBlockContainer() != box) {
            return 0;
        }
        // Sum the width of the marks before it
        int rtn = 0;
        LayoutBox md = box.getStartMark();
        while (md != hm) {
            rtn += md.getLeftMargin();
            md = md.getPrevSiblingChain();
        }
        return rtn;
    }

    private DocumentStyle getStyle() {
        return box.getDocumentStyle();
    }

}
