/*
 * Converts between a TextFormat and a ParagraphProperties map keyed by numeric ids. toStyleMap
 * writes indents, size, four colours, bold, italic, spacing, alignment, flow, fill, outline and
 * inline items into the map, and applyTo reads a map back into a TextFormat. applyTo handles only
 * the keys in its switch, so the entries at 830, 825, 810, 815 and 820 are not read back. Colours
 * pass through ColorNames and ColorValue using the given ThemeContext.
 */
package com.calnodor.layout;

import app.stream.Codes;
import app.stream.Strings;
import app.stream.PatternData;

class StyleConverter {
    static ParagraphProperties toStyleMap(TextFormat props, ThemeContext context) {
        ParagraphProperties styleMap = new ParagraphProperties();
        // Indents are stored at twice getValue(). applyTo halves them with integer division and
        // multiplies by 100, so a stored 15 comes back as Measure(700).
        styleMap.set(190, Integer.valueOf(props.getLeftIndent().getValue() * 2));
        styleMap.set(220, Integer.valueOf(props.getRightIndent().getValue() * 2));
        // Size is stored in the form Codes encodes it. applyTo decodes it, truncates to int and
        // multiplies by 100.
        styleMap.set(150, Integer.valueOf(Codes.encodeSize(props.getSize().getValue())));
        styleMap.set(230, toFillValue(props.getColor(), 131076, context));
        styleMap.set(270, toFillValue(props.getBackColor(), 131074, context));
        styleMap.set(235, toFillValue(props.getBorderColor(), 131075, context));
        // Key 240 falls back to the main colour when no alternate colour is set.
        styleMap.set(240, toFillValue(props.getAltColor() == null ? props.getColor() : props.getAltColor(), 131076, context));
        styleMap.set(60, Boolean.valueOf(props.isBold()));
        styleMap.set(70, Boolean.valueOf(props.isItalic()));
        styleMap.set(140, Integer.valueOf(props.getSpacing()));
        addAlignment(styleMap, props.getAlignment());
        addFlow(styleMap, props.getFlow());
        // Only fill kind 5 gets pattern data at key 160, while the converted fill goes to 830 for
        // every kind.
        if (props.getFill().getKind() == 5) {
            styleMap.set(160, props.getFill().getPattern().toData(context, null));
        }
        styleMap.set(830, SpecConverter.convert(props.getFill()));
        styleMap.set(825, SpecConverter.convertOutline(props.getOutline(), false));
        addInlines(styleMap, props.getInlines());
        return styleMap;
    }

    private static ColorValue toFillValue(ColorSpec fill, int fallback, ThemeContext context) {
        // A null spec, or one that formats to no text, uses the fallback code; an unset back
        // colour, for example, becomes ColorValue.fromCode(131074).
        String value = fill != null ? ColorNames.format(fill.getValue(), context) : "";
        return Strings.hasText(value) ? ColorValue.parse(value) : ColorValue.fromCode(fallback);
    }

    private static void addInlines(ParagraphProperties target, InlineList inlines) {
        for (InlineItem item : inlines) {
            InlineItem value = item.cloneItem();
            // Kinds 5, 6 and 7 go to keys 810, 815 and 820, with the spec converted for 5 and 6.
            // Other kinds are ignored, and a later item of the same kind sets its key again.
            switch (item.getKind()) {
                case 5:
                    LineItem rule = (LineItem) value;
                    rule.setSpec(SpecConverter.convert(rule.getSpec()));
                    target.set(810, rule);
                    break;
                case 6:
                    // As with the other kinds, the clone is changed and stored here, not the
                    // original item.
                    FrameItem entry = (FrameItem) value;
                    entry.setSpec(SpecConverter.convert(entry.getSpec()));
                    target.set(815, entry);
                    break;
                case 7:
                    target.set(820, value);
                    break;
            }
        }
    }

    private static void addAlignment(ParagraphProperties target, int alignment) {
        // Alignment 1 and 2 each set their own key to true. Any other value adds no key, so
        // applyTo leaves the target's alignment as it is.
        switch (alignment) {
            case 1:
                target.set(80, Boolean.TRUE);
                return;
            case 2:
                target.set(300, Boolean.TRUE);
                return;
            default:
                return;
        }
    }

    private static void addFlow(ParagraphProperties target, int flow) {
        // Flow follows the same scheme, with keys 110 and 120.
        switch (flow) {
            case 1:
                target.set(110, Boolean.TRUE);
                return;
            case 2:
                target.set(120, Boolean.TRUE);
                return;
            default:
                return;
        }
    }

    static void applyTo(TextFormat props, ParagraphProperties styles, ThemeContext context) {
        // A null map leaves props unchanged.
        if (styles == null) {
            return;
        }
        // Entries are applied in keyAt order, so when 80 and 300 (or 110 and 120) are both
        // present, the later one wins, and a false value resets alignment or flow to 0. Each value
        // is cast to the type toStyleMap stores for its key.
        for (int i = 0; i < styles.size(); i++) {
            int key = styles.keyAt(i);
            Object value = styles.get(key);
            switch (key) {
                case 60:
                    props.setBold(((Boolean) value).booleanValue());
                    break;
                case 70:
                    props.setItalic(((Boolean) value).booleanValue());
                    break;
                case 80:
                    props.setAlignment(((Boolean) value).booleanValue() ? 1 : 0);
                    break;
                case 110:
                    props.setFlow(((Boolean) value).booleanValue() ? 1 : 0);
                    break;
                case 120:
                    props.setFlow(((Boolean) value).booleanValue() ? 2 : 0);
                    break;
                case 140:
                    props.setSpacing(((Integer) value).intValue());
                    break;
                case 150:
                    props.setSize(new Measure(((int) Codes.decodeSize(((Integer) value).intValue())) * 100));
                    break;
                case 160:
                    props.setFill(new PatternFill(PatternConverter.fromData((PatternData) value)));
                    break;
                case 190:
                    props.setLeftIndent(new Measure(((Integer) value).intValue() / 2 * 100));
                    break;
                case 220:
                    props.setRightIndent(new Measure(((Integer) value).intValue() / 2 * 100));
                    break;
                case 230:
                    // Each colour key installs a new ColorSpec and then sets its value, resolved
                    // against the context.
                    props.setColor(new ColorSpec());
                    props.getColor().setValue(ColorValue.fromValue(value, context));
                    break;
                case 235:
                    props.setBorderColor(new ColorSpec());
                    props.getBorderColor().setValue(ColorValue.fromValue(value, context));
                    break;
                case 240:
                    props.setAltColor(new ColorSpec());
                    props.getAltColor().setValue(ColorValue.fromValue(value, context));
                    break;
                case 270:
                    props.setBackColor(new ColorSpec());
                    props.getBackColor().setValue(ColorValue.fromValue(value, context));
                    break;
                case 300:
                    props.setAlignment(((Boolean) value).booleanValue() ? 2 : 0);
                    break;
            }
        }
    }

    /** ShapeProperties.applyTo: the properties' map applied to the text format, theme colours left unresolved. */
    static void apply(ShapeProperties shape, ParagraphProperties styles, TextFormat target) {
        applyTo(target, styles, null);
    }
}
