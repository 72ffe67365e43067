package com.calnodor.layout;

/**
 * The names LayoutCursor2 gives the control class of a form field or content control span
 * (SpanBase.getBreakClass): 0 text, 1 check box, 2 drop-down list; any other class has no name.
 */
final class ControlTypeNames {
    private ControlTypeNames() {
    }

    static String nameOf(int controlClass) {
        switch (controlClass) {
            case 0:
                return "TEXT";
            case 1:
                return "CHECKBOX";
            case 2:
                return "DROPDOWN";
            default:
                return "";
        }
    }
}
