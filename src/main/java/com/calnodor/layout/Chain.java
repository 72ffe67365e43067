package com.calnodor.layout;

import app.stream.ListUtil;
import java.util.ArrayList;
import java.util.List;

abstract class Chain extends Attributes {
    // The chain links are read through getPrevious2/getNext2: a cell (LayoutContext) answers
    // getPrev/getNext with its continuation links.

    private Attributes head;
    private Attributes tail;

    @Override
    void insert(final Attributes after, Attributes before, final Attributes item) throws Exception {
        // With no position given, the item goes before the head; in an empty chain it becomes the
        // only item.
        if (null == before && null == after && null != getHead()) {
            before = getHead();
        }
        if (null != before) {
            item.setPrev(before.getPrevious2());
            item.setNext(before);
        } else if (null != after) {
            item.setPrev(after);
            item.setNext(after.getNext2());
        }
        if (null != item.getNext2()) {
            item.getNext2().setPrev(item);
        }
        if (null != item.getPrevious2()) {
            item.getPrevious2().setNext(item);
        }
        // The item becomes the head when it was linked before the old head, and the tail when it
        // was linked after the old tail.
        if (null == getHead() || getHead().getPrevious2() == item) {
            setHead(item);
        }
        if (null == getTail() || getTail().getNext2() == item) {
            setTail(item);
        }
        item.setOwner(this);
    }

    @Override
    void remove(final Attributes item) throws Exception {
        // Head and tail move before the links are cut, because they read the item's neighbours.
        if (getHead() == item) {
            setHead(getHead().getNext2());
        }
        if (getTail() == item) {
            setTail(getTail().getPrevious2());
        }
        if (null != item.getPrevious2()) {
            item.getPrevious2().setNext(item.getNext2());
        }
        if (null != item.getNext2()) {
            item.getNext2().setPrev(item.getPrevious2());
        }
        item.setPrev(null);
        item.setNext(null);
        item.setOwner(null);
        // An empty chain is reset.
        if (null == getHead()) {
            onReset();
        }
    }

    @Override
    List collect(Attributes start, final Attributes end) {
        if (null == start) {
            start = getHead();
        }
        final ArrayList result = new ArrayList();
        // A null end collects up to the tail; an end that is never reached does the same.
        while (null != start && end != start) {
            ListUtil.add(result, start);
            start = start.getNext2();
        }
        return result;
    }

    @Override
    void truncateAfter(final Attributes copied) throws Exception {
        // The observer is the chain's container and the state a fresh sibling (getSibling).
        getContainer().insert(this, null, getSibling());
        if (copied.getNext() == null) {
            return;
        }
        final List toDetach = collect(copied.getNext(), null);
        // Detached in reverse order, from last to first.
        for (int i = toDetach.size() - 1; i >= 0; --i) {
            ((Attributes) toDetach.get(i)).setChain(null);
        }
    }

    @Override
    void rebuild() throws Exception {
        if (null == getNext()) {
            return;
        }
        setOwner(getNext().getOwner());
        final List result = getNext().collect(null, null);
        for (int i = 0; i < result.size(); ++i) {
            ((Attributes) result.get(i)).setChain(null);
        }
    }

    @Override
    void initChildren() throws Exception {
        // Every item takes its parts out of their layouts (begins its update) before any item puts
        // them back (ends it), both in tail-to-head order.
        Attributes a = getTail();
        while (a != null) {
            a.layoutChildren();
            a = a.getPrevious2();
        }
        a = getTail();
        while (a != null) {
            a.layoutChildrenAgain();
            a = a.getPrevious2();
        }
    }

    /** A chain (table, row, cell...) takes a new format as it is; the layout loop lays its parts out again. */
    @Override
    void applyLayout() throws Exception {
    }

    // Other names the layout files use for the head and tail items.
    /** Hook: lays out the chain's pending parts (LayoutContext2 forwards it to its rows). */
    void validate() throws Exception {
    }

    Attributes getFirstItem() {
        return getHead();
    }

    Attributes getLastItem() {
        return getTail();
    }

    Attributes getHead() {
        return head;
    }

    void setHead(final Attributes head) {
        this.head = head;
    }

    Attributes getTail() {
        return tail;
    }

    void setTail(final Attributes tail) {
        this.tail = tail;
    }

    boolean isEmpty() {
        return null == getHead();
    }

}
