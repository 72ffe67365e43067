package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts one pass of an editor's layout loop went through (EditorBase.runLoop), in the order
 * the loop reached them. GUESS: the loop only hands parts in; nothing reads them back.
 */
class PartCollector {
    private final List<Part> parts = new ArrayList<>();

    void collect(Part part) {
        parts.add(part);
    }
}
