package com.amazon.ebook.document.book;

import com.amazon.B.d.e.model.Container;
import com.amazon.ebook.document.Bundle;
import com.amazon.ebook.document.Entity;
import com.amazon.ebook.document.Path2;
import com.amazon.ebook.document.VisitorRegistry;
import com.amazon.reader.visitor.VisitorRunner;

/**
 * Makes the runners that walk visitors over a book or a part of it.
 */
public interface ViewBuilder {

    /**
     * One factory method per level: book, reading order, section, storyline and container.
     */
    VisitorRunner createDocumentView(VisitorRegistry aDocument);

    VisitorRunner createReadingOrderView(Bundle aReadingOrder);

    VisitorRunner createSectionView(Path2 aSection);

    VisitorRunner createStoryLineView(Entity aStoryLine);

    VisitorRunner createContainerView(Container aContainer);
}
