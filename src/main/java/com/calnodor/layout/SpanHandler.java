package com.calnodor.layout;

/** Receives what SpanWriter splits a run's text into: stretches of text in one font and the control characters between them. */
interface SpanHandler {
    /** Text in one font slot (0 ascii, 1 east Asian, 2 complex script, 3 other). */
    void onText(InlineRun run, String text, int fontSlot) throws Exception;

    /**
     * Each control callback gets the run that holds the character.
     */
    void onTab(InlineRun run) throws Exception;

    void onLineBreak(InlineRun run) throws Exception;

    void onPageBreak(InlineRun run) throws Exception;

    void onParagraphBreak(InlineRun run) throws Exception;

    void onColumnBreak(InlineRun run) throws Exception;

    /**
     * A non-breaking hyphen and an optional hyphen arrive through separate calls, so a handler can
     * treat them differently.
     */
    void onNonBreakingHyphen(InlineRun run) throws Exception;

    void onOptionalHyphen(InlineRun run) throws Exception;

    void onFixedSpace(InlineRun run) throws Exception;

    /**
     * rightToLeft is true for a right-to-left mark and false for a left-to-right one.
     */
    void onDirectionMark(InlineRun run, boolean rightToLeft) throws Exception;
}
