package com.calnodor.layout;

import app.stream.Group;
import app.stream.Rect;

/** The group of a line's elements that belong to one link: its name and the area it covers so far. */
class LinkGroup extends Group {
    private final LinkArea area;
    private final String name;

    LinkGroup(Rect rect, String name) {
        // The area is made once and then grown through setRect. getRect returns that same object,
        // so its growth shows in the group.
        this.area = new LinkArea(rect);
        this.name = name;
    }

    LinkArea getRect() {
        return area;
    }

    String getName() {
        return name;
    }

    /** The area a link covers, grown element by element. */
    static final class LinkArea {
        private Rect rect;

        LinkArea(Rect rect) {
            this.rect = rect;
        }

        /** The rectangle so far (from its top-left corner). */
        Rect getTopLeft() {
            return rect;
        }

        void setRect(Rect rect) {
            // The new rectangle replaces the old one rather than being added to it.
            this.rect = rect;
        }
    }
}
