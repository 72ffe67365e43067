package com.calnodor.layout;

/** The run formatting a builder writes with, set by attribute and saved/restored around a change. */
interface FontWriter extends RunPropertyHolder {
    /** Sets a toggle attribute (60 bold, 70 italic, 250/260 their complex-script forms). */
    default void setFontProperty(int key, ToggleValue value) {
        // Only the enabled flag is stored, as a Boolean.
        setProperty(key, Boolean.valueOf(value.isEnabled()));
    }

    default FontState saveFont() {
        return new FontState(this);
    }

    /** Puts back the saved attributes; with keepOthers the attributes set since then stay. */
    default void restoreFont(FontState state, boolean keepOthers) {
        // The state is only read, so one saved state can be restored more than once.
        state.restore(this, keepOthers);
    }
}
