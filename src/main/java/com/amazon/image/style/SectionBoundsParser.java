/*
 * Builds section widths and heights from bound descriptions in the data attributes of a
 * container's child nodes, filling the caller's map in place. Each child is tried against four
 * patterns with four, three, two and one padding values; every match yields the key "Section" plus
 * the captured id, with bounds equal to the given size minus the paddings on each axis.
 */
package com.amazon.image.style;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.jsoup.nodes.Node;

/**
 * Parses section boundaries from the "data" attribute of a container's child nodes.
 */
public class SectionBoundsParser {

    /**
     * Public mutable fields; the parser sets both, as the content size left after padding.
     */
    public static class SectionBounds {
        public Double width;
        public Double height;
    }

    /**
     * Get the bounds of each section found in the child nodes, keyed by section name.
     * @param container
     * @param sectionBounds
     */
    public static void parseSectionBounds(Node container, Map<String, SectionBounds> sectionBounds) {
        List<Node> comments = container.childNodes();
        for(Node c : comments) {
            // The groups are used in CSS padding shorthand order: groups 4 and 6 are the vertical
            // paddings, 5 and 7 the horizontal ones. Example: size 600x800 with paddings 10, 20,
            // 30, 40 gives width 600-(20+40)=540 and height 800-(10+30)=760.
            Matcher m1 = CssPatterns.SECTION_BOUNDS_FOUR_VALUES.matcher(c.attr("data"));
            while(m1.find()) {
                String sectionId = "Section" + m1.group(1);
                SectionBounds b = new SectionBounds();
                Double svgWidth = new Double(m1.group(2));
                Double svgHeight = new Double(m1.group(3));
                Double hPad1 = new Double(m1.group(5));
                Double hPad2 = new Double(m1.group(7));
                b.width = svgWidth - (hPad1 + hPad2);
                Double vPad1 = new Double(m1.group(4));
                Double vPad2 = new Double(m1.group(6));
                b.height = svgHeight - (vPad1 + vPad2);
                sectionBounds.put(sectionId, b);
            }

            // With three values, the middle one pads both horizontal sides.
            Matcher m2 = CssPatterns.SECTION_BOUNDS_THREE_VALUES.matcher(c.attr("data"));
            while(m2.find()) {
                String sectionId = "Section" + m2.group(1);
                SectionBounds b = new SectionBounds();
                Double svgWidth = new Double(m2.group(2));
                Double svgHeight = new Double(m2.group(3));
                Double hPad1 = new Double(m2.group(5));
                Double hPad2 = hPad1;
                b.width = svgWidth - (hPad1 + hPad2);
                Double vPad1 = new Double(m2.group(4));
                Double vPad2 = new Double(m2.group(6));
                b.height = svgHeight - (vPad1 + vPad2);
                sectionBounds.put(sectionId, b);
            }

            // With two values, group 4 pads top and bottom and group 5 pads left and right.
            Matcher m3 = CssPatterns.SECTION_BOUNDS_TWO_VALUES.matcher(c.attr("data"));
            while(m3.find()) {
                String sectionId = "Section" + m3.group(1);
                SectionBounds b = new SectionBounds();
                Double svgWidth = new Double(m3.group(2));
                Double svgHeight = new Double(m3.group(3));
                Double hPad1 = new Double(m3.group(5));
                Double hPad2 = hPad1;
                b.width = svgWidth - (hPad1 + hPad2);
                Double vPad1 = new Double(m3.group(4));
                Double vPad2 = vPad1;
                b.height = svgHeight - (vPad1 + vPad2);
                sectionBounds.put(sectionId, b);
            }

            // One value pads all four sides. A later put for the same section id replaces an
            // earlier one, so when several patterns match, the last one applied wins; a
            // non-numeric group would make the Double constructor throw NumberFormatException.
            Matcher m4 = CssPatterns.SECTION_BOUNDS_ONE_VALUE.matcher(c.attr("data"));
            while(m4.find()) {
                String sectionId = "Section" + m4.group(1);
                SectionBounds b = new SectionBounds();
                Double svgWidth = new Double(m4.group(2));
                Double svgHeight = new Double(m4.group(3));
                Double padding = new Double(m4.group(4));
                b.width = svgWidth - (padding + padding);
                b.height = svgHeight - (padding + padding);
                sectionBounds.put(sectionId, b);
            }
        }
    }
}
