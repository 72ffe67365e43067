package com.amazon.B.d.e.model;

import com.amazon.ebook.document.Entity;
import com.amazon.reader.document.entity.node2.Layout;

/**
 * A box that holds a storyline, laid out in a direction.
 */
public interface StoryLineContract extends Storyline {

    Entity getStoryLine();

    void setStoryLine(Entity aStoryLine);

    void setLayout(Layout aLayout);

    Layout getLayout();
}
