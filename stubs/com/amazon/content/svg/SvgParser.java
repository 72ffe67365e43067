// Stand-in for the maker's SVG-to-graphics converter. It reads the size of the <svg> element (its
// width and height, else its viewBox) onto the graphic as WIDTH and HEIGHT; it makes no shapes and
// so resolves no resources.
package com.amazon.content.svg;

import com.amazon.B.d.e.model.GraphicNode;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.adapter.common.context.core.ResourceManager;
import com.amazon.document.value.MeasureValue;
import com.amazon.errors.SvgParseException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SvgParser {
    private static final Pattern LENGTH = Pattern.compile("\\s*([+-]?(?:[0-9]+\\.?[0-9]*|\\.[0-9]+))\\s*([a-zA-Z%]*)\\s*");

    private final Node node;
    private final GraphicNode graphic;

    public SvgParser(Node node, ResourceManager resolver, GraphicNode graphic) {
        this.node = node;
        this.graphic = graphic;
    }

    public void parse() throws SvgParseException {
        if (!(node instanceof Element) || !"svg".equals(localName(node))) {
            throw new SvgParseException("not an svg element: " + (node == null ? null : node.getNodeName()));
        }
        Element svg = (Element) node;
        String[] viewBox = svg.getAttribute("viewBox").trim().split("[\\s,]+");
        graphic.getProperties().put(PropertyKey.WIDTH, length(svg.getAttribute("width"), viewBox, 2));
        graphic.getProperties().put(PropertyKey.HEIGHT, length(svg.getAttribute("height"), viewBox, 3));
    }

    private static MeasureValue length(String attribute, String[] viewBox, int index) throws SvgParseException {
        String text = attribute.isEmpty() && viewBox.length == 4 ? viewBox[index] : attribute;
        Matcher m = LENGTH.matcher(text);
        Unit unit = !m.matches() ? null : m.group(2).isEmpty() ? Unit.UNIT_PIXEL : Unit.getPropertyUnit(m.group(2));
        if (unit == null) {
            throw new SvgParseException("no usable size in svg: '" + text + "'");
        }
        return new MeasureValue(Double.parseDouble(m.group(1)), unit);
    }

    private static String localName(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName().substring(n.getNodeName().indexOf(':') + 1);
    }
}
