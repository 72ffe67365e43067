package com.calnodor.layout;

import java.util.ArrayList;

/** The paragraphs that hold a DrawingML object's fallback (kept in its extended attribute 790). */
class FallbackContent extends ArrayList<ElementNode> {
}
