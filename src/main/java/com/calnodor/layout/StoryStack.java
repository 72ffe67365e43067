package com.calnodor.layout;

import java.util.ArrayDeque;

/**
 * The story types a visit is inside, innermost last (DocumentSaver): 1 main text, 2 footnotes,
 * 3 endnotes, 4 comments, 5 text boxes, 6 to 11 headers and footers. Outside any story the
 * current type is 0.
 */
final class StoryStack {
    private final ArrayDeque<Integer> types = new ArrayDeque<Integer>();

    void push(int storyType) {
        // ArrayDeque.push adds at the head and peek reads it, so current is the type pushed last.
        types.push(Integer.valueOf(storyType));
    }

    int pop() {
        // Throws on an empty stack; each push needs one pop.
        return types.pop().intValue();
    }

    int current() {
        return types.isEmpty() ? 0 : types.peek().intValue();
    }
}
