package com.amazon.B.d.e.pipeline;

import com.amazon.B.d.e.model.Container;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;

import java.util.List;

/**
 * A region of a container (from an offset up to a limit) that visitors are run over.
 */
public interface Pipeline {

    /**
     * Runs the visitors over the region from getOffset up to getLimit.
     */
    List<Boolean> runVisitors(List<Visitor> aVisitors, VisitorContext aVisitorContext);

    int getLimit();

    int getOffset();

    Container getOptions();

    /**
     * Delegates to runVisitors, so implementing that one method serves both names.
     */
    default List<Boolean> acceptVisitors(List<Visitor> aVisitors, VisitorContext aVisitorContext) {
        return runVisitors(aVisitors, aVisitorContext);
    }
}
