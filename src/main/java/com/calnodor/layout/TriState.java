package com.calnodor.layout;

/** An on/off setting that may also be left unset (an attribute that is not given). */
enum TriState {
    /**
     * UNSET stands for an attribute that is not given; fromBoolean never returns it.
     */
    UNSET, TRUE, FALSE;

    static TriState fromBoolean(boolean value) {
        return value ? TRUE : FALSE;
    }
}
