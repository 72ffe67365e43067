package com.calnodor.layout;

import java.util.HashMap;

/**
 * The layout's shared caches (DocumentLayout2.getCaches): the text effect metrics of the run
 * styles, by CharStyle.buildCacheKey, so boxes of one style share one EffectApplier.
 */
class LayoutCaches {
    /**
     * The map is raw, so a reader must cast both the keys and the values it gets.
     */
    final HashMap effectMetrics = new HashMap();
}
