/*
 * Checks how NodeSplitter cuts an element at placeholders named by amzn-node-id. split takes a
 * mutable list of ids, removes each id it consumes and returns the fragments it cut. A marked
 * placeholder splits the element and shares the id and the margins between the two sides. An
 * unmarked placeholder is removed, and no ids or no match leaves one fragment.
 */
package com.amazon.adapter.fragment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class NodeSplitterTest {

    private static Element parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    @Test
    void splitsAtMarkerAndKeepsEachEdgeOnItsOwnSide() throws Exception {
        Element p = parse("<p id='p1' style='margin-left: 1em; margin-right: 2em; color: red'>before"
                + "<span amzn-node-id='5' amzn-marker='true'/>after</p>");
        List<String> ids = new ArrayList<>(Arrays.asList("5"));

        List<Fragment> fragments = new NodeSplitter(p).split(ids);

        assertEquals(2, fragments.size());
        // The matched id is removed from the caller's list, which is why the test passes a mutable
        // ArrayList.
        assertTrue(ids.isEmpty());
        Element first = fragments.get(0).getElement();
        Element last = fragments.get(1).getElement();
        assertEquals("before", first.getTextContent());
        assertEquals("after", last.getTextContent());
        // Only the first fragment keeps the id attribute, so the id stays unique in the output.
        assertEquals("p1", first.getAttribute("id"));
        assertFalse(last.hasAttribute("id"));
        // The left margin stays with the opening side and the right margin with the closing side.
        // Other declarations, such as color, are copied to both sides, and each side is rewritten
        // with a trailing semicolon.
        assertEquals("margin-left: 1em; color: red;", first.getAttribute("style"));
        assertEquals("margin-right: 2em; color: red;", last.getAttribute("style"));
    }

    @Test
    void withoutIdsOrMatchTheWholeElementIsOneFragment() throws Exception {
        Element p = parse("<p>one<b amzn-node-id='7'>two</b></p>");

        // An empty id list and an id that matches nothing both leave the whole element, including
        // the text of all its children, as a single fragment.
        assertEquals(1, new NodeSplitter(p).split(new ArrayList<>()).size());
        List<Fragment> unmatched = new NodeSplitter(p).split(new ArrayList<>(Arrays.asList("9")));
        assertEquals(1, unmatched.size());
        assertEquals("onetwo", unmatched.get(0).getElement().getTextContent());
    }

    @Test
    void placeholderWithoutMarkerIsSwallowed() throws Exception {
        // Without amzn-marker, the span that matches the id is removed and its id is still
        // consumed, but no cut is made.
        Element p = parse("<p>before<span amzn-node-id='5'/>after</p>");
        List<String> ids = new ArrayList<>(Arrays.asList("5"));

        List<Fragment> fragments = new NodeSplitter(p).split(ids);

        assertTrue(ids.isEmpty());
        assertEquals(1, fragments.size());
        assertEquals(0, fragments.get(0).getElement().getElementsByTagName("span").getLength());
        assertEquals("beforeafter", fragments.get(0).getElement().getTextContent());
    }
}
