package com.amazon.B.d.e.pipeline;

import com.amazon.B.d.e.model.Container;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;
import com.amazon.reader.visitor.VisitorDispatcher;

import lombok.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * The default implementation of {@link Pipeline}.
 */
public class DefaultPipeline implements Pipeline {

    private final int offset;
    private final int limit;
    private final Container options;

    /**
     * Initializes new instance of {@link DefaultPipeline}
     * @param aOffset - offset
     * @param aLimit - limit
     * @param aOptions - option container
     */
    public DefaultPipeline(final int aOffset, final int aLimit,
            final Container aOptions) {
        offset = aOffset;
        limit = aLimit;
        options = aOptions;
    }

    /**
     * Dispatches the applicable visitors and returns the result of every
     * visitor, in the order of {@code aVisitors}.
     */
    @Override
    public List<Boolean> runVisitors(
            @NonNull final List<Visitor> aVisitors,
            @NonNull final VisitorContext aVisitorContext) {

        // Null checks run before any visitor is queried; an empty list is accepted and yields an
        // empty result.
        if (aVisitors == null) {
            throw new NullPointerException("aVisitors");
        }
        if (aVisitorContext == null) {
            throw new NullPointerException("aVisitorContext");
        }

        List<Visitor> vv = new ArrayList<Visitor>(aVisitors.size());
        for (Visitor v : aVisitors) {
            // Applicability is checked against this pipeline, so offset, limit and options may
            // decide which visitors run.
            if (v.isApplicable(this)) {
                vv.add(v);
            }
        }

        // All applicable visitors are dispatched in one batch before any result is read.
        new VisitorDispatcher(options, aVisitorContext).dispatch(vv);

        // One entry per visitor in aVisitors, including those that were not applicable and never
        // dispatched, so result indexes match the input list.
        List<Boolean> result = new ArrayList<Boolean>(aVisitors.size());
        for (Visitor v : aVisitors) {
            result.add(Boolean.valueOf(v.getResult(this)));
        }

        return result;
    }

    @Override
    public int getLimit() {
        return limit;
    }

    @Override
    public int getOffset() {
        return offset;
    }

    @Override
    public Container getOptions() {
        return options;
    }
}
