package com.calnodor.layout;

/**
 * The CP layout of a DOC file's text (DocReaderBase.getCharMap): the stories follow each other in
 * the FIB's order (0 main text, 1 footnotes, 2 headers, 3 comments, 4 endnotes, 5 text boxes,
 * 6 header text boxes), each CP of a story counted from the story's start.
 */
class CharMap {
    /** nFib: the file's Word version. */
    final int version;
    /** The length of the main text (ccpText). */
    final int textLength;
    /**
     * Eight slots: seven story starts and the end of the last story, so storyStarts[story + 1]
     * exists for every story 0-6.
     */
    private final int[] storyStarts = new int[8];

    CharMap(Fib fib) {
        this.version = fib.version;
        this.textLength = fib.ccpText;
        int[] lengths = {fib.ccpText, fib.ccpFtn, fib.ccpHdd, fib.ccpAtn, fib.ccpEdn, fib.ccpTxbx, fib.ccpHdrTxbx};
        for (int i = 0; i < lengths.length; i++) {
            // A negative length counts as 0; e.g. ccpText 100 and ccpFtn 20 put footnotes at 100
            // and headers at 120.
            storyStarts[i + 1] = storyStarts[i] + Math.max(0, lengths[i]);
        }
    }

    /** The CP in the whole text of a position in the story. */
    int getPieceCp(int story, int position) {
        // A story outside 0-6 is clamped into that range.
        return storyStarts[Math.max(0, Math.min(story, 6))] + position;
    }

    /** The position in its story of a CP of the whole text. */
    int getPieceCp(int cp) {
        // Searched from the last story down, skipping empty stories, so a CP on a shared boundary
        // goes to the story that starts there and holds text; e.g. starts 0, 100, 120 map CP 110
        // to 10.
        for (int story = 6; story > 0; story--) {
            if (cp >= storyStarts[story] && storyStarts[story] < storyStarts[story + 1]) {
                return cp - storyStarts[story];
            }
        }
        return cp;
    }
}
