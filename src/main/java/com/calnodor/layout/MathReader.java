package com.calnodor.layout;

/**
 * Office math in WordML (m:oMath, m:oMathPara). The engine holds no office math reader, so the
 * element is skipped with the reader's "not supported" warning.
 */
final class MathReader {
    private MathReader() {
    }

    static void readMath(ParseContext ctx) {
        ctx.getReader().skipElement();
    }

    static void readMathPara(ParseContext ctx) {
        ctx.getReader().skipElement();
    }
}
