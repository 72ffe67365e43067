/*
 * Rewrites an image node's pixel width and height into units that suit its layout, then removes
 * absolute-positioning styles around it. process converts first. The nearest div with a class
 * names a section, and that section's bounds, taken from the map given to the constructor, decide
 * the result: block images outside tables and lists become percentages of the section, inline
 * images become em relative to the nearest ancestor rem font size, and everything else becomes
 * points. It then strips offsets from the image, and position, width and height from absolutely
 * positioned ancestors, with each step counted on the shared reporter.
 */
package com.amazon.image.style;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.amazon.common.util.ConversionReporter;
import com.amazon.common.util.Metric.MetricType;
import com.amazon.common.util.StyleMapper;
import com.amazon.document.model.ImageDimensions;
import com.amazon.image.style.LayoutTypeResolver.LayoutType;
import com.amazon.image.style.SectionBoundsParser.SectionBounds;
import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.jsoup.nodes.Node;

public class ImageDimensionConverter {

    /**
     * Matches text such as font-size:1.5rem; and captures 1.5; the number needs a leading digit
     * and no space may follow the colon, so font-size: .5rem is not found.
     */
    private static final Pattern fontSizePattern = Pattern.compile("font-size:([0-9]+\\.?[0-9]*)rem;?");
    private static final Logger logger = Logger.getLogger(LayoutTypeResolver.class);
    /**
     * Keyed by the exact class attribute of a section div; an image whose div class has no entry
     * is left unconverted.
     */
    private final Map<String, SectionBounds> sectionBounds;
    /**
     * Pixel size of 1rem; it is multiplied by rem values found in ancestors and used on its own
     * when no ancestor has one.
     */
    private final double defaultFontSize;
    private final ConversionReporter metrics;

    public ImageDimensionConverter(Map<String, SectionBounds> sectionBounds,
            double defaultFontSize, ConversionReporter metrics) {
        this.sectionBounds = sectionBounds;
        this.defaultFontSize = defaultFontSize;
        this.metrics = metrics;
    }

    /**
     * Conversion runs first, so the width it appends is already in the style that the removal step
     * reads and rewrites; the image's own width is not among the styles removed.
     */
    public void process(Node img) throws Exception {
        convertImageDimensions(img);
        removeAbsolutePositionStyles(img);
    }

    /**
     * Offset and stacking properties removed from an absolutely positioned image itself; its
     * ancestors lose only position, width and height.
     */
    private static final Set<String> offsetStyleProperties =
            Collections.unmodifiableSet(new HashSet<String>() {
                {
                    add("margin-top");
                    add("margin-left");
                    add("margin-right");
                    add("margin-bottom");
                    add("z-index");
                    add("position");
                }
            });

    /**
     * Checks whether the style map positions its element absolutely.
     *
     * @param styleMap
     *            : style property names mapped to their values
     * @return true if the "position" style is "absolute"
     */
    private boolean isAbsolutePositioned(Map<String, String> styleMap) {
        String position = styleMap.get("position");
        if (StringUtils.isBlank(position)) {
            return false;
        }
        if (position.trim().equalsIgnoreCase("absolute")) {
            return true;
        }
        return false;
    }

    /**
     * Removes the offset styles from an absolutely positioned image, and the
     * position, width and height styles from its absolutely positioned ancestors.
     *
     * @param img
     */
    private void removeAbsolutePositionStyles(Node img) throws Exception {

        // The style is written back only when the node is absolute, so other nodes keep their
        // style text as it was.
        StyleMapper styleMapper = new StyleMapper(img);
        Map<String, String> styleMap = styleMapper.getStyleMap();
        if (isAbsolutePositioned(styleMap)) {
            for (String style : offsetStyleProperties) {
                removeStyle(styleMap, style);
            }
            styleMapper.applyStyleMap();
        }

        // Walks every ancestor up to the root instead of stopping at the first absolute one, so
        // nested absolute containers are all stripped.
        Node directParent = img.parent();
        while (directParent != null) {
            styleMapper = new StyleMapper(directParent);
            styleMap = styleMapper.getStyleMap();
            if (isAbsolutePositioned(styleMap)) {
                removeStyle(styleMap, "position");
                removeStyle(styleMap, "width");
                removeStyle(styleMap, "height");
                styleMapper.applyStyleMap();
            }
            directParent = directParent.parent();
        }
    }

    /**
     * Reports without checking that the key existed; reportRemovedStyle ignores blank old values,
     * so an absent key adds no metric.
     */
    private void removeStyle(Map<String, String> styleMap, String key) {
        String oldValue = styleMap.get(key);
        styleMap.remove(key);
        reportRemovedStyle(key, oldValue);
    }

    private void reportRemovedStyle(String key, String oldValue) {
        if (StringUtils.isBlank(oldValue)) {
            return;
        }
        // Non-numeric values become part of the metric name, e.g. removing position absolute
        // counts position_absolute_StyleRemoved; numeric values count only when their magnitude
        // exceeds 0.000001, so 0 adds nothing and 12 on margin-top counts
        // margin-top_NonZeroStyleRemoved.
        Matcher matcher = CssPatterns.NUMERIC_VALUE.matcher(oldValue);
        if (!matcher.matches()) {
            metrics.addMetric(key + "_" + oldValue + "_" + "StyleRemoved", null, 1L, null, MetricType.COUNT_METRIC);
        } else if (Math.abs(Float.parseFloat(matcher.group(1))) > 0.000001f) {
            metrics.addMetric(key + "_" + "NonZeroStyleRemoved", null, 1L, null, MetricType.COUNT_METRIC);
        }
    }

    /**
     * Convert img tag's width and height attributes to "%", "pt" or "em"
     * depending on the layout of the image, and put the width into the style
     * attribute.
     *
     * @param img
     */
    public void convertImageDimensions(Node img) {
        StringBuilder styleVal = new StringBuilder("");
        if (img.hasAttr("style")) {
            styleVal = new StringBuilder(img.attr("style"));
        }
        // jsoup returns an empty string for an absent attribute, so an image without numeric width
        // and height makes parseDouble throw NumberFormatException out of process.
        ImageDimensions dim = new ImageDimensions(Double.parseDouble(img.attr("width")), Double.parseDouble(img.attr("height")));
        // Stays null when resolution fails; convertByLayout then takes its unknown-layout branch
        // and converts to points.
        LayoutType layout = null;
        try {
            layout = LayoutTypeResolver.getLayoutType(img);
        } catch (Exception e) {
            logger.warn("Getting layout type failed for image tag "
                    + " with reason " + e.toString());
        }
        // The attributes are removed and the style replaced only when a section was found;
        // otherwise the image keeps its pixel attributes unchanged.
        if (convertImage(img, styleVal, dim, layout)) {
            img.removeAttr("width").removeAttr("height");
            img.attr("style", styleVal.toString());
        }
    }

    private boolean convertImage(Node imgTag, StringBuilder styleVal, ImageDimensions dim, LayoutType layout) {
        if (!convertByLayout(imgTag, dim, layout)) {
            return false;
        }
        appendWidthStyle(dim, layout, styleVal);
        return true;
    }

    /**
     * Only the width goes into the style, with two decimals and the unit set by the conversion;
     * the computed height is dropped along with the height attribute. For example, width 50 in %
     * appends "; width:50.00%; ", with the decimal separator set by CssPatterns.FORMAT_LOCALE.
     */
    private void appendWidthStyle(ImageDimensions dim, LayoutType layout, StringBuilder styleVal) {
        if (styleVal == null) {
            styleVal = new StringBuilder();
        } else {
            styleVal.append("; ");
        }
        styleVal.append("width:")
                .append(String.format(CssPatterns.FORMAT_LOCALE, "%.2f", dim.getWidth()))
                .append(dim.getUnit())
                .append("; ");
    }

    /**
     * Converts the image dimensions according to the layout of the image, using
     * the bounds of the section that contains it.
     * @param imgTag
     * @param dim
     * @param layout
     * @return false if no section bounds are known for the image
     */
    private boolean convertByLayout(Node imgTag, ImageDimensions dim, LayoutType layout) {
        // Both lookups must succeed before any conversion or metric happens; returning false tells
        // convertImage to leave the style alone.
        String sectionDiv = findImageClass(imgTag);
        if(null == sectionDiv)
         {
            return false;
        }
        SectionBounds bounds = sectionBounds.get(sectionDiv);
        if(null == bounds) {
            return false;
        }
        if(LayoutType.BLOCK.equals(layout)) {
            metrics.addMetric("BlockImageFound", null, 1L, null, MetricType.COUNT_METRIC);
            // A block image inside a table cell or list item gets points instead of a percentage,
            // and this is recorded as a Failure of the percentage conversion.
            if(isOutsideTableAndList(imgTag)) {
                convertToPercent(dim, bounds);
                metrics.addMetric("BlockImageDimConvertedToPercentage", "Success", 1L, null, MetricType.COUNT_METRIC);
            } else {
                convertToPoints(dim);
                metrics.addMetric("BlockImageDimConvertedToPercentage", "Failure", 1L, null, MetricType.COUNT_METRIC);
            }
        } else if(LayoutType.INLINE.equals(layout)) {
            metrics.addMetric("InlineImageFound", null, 1L, null, MetricType.COUNT_METRIC);
            convertImageToEm(imgTag, dim);
            metrics.addMetric("InlinImageDimConvertedToEm", "Success", 1L, null, MetricType.COUNT_METRIC);
        } else {
            metrics.addMetric("ImageLayoutUnknown", null, 1L, null, MetricType.COUNT_METRIC);
            convertToPoints(dim);
        }
        return true;
    }

    private void convertToPoints(ImageDimensions dim) {
        dim.setHeight(dim.getHeight() * CssPatterns.PX_TO_PT);
        dim.setWidth(dim.getWidth() * CssPatterns.PX_TO_PT);
        dim.setUnit("pt");
        metrics.addMetric("ImageDimConvertedToPt", "Success", 1L, null, MetricType.COUNT_METRIC);
    }

    /**
     * Scales pixels by 0.75 before dividing by the section size. Example: an 800x300 image in a
     * 400x600 section gives width 150 and height 37.5; width is capped at 100 and height is
     * recomputed from the aspect ratio so the image keeps its shape. When both exceed 100, both
     * become 100 with no aspect correction.
     */
    private void convertToPercent(ImageDimensions dim, SectionBounds bounds) {
        double sectionHeight = bounds.height;
        double sectionWidth = bounds.width;
        double heightPerc = (dim.getHeight() * .75 * 100) / sectionHeight;
        double widthPerc = (dim.getWidth() * .75 * 100) / sectionWidth;
        if(heightPerc >= 100 && widthPerc >= 100)
        {
            heightPerc = 100;
            widthPerc = 100;
        } else if(heightPerc >= 100) {
            heightPerc = 100;
            widthPerc = dim.getAspectRatio() * sectionHeight * 100 / sectionWidth;
        } else if(widthPerc >= 100) {
            widthPerc= 100;
            heightPerc = sectionWidth / dim.getAspectRatio() * 100 / sectionHeight;
        }
        dim.setHeight(heightPerc);
        dim.setWidth(widthPerc);
        dim.setUnit("%");
    }

    private boolean isTableElement(String nodeName) {
        return "table".equals(nodeName) || "tr".equals(nodeName) || "td".equals(nodeName);
    }

    /**
     * Stops at the first table, tr, td or li ancestor and counts which kind it was; other table
     * tags such as th or tbody are not checked.
     */
    private boolean isOutsideTableAndList(Node node) {
        Node directParent = node.parent();
        while (directParent != null) {
            String nodeName = directParent.nodeName().toLowerCase();
            if (isTableElement(nodeName)) {
                metrics.addMetric("ImageFoundInsideTable", null, 1L, null, MetricType.COUNT_METRIC);
                return false;
            }
            if("li".equalsIgnoreCase(nodeName)) {
                // don't convert image inside list
                metrics.addMetric("ImageFoundInsideList", null, 1L, null, MetricType.COUNT_METRIC);
                return false;
            }
            directParent = directParent.parent();
        }
        return true;
    }

    private void convertImageToEm(Node node, ImageDimensions dim) {
        double fontSize = findFontSizeInParents(node);
        convertToEm(dim, fontSize);
    }

    /**
     * Starts at the parent and returns the nearest ancestor's rem size in pixels. Example: a
     * default of 16 and an ancestor with font-size:1.5rem give 24.
     */
    private double findFontSizeInParents(Node node) {
        Node directParent = node.parent();
        while (directParent != null) {
            String fontSize = extractFontSizeRem(directParent);
            if (fontSize != null) {
                return parseFontSize(fontSize);
            } else {
                directParent = directParent.parent();
            }
        }
        return defaultFontSize;
    }

    private String extractFontSizeRem(Node node) {
        if (!node.hasAttr("style")) {
            return null;
        }
        Matcher m = fontSizePattern.matcher(node.attr("style"));
        if (m.find()) {
            return m.group(1); // fontSize in rem
        } else {
            return null;
        }
    }

    private double parseFontSize(String fontSizeStr) {
        return defaultFontSize * Float.valueOf(fontSizeStr);
    }

    /**
     * Width and height are each scaled by CssPatterns.PX_TO_PT and divided by the font size found;
     * a zero font size would give infinite values.
     */
    private void convertToEm(ImageDimensions dim, double fontSizeInPx) {
        dim.setWidth(dim.getWidth() * CssPatterns.PX_TO_PT / fontSizeInPx);
        dim.setHeight(dim.getHeight() * CssPatterns.PX_TO_PT / fontSizeInPx);
        dim.setUnit("em");
    }

    // class of the closest div with a class attribute, starting at the node itself
    private String findImageClass(Node imgTag) {
        if (imgTag == null) {
            return null;
        }
        if ("div".equalsIgnoreCase(imgTag.nodeName()) && imgTag.hasAttr("class")) {
            return imgTag.attr("class");
        } else {
            return findImageClass(imgTag.parent());
        }
    }
}
