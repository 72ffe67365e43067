/*
 * Visitor base that pairs field starts, separators and ends as nodes are visited, and calls
 * onMatch for each complete field that passes its filter. Starts and separators are pushed on a
 * stack. An end pops an optional separator and then a start; if all of them share a root and the
 * start's code is in the filter, they are held in the cur fields only for the length of onMatch.
 * Border-side start and end visits save and restore this state so nested content is matched on its
 * own stack. The static helpers run a collector over a container and return what it gathered.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import app.stream.NodeSet;
import app.stream.NodeStack;
import app.stream.ArrayUtils;

abstract class NodeMatcher2 extends Visitor {
    private NodeStack stack = new NodeStack();
    private int[] filterCodes;
    private boolean matchAll;
    private FieldBegin curBegin;
    private FieldResult curSeparator;
    private LineElement curEnd;
    private ContentBlock curContext;
    private NodeStack savedStack = new NodeStack();
    private FieldBegin savedBegin;
    private FieldResult savedSeparator;
    private LineElement savedEnd;
    private ContentBlock savedContext;
    private ArrayList savedStates = new ArrayList();

    protected NodeMatcher2(int[] codes) {
        filterCodes = codes;
        // A null or empty code array matches every field code.
        matchAll = ((codes == null) || (codes.length == 0));
    }

    protected NodeMatcher2() {
        this(null);
    }

    static NodeSet collect(ContainerNode container) {
        return collectMatching(container, true);
    }

    static NodeSet collectMatching(ContainerNode container, boolean stopAtFirst) {
        return collectWith(container, stopAtFirst, null);
    }

    static NodeSet collectWith(ContainerNode container, boolean stopAtFirst, int[] codes) {
        NodeCollector2 collector = new NodeCollector2(stopAtFirst, codes);
        collector.dispatch(container);
        return collector.getResult();
    }

    static HashMap mapNodes(ContainerNode container) {
        NodeMapCollector collector = new NodeMapCollector();
        collector.dispatch(container);
        return collector.getResult();
    }

    void dispatch(ContainerNode node) {
        try {
            // Checked exceptions are rethrown wrapped in RuntimeException, so callers such as the
            // walker callbacks need not declare them.
            node.accept(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    void dispatchAll(ArrayList nodes) {
        Iterator it = nodes.iterator();
        while (it.hasNext())
            dispatch((ContainerNode) it.next());
    }

    void walkRange(ElementCollection range) throws Exception {
        new Walker(range, this).run();
    }

    @Override
    public int visitFieldBegin(FieldBegin begin) throws Exception {
        if (begin.acceptsVisitor(this)) {
            stack.push(begin);
        }
        return 0;
    }

    @Override
    public int visitFieldResult(FieldResult separator) throws Exception {
        if (separator.acceptsVisitor(this)) {
            stack.push(separator);
        }
        return 0;
    }

    @Override
    public int visitLineElement(LineElement end) throws Exception {
        if (!end.acceptsVisitor(this)) {
            return 0;
        }
        // A separator sits above its start on the stack, so it is popped first; when no start lies
        // under it, the end produces no match.
        FieldResult separator = (FieldResult) popIfType(23);
        FieldBegin begin = (FieldBegin) popIfType(22);
        if (begin == null) {
            return 0;
        }
        if (!matches(begin, separator, end)) {
            return 0;
        }
        this.curBegin = begin;
        curSeparator = separator;
        this.curEnd = end;

        onMatch();

        this.curBegin = null;
        curSeparator = null;
        this.curEnd = null;
        // curContext is cleared as well, so a context built during one match is never reused for
        // the next.
        this.curContext = null;

        return 0;
    }

    // Nested content is matched with a fresh stack; the outer state is restored on exit.
    @Override
    public int visitBorderSideStart(BorderSide phantom) {
        // Entering pushes the current saved values onto savedStates and moves the current values
        // into the saved slots. Leaving restores the current values from those slots and pops
        // savedStates back into them, so with two nested levels each exit returns exactly the
        // state its entry saved. Enters and exits must come in balanced pairs.
        savedStates.add(new Object[] { savedBegin, savedSeparator, savedEnd, savedContext, savedStack });
        savedBegin = this.curBegin;
        savedSeparator = this.curSeparator;
        savedEnd = this.curEnd;
        savedContext = this.curContext;

        savedStack = this.stack;

        this.curBegin = null;
        curSeparator = null;
        this.curEnd = null;
        this.curContext = null;

        this.stack = new NodeStack();

        return 0;
    }

    @Override
    public int visitBorderSideEnd(BorderSide phantom) {
        this.curBegin = savedBegin;
        curSeparator = savedSeparator;
        this.curEnd = savedEnd;
        this.curContext = savedContext;

        this.stack = savedStack;

        if (!savedStates.isEmpty()) {
            Object[] s = (Object[]) savedStates.remove(savedStates.size() - 1);
            savedBegin = (FieldBegin) s[0];
            savedSeparator = (FieldResult) s[1];
            savedEnd = (LineElement) s[2];
            savedContext = (ContentBlock) s[3];
            savedStack = (NodeStack) s[4];
        }

        return 0;
    }

    private boolean matches(FieldBegin begin, FieldResult separator, LineElement end) {
        if (!NodeUtil3.haveSameRoot(begin, end)) {
            return false;
        }
        if ((separator != null) && (!NodeUtil3.haveSameRoot(begin, separator))) {
            return false;
        }
        // filterCodes is non-null whenever matchAll is false, so the search is only reached with
        // an array.
        return (matchAll) || (ArrayUtils.indexOf(filterCodes, begin.getCode(), 0, filterCodes.length) != -1);
    }

    @Override
    boolean isComplete() {
        return false;
    }

    private ContainerNode popIfType(int type) {
        ContainerNode node = null;
        if (stack.size() > 0) {
            ContainerNode top = (ContainerNode) stack.peek();
            if ((top != null) && (top.getNodeType() == type)) {
                node = (ContainerNode) stack.pop();
            }
        }
        return node;
    }

    protected abstract void onMatch() throws Exception;

    protected ContentBlock getContext() throws Exception {
        // Built once per match on first request; call only from onMatch, since the cur fields are
        // null outside it.
        if (this.curContext == null)
            this.curContext = FieldResultFactory.create(curBegin, curSeparator, curEnd);
        return this.curContext;
    }

    protected int currentCode() {
        return curBegin.getCode();
    }

    protected boolean hasStacked() {
        return stack.size() > 0;
    }

    private class Walker extends NodeWalker {
        private NodeMatcher2 owner;

        Walker(ElementCollection source, NodeMatcher2 me) {
            super(source);
            owner = me;
        }

        void run() throws Exception {
            walk();
        }

        @Override
        protected void onEnter() {
            owner.dispatch(currentNode());
        }

        @Override
        protected void onLeave() {
            owner.dispatch(currentNode());
        }
    }
}
