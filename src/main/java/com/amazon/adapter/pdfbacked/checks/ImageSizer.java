/*
 * Turns an HTML image element's size settings into a sized image node. applySize reads the CSS
 * width and height (inline over class, via lookupStyle) and the width and height attributes. It
 * parses them with parseLength, derives a missing dimension from the available box's aspect ratio,
 * and sets the attribute sizes times four as pixel attributes on the node. It also gives the node
 * a new paragraph style from createParagraph that holds the CSS sizes. The context, page content
 * and document model are taken once from the ConversionSource and shared by all methods. The other
 * methods find an image resource for a page and test an element's parent.
 */
package com.amazon.adapter.pdfbacked.checks;

import com.amazon.adapter.common.context.core.AdapterContext;
import com.amazon.adapter.common.html.source.ConversionSource;
import com.amazon.adapter.common.page.PageContent;
import com.amazon.document.model.book.DocumentModel;
import com.amazon.B.d.e.model.ImageNode;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.ebook.document.entity.style.Style;
import com.amazon.B.d.e.node2.PropertyKey;
import com.amazon.B.d.e.node2.Unit;
import com.amazon.document.value.Properties;
import com.amazon.document.model.value.PropertyValue;
import com.amazon.error.ErrorCode;
import com.amazon.conversion.ConversionException;
import com.amazon.logging.Logger;
import com.amazon.logging.LoggerFactory;
import com.amazon.style.sheet.rule.builder.RuleBuilder;
import com.amazon.style.sheet.rule.builder.RuleType;
import com.amazon.util.id.IdGenerator;
import com.amazon.yj.layout.sizing.SizingUtils;

public class ImageSizer {

    private static final Logger log = LoggerFactory.getLogger();
    /**
     * CSS size used for both dimensions when the element sets neither a CSS width nor a CSS
     * height.
     */
    private static final String FULL_PERCENT = "100%";
    /**
     * Multiplier for the attribute sizes written on the asset node, so a 100px attribute becomes
     * 400px.
     */
    private static final int SCALE = 4;

    private final DocumentModel documentModel;
    private final AdapterContext context;
    private final PageContent logContext;

    /**
     * Both constructors fill the same three fields from the source, and every later method only
     * reads them.
     */
    public ImageSizer(ConversionSource source, HtmlElement htmlElement) {
        context = source.getContext();
        logContext = source.getPageContent();
        documentModel = source.getContext().getDocumentModel();
    }

    public ImageSizer(ConversionSource source) {
        context = source.getContext();
        logContext = source.getPageContent();
        documentModel = source.getContext().getDocumentModel();
    }

    protected AdapterContext getContext() {
        return context;
    }

    protected PageContent getLogContext() {
        return logContext;
    }

    /**
     * An inline style wins over the class style for the same key. The result is null when neither
     * defines it, which applySize treats as that CSS size being absent.
     */
    private String lookupStyle(HtmlElement e, String key) throws ConversionException {
        String class_val = e.getClassStyles().get(key);
        String inline_val = e.getInlineStyles().get(key);
        if (inline_val != null) {
            return inline_val;
        } else if (class_val != null) {
            return class_val;
        }
        return null;
    }

    /**
     * 
     * @param e HTML element like img or an img inside picture
     * @param width width available for image
     * @param height height available for image
     * @param assetNode image node whose width and height can be set
     * @return true if width and height could be applied, false otherwise
     * @throws ConversionException
     */
    public boolean applySize(HtmlElement e, double width, double height, ImageNode assetNode) throws ConversionException {

        // CSS defined width and height, no effect on svg image scale and position
        String inline_width = lookupStyle(e, "width");
        String inline_height = lookupStyle(e, "height");

        // Actually is the factor for which image element can scale the svg image
        String scale_width = e.getAttributes().get("width");
        String scale_height = e.getAttributes().get("height");

        // These are null both when the CSS size is absent and when it cannot be parsed. The check
        // further down tells the two cases apart by also looking at the raw strings.
        PropertyValue w_inline_width = parseLength(inline_width);
        PropertyValue w_inline_height = parseLength(inline_height);

        PropertyValue rendering_width = null;
        PropertyValue rendering_height = null;

        // Both attributes are required. Without either one, the node is left untouched and the
        // caller gets false.
        if (scale_width == null || scale_height == null) {
            return false;
        }

        // an "auto" scale takes the available size in pixels
        if (scale_width.equals("auto")) {
            // For example, an available width of 300.0 gives the string "300.0px". It parses as
            // 300px here and becomes 300.0 * 4 = 1200 further down.
            scale_width = width + "px";
        }

        if (scale_height.equals("auto")) {
            scale_height = height + "px";
        }

        PropertyValue w_scale_width = parseLength(scale_width);
        PropertyValue w_scale_height = parseLength(scale_height);

        // Zero or negative attribute sizes are rejected, and so are attribute or CSS sizes that
        // cannot be parsed (null).
        if (w_scale_width == null || w_scale_width.getMeasure().getValue() <= 0.0
                || w_scale_height == null || w_scale_height.getMeasure().getValue() <= 0.0
                || (inline_width != null && w_inline_width == null) || (inline_height != null && w_inline_height == null)) {
            return false;
        }
        // Keeping the ratio needs both available dimensions above zero, so the ratio divisions
        // below never divide by zero.
        boolean preserveAspectRatio = (height > 0.0 && width > 0.0);
        // With no CSS size at all, both sizes default to 100%, so the first branch below always
        // runs in that case.
        if (inline_width == null && inline_height == null) {
            w_inline_width = parseLength(FULL_PERCENT);
            w_inline_height = parseLength(FULL_PERCENT);
            inline_width = FULL_PERCENT;
            inline_height = FULL_PERCENT;

        }
        // Both CSS sizes are used as given. When the height is a percentage and the ratio is kept,
        // the attribute height is rederived from the attribute width. For example, available 200
        // by 100 with a 50px attribute width gives (100 / 200) * 50 = 25.0, followed by the unit's
        // name.
        if (inline_width != null && inline_height != null) {
            rendering_width = w_inline_width;
            rendering_height = w_inline_height;
            if (rendering_height.getMeasure().getUnit() == Unit.UNIT_PERCENT && preserveAspectRatio) {
                scale_height = (height  / width) * 
                        w_scale_width.getMeasure().getValue() + w_scale_width.getMeasure().getUnit().getName();
            }
        } else if (inline_width == null && inline_height != null) {
            // Only a CSS height is set. The rendering width is derived in the CSS height's unit:
            // available 400 by 200 with height 50% gives (400 / 200) * 50 = 100 percent. The
            // attribute width is rederived from the attribute height the same way. Without a
            // usable ratio, the rendering width stays null.
            if (preserveAspectRatio) {
                rendering_width = documentModel
                    .createValue((width / height) * w_inline_height.getMeasure().getValue(),
                        w_inline_height.getMeasure().getUnit());
                scale_width = (width / height)* w_scale_height.getMeasure().getValue()
                        + w_scale_height.getMeasure().getUnit().getName();
            }
            rendering_height = w_inline_height;
        } else {
            // Only a CSS width is set. This mirrors the case above, deriving the rendering height
            // and the attribute height from the widths.
            rendering_width = w_inline_width;
            if (preserveAspectRatio) {
                rendering_height = documentModel
                    .createValue((height / width) * w_inline_width.getMeasure().getValue(),
                        w_inline_width.getMeasure().getUnit());
                scale_height = (height / width) * w_scale_width.getMeasure().getValue()
                        + w_scale_width.getMeasure().getUnit().getName();
            }
        }
        // Get width and Height in pixels and multiply with scale
        double asset_width;
        double asset_height;
        // Only a "px" suffix is stripped, so an attribute such as "50%" or "10em" fails to parse
        // and returns false before the node is changed. The raw string is used, not the rounded
        // parse, so "12.6px" gives 12.6 * 4 = 50.4.
        try {
            asset_width = Double.parseDouble(scale_width.replace("px", "")) * SCALE;
            asset_height = Double.parseDouble(scale_height.replace("px","")) * SCALE;
        } catch (NumberFormatException nfe) {
            return false;
        }
        assetNode.getAttributes().set("width", documentModel.createValue(asset_width, Unit.UNIT_PIXEL));
        assetNode.getAttributes().set("height", documentModel.createValue(asset_height, Unit.UNIT_PIXEL));
        // Pixel rendering widths are converted to points with the SizingUtils ratio. Other units,
        // and the rendering height in any unit, pass through unchanged.
        if (rendering_width != null) {
            if (rendering_width.getMeasure().getUnit() == Unit.UNIT_PIXEL) {
                double val = rendering_width.getMeasure().getValue();
                rendering_width = documentModel.createValue(val * SizingUtils.getPixelToPointRatio(),
                        Unit.UNIT_POINT);
            }
        }

        // The new style replaces the node's style, so a true result always means both the size
        // attributes and the style were set.
        assetNode.setStyle(createParagraph(rendering_width, rendering_height));

        return true;
    }

    /**
     * @param rendering_width
     * @param rendering_height
     * @throws ConversionException
     */
    public Style createParagraph(PropertyValue rendering_width, PropertyValue rendering_height)
            throws ConversionException {
        // Paragraph style with the calculated width and height
        RuleBuilder builder = new RuleBuilder();
        // Each call builds a paragraph rule under a newly generated name and has the content
        // factory create a style from the rule's string form.
        builder.setType(RuleType.PARA);
        builder.setName(IdGenerator.generate(true));
        Style parastyle = context.getContentFactory().createStyle(builder.toString());
        Properties parastyleProps = parastyle.getProperties();

        // A null dimension leaves that property unset on the style.
        if (rendering_width != null) {
            parastyleProps.set(PropertyKey.WIDTH, rendering_width);
        }

        if (rendering_height != null) {
            parastyleProps.set(PropertyKey.HEIGHT, rendering_height);
        }

        // Bounds are applied after width and height are set, using the fixed-layout flag from the
        // configuration.
        SizingUtils.applyBounds(parastyle,
                context.getConfig().isFixedLayout(), documentModel);

        return parastyle;
    }

    /**
     * Returns null for null input and for input that cannot be parsed, such as a unit other than
     * those below ("10rem", "2in"). Values are rounded to whole units, so "12.6px" becomes 13px.
     * "auto" means 100%, and a bare number means pixels.
     */
    public PropertyValue parseLength(String length) {
        if (length == null) {
            return null;
        }

        // A null unit marks failure; the unit is set only once a branch has chosen one, and it is
        // cleared again if parsing throws.
        Unit unit = null;
        double value = 0.0;
        try {
            // Suffixes are checked on the trimmed string.
            length = length.trim();
            // Suffixes are tested in this order. "10rem" ends with "em", so it takes the em
            // branch, leaves "10r" after the replace, fails to parse and yields null.
            if (length.endsWith("%")) {
                unit = Unit.UNIT_PERCENT;
                String str = length.trim();
                value = Double.parseDouble(str.replace("%", ""));
            } else if (length.endsWith("em")) {
                unit = Unit.UNIT_EM;
                String str = length.trim();
                value = Double.parseDouble(str.replace("em", ""));
            } else if (length.endsWith("px")) {
                unit = Unit.UNIT_PIXEL;
                String str = length.trim();
                value = Double.parseDouble(str.replace("px", ""));
            } else if (length.endsWith("pt")) {
                unit = Unit.UNIT_POINT;
                String str = length.trim();
                value = Double.parseDouble(str.replace("pt", ""));
            } else if (length.endsWith("auto")) {
                unit = Unit.UNIT_PERCENT;
                value = 100;
            } else if (length.endsWith("mm")) {
                unit = Unit.UNIT_MILLI_METER;
                String str = length.trim();
                value = Double.parseDouble(str.replace("mm", ""));
            } else {
                // Anything without a known suffix must be a plain number and is read as pixels;
                // "2in" throws here.
                unit = Unit.UNIT_PIXEL;
                String str = length;
                value = Double.parseDouble(str);
            }

        } catch (Exception e) {
            log.debug(ErrorCode.YJ_ADAPTER_SVG_DEBUG,
                "Unable to read the value : " + e.getMessage());
            unit = null;
        }

        PropertyValue v = null;
        if (unit != null) {
            // Rounding keeps zero and negative values, for example "-3px" stays -3, because
            // applySize rejects those itself.
            v = documentModel.createValue(Math.round(value), unit);
        }
        return v;
    }

    /**
     * Resolves the image path against the page id of the page content captured at construction.
     */
    public ImageResource computeStyle(String imagePath) throws ConversionException {
        return (findAnchor(logContext.getPageId(), imagePath));
    }

    public ImageResource findAnchor(String pageId, String imagePath) throws ConversionException {

        // Delegates to the context's resource manager. hasSizeMismatch calls this with either the
        // page path or the SVG source path.
        return getContext().getResourceManager().findImageResource(pageId, imagePath,
            true);
    }

    /**
     * An element counts as inline when its parent node's name is neither "div" nor "body",
     * compared exactly as the DOM reports it.
     */
    public boolean isInlineChild(HtmlElement e) throws ConversionException {
        String parent = e.getNode().getParentNode().getNodeName();
        return !(parent.equals("div") || parent.equals("body"));
    }
}
