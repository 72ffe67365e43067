package com.amazon.adapter.fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.amazon.adapter.pdfbacked.checks.ElementUtils;
import com.amazon.adapter.pdfbacked.checks.HtmlElement;
import com.amazon.conversion.ConversionException;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This Class splits the input Element into a bunch of Fragments delimited by the given boundaries. Right side properties
 * are dropped once they cross the boundary and left side properties are dropped until they reach the boundary. Note
 * that Left Side properties are ok in the first fragment and Right Side properties are ok in the last fragment. We
 * use marker nodes in the element to figure out these boundaries
 *
 */
public class NodeSplitter {
    /**
     * Properties that stay on the first fragment only; stripEdges removes them from every later
     * fragment.
     */
    private static final Set<String> LEFT_EDGE_PROPERTIES = new HashSet<String>() {
        {
            add("margin-left");
            add("padding-left");
            add("border-left-style");
            add("border-left-color");
            add("border-left-width");
        }
    };

    /**
     * Properties that stay on the last fragment only; stripEdges removes them from every earlier
     * fragment.
     */
    private static final Set<String> RIGHT_EDGE_PROPERTIES = new HashSet<String>() {
        {
            add("margin-right");
            add("padding-right");
            add("border-right-style");
            add("border-right-color");
            add("border-right-width");
        }
    };

    private Element element;
    private List<Fragment> fragments;
    /**
     * Deep clones of children collected since the last flush; they become one fragment on
     * flushPending.
     */
    private List<Node> pendingNodes;
    private boolean leftEdge;
    private boolean rightEdge;
    /**
     * True when a boundary has been crossed and the next flushed fragment must start after a
     * break.
     */
    private boolean pendingBreak;

    public NodeSplitter(Element element) {
        this.element = element;
        this.fragments = new ArrayList<Fragment>();
        this.pendingNodes = new ArrayList<Node>();
        this.leftEdge = false;
        this.pendingBreak = false;
    }

    /**
     * Split the Node by the given tracking ids.
     *
     * @param trackingIds
     *            - Tracking Ids in document order; matched ids are removed from the list
     * @return list of fragments. Note that the Parent's boundary fixups are not done here. Consumer has to do that
     * @throws ConversionException
     */
    public List<Fragment> split(List<String> trackingIds) throws ConversionException {
        // if the trackingIds are empty then just return a clone
        if (trackingIds.size() == 0) {
            // Nothing to split on, so the whole subtree comes back as one unbroken fragment.
            return Arrays.asList(new Fragment((Element) element.cloneNode(true), false));
        }
        // Go through the Subnodes in order
        NodeList children = element.getChildNodes();
        for (int childIndex = 0; childIndex < children.getLength(); childIndex++) {
            Node child = children.item(childIndex);
            if (child.getNodeType() != Node.ELEMENT_NODE) {
                collect(child);
                continue;
            }
            Element childElement = (Element) child;
            String amznId = childElement.getAttribute("amzn-node-id");
            if (!StringUtils.isBlank(amznId)) {
                // Only the head of trackingIds is matched, so ids must arrive in document order;
                // an id found out of order never matches.
                if (trackingIds.size() > 0 && trackingIds.get(0).equals(amznId)) {
                    if (trackingIds.size() > 1) {
                        // This is not our responsibility - defer
                        // 1) Append everything till now
                        flushPending();
                        // 2) If there is no fragment then swallow left side properties of the current element
                        if (this.fragments.size() == 0) {
                            this.leftEdge = true;
                        }
                        // 3) Mark a pending break
                        this.pendingBreak = true;
                        // 4) Remove the tracking id and continue recursing
                        trackingIds.remove(amznId);
                    } else {
                        // I have to split the element as a marker node
                        // If the marker node is supposed to be an element and has an amzn-marker attribute then
                        // this is a leaf node that we need to split before and after it.
                        // Otherwise this is just a placeholder that we should just swallow
                        if (StringUtils.isBlank(childElement.getAttribute("amzn-marker"))) {
                            // This branch consumes the id and swallows the placeholder, so it is
                            // neither recursed into nor copied.
                            this.pendingBreak = true;
                            trackingIds.remove(amznId);
                            continue;
                        } else {
                            flushPending();
                            trackingIds.remove(amznId);
                        }
                    }
                }
            }
            // recurse on the child element
            NodeSplitter childSplitter = new NodeSplitter(childElement);
            // The child works through the same trackingIds list and may consume ids from it before
            // the loop moves on.
            List<Fragment> childFragments = childSplitter.split(trackingIds);
            // The child was cut at its start, so everything collected before it closes as its own
            // fragment.
            if (childSplitter.isLeftEdge()) {
                flushPending();
                // If there is no fragment then swallow left side properties of the current element
                if (this.fragments.size() == 0) {
                    this.leftEdge = true;
                }
            }
            appendFragments(childFragments);
            // The child was cut at its end. A break that was already pending is flushed first, so
            // the child's content does not share a fragment with what follows the cut.
            if (childSplitter.isRightEdge()) {
                boolean currentPendingBreak = this.pendingBreak;
                if (currentPendingBreak) {
                    flushPending();
                }
                this.pendingBreak = true;
            }
        }
        flushPending();
        // Lets do the post processing
        if (this.fragments.size() == 0) {
            // No split happened at this level, but a pending break tells the parent it must split
            // before this element.
            this.leftEdge = this.pendingBreak;
            return Arrays.asList(new Fragment((Element) element.cloneNode(true), false));
        }
        if (this.pendingNodes.size() > 0) {
            // Trailing nodes join the last fragment instead of starting a new one. A pending break
            // tells the parent to split after this element.
            this.rightEdge = this.pendingBreak;
            // If Pending nodes has some data then collect it and drop it into the list
            Element newElem = this.fragments.get(this.fragments.size() - 1).getElement();
            for (Node child : this.pendingNodes) {
                newElem.appendChild(child);
            }
        }
        // Runs only after all fragments exist, because the first, middle and last fragments need
        // different treatment.
        trimFragmentEdges();
        return this.fragments;
    }

    private void trimFragmentEdges() throws ConversionException {
        // A single fragment keeps both edges.
        if (this.fragments.size() <= 1) {
            return;
        }
        // remove right side properties for the first one
        stripEdges(this.fragments.get(0).getElement(), true, false);
        // remove all edge properties from middle ones
        for (int i = 1; i < this.fragments.size() - 1; i++) {
            stripEdges(this.fragments.get(i).getElement(), false, false);
        }
        // remove left side properties from the last one
        stripEdges(this.fragments.get(this.fragments.size() - 1).getElement(), false, true);

    }

    private void stripEdges(Element element, boolean retainLeft, boolean retainRight) throws ConversionException {
        HtmlElement htmlElement = new HtmlElement(element);
        Map<String, String> styles = htmlElement.getStyles();
        if (!retainLeft) {
            removeProperties(styles, LEFT_EDGE_PROPERTIES);
        }
        if (!retainRight) {
            removeProperties(styles, RIGHT_EDGE_PROPERTIES);
        }
        htmlElement.applyStyles();

    }

    private void removeProperties(Map<String, String> styles, Set<String> properties) {
        for (String prop : properties) {
            styles.remove(prop);
        }
    }

    /**
     * The first child fragment goes into the current pending run. Every further child fragment
     * starts a new run and sets a break.
     */
    private void appendFragments(List<Fragment> fragments) throws ConversionException {
        // Add the first one to the existing element
        appendFragment(fragments.get(0));
        // If there is nothing else then we are done
        if (fragments.size() == 1) {
            return;
        }
        // otherwise create new fragments for the remaining
        for (int i = 1; i < fragments.size(); i++) {
            flushPending();
            this.pendingBreak = true;
            Fragment curFragment = fragments.get(i);
            appendFragment(curFragment);
        }
    }

    public boolean isLeftEdge() {
        return this.leftEdge;
    }

    public boolean isRightEdge() {
        return this.rightEdge;
    }

    private void flushPending() throws ConversionException {
        if (this.pendingNodes.size() == 0) {
            return;
        }
        // If there is no real data then keep it queued
        boolean hasData = false;
        for (int i = 0; i < this.pendingNodes.size(); i++) {
            Node curNode = this.pendingNodes.get(i);
            HtmlElement htmlElement = new HtmlElement(curNode);
            // Whitespace-only or empty runs are kept queued, so they merge into the next fragment
            // and never form one of their own.
            if (!ElementUtils.hasContent(htmlElement)) {
                continue;
            }
            hasData = true;
            break;
        }
        if (!hasData) {
            return;
        }
        // We have to make sure that we copy the top level marker
        // node Attributes
        Element newElem = (Element) element.cloneNode(false);
        // if this is a sub fragment then we dont need the id
        if (this.fragments.size() > 0) {
            // Only the first fragment keeps the id attributes, so the ids stay unique after the
            // split.
            newElem.removeAttribute("id");
            newElem.removeAttribute("amzn-node-id");
        }
        // Now append the pending nodes
        for (int i = 0; i < this.pendingNodes.size(); i++) {
            Node curNode = this.pendingNodes.get(i);
            newElem.appendChild(curNode);
        }
        // The fragment records whether a break came before it. The flag is then cleared for the
        // next run.
        this.fragments.add(new Fragment(newElem, this.pendingBreak));
        // Reset the pending nodes
        this.pendingNodes.clear();
        this.pendingBreak = false;
    }

    private void appendFragment(Fragment curFragment) {
        collect(curFragment.getElement());
        this.pendingBreak = this.pendingBreak || curFragment.hasPendingBreak();
    }

    private void collect(Node child) {
        // Nodes are deep-cloned, so the source element is never moved or changed by the split.
        this.pendingNodes.add(child.cloneNode(true));
    }
}
