package com.calnodor.layout;

import java.util.HashMap;

/**
 * The interning pools of the layout styles: each maps a style to its one shared (cached) instance,
 * so equal styles are compared by reference once cached.
 */
class StyleContext {

    /**
     * Untyped maps: keys and values are Object, so each caller casts what a pool gives back.
     */
    final HashMap charStyles = new HashMap();

    final HashMap layerStyles = new HashMap();

    final HashMap lineStyles = new HashMap();

    final HashMap shadowStyles = new HashMap();

    final HashMap borderStyles = new HashMap();

    final HashMap documentFormats = new HashMap();

    final HashMap borderCache = new HashMap();

    final HashMap bordersCache = new HashMap();

    final HashMap floatCache = new HashMap();

    final HashMap floatStyleCache = new HashMap();

    final HashMap shapeStyleCache = new HashMap();

    final HashMap indexCache = new HashMap();

    final HashMap spacingCache = new HashMap();
}
