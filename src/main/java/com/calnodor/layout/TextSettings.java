package com.calnodor.layout;

/**
 * The document's text rendering settings (DocumentState.textSettings): whether run fonts are
 * replaced by scaled fonts (CharStyle flag 2048). No reader sets it: off.
 */
class TextSettings {
    /**
     * False by default, so run fonts are not scaled.
     */
    boolean fontScalingEnabled;

    boolean isFontScalingEnabled() {
        return fontScalingEnabled;
    }
}
