// Stand-in for the maker's container utilities: copies a container of the book model and the
// containers under it. The copy is of the same class and has the source's properties, style,
// layout, position, storyline, image, shapes, text and child containers; the properties' values,
// the style and the storyline are shared with the source, not copied. Inline containers within a
// text are not copied (their places are left out of the copied text).
package com.amazon.yj.util.container;

import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.model.Element3;
import com.amazon.B.d.e.model.GraphicNode;
import com.amazon.B.d.e.model.ImageNode;
import com.amazon.B.d.e.model.StoryLineContract;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.ebook.document.BookDocument;
import com.amazon.ebook.document.graphics.shape.Shape;

public final class ContainerCopier {
    private static final char PLACEHOLDER = '\uFFFC';

    private ContainerCopier() {
    }

    public static Container copy(Container source, BookDocument document) {
        Container copy;
        try {
            copy = source.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot copy " + source.getClass().getName(), e);
        }
        for (PropertyKey key : source.getProperties().getPropertyKeys()) {
            copy.getProperties().putProperty(key, source.getProperties().getProperty(key));
        }
        copy.setStyle(source.getStyle());
        if (source instanceof StoryLineContract) {
            StoryLineContract from = (StoryLineContract) source;
            StoryLineContract to = (StoryLineContract) copy;
            to.setLayout(from.getLayout());
            to.setPosition(from.getPosition());
            if (source.getContentKind() == ContentKind.STORYLINE) {
                to.setStoryLine(from.getStoryLine());
            }
        }
        if (source instanceof ImageNode && ((ImageNode) source).getImageResource() != null) {
            ((ImageNode) copy).setImageResource(((ImageNode) source).getImageResource());
        }
        if (source instanceof GraphicNode) {
            for (Shape shape : ((GraphicNode) source).getShapes()) {
                ((GraphicNode) copy).addShape(shape);
            }
        }
        if (source instanceof Element3 && ((Element3) source).getLength() > 0) {
            ((Element3) copy).appendText(((Element3) source).getText(PLACEHOLDER).replace(String.valueOf(PLACEHOLDER), ""));
        } else if (source.getContentKind() == ContentKind.CONTENT_LIST) {
            for (Container child : source.getFilters()) {
                copy.addChild(copy(child, document));
            }
        }
        return copy;
    }
}
