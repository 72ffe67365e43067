package com.calnodor.layout;

import common.NameIndex;

/**
 * Office math in WordML (m:oMath, m:oMathPara): each math element becomes an equation node
 * (TextRun, node type 33) holding the effect of its type, the types MathWriter writes back (0
 * m:oMath to 29 m:sSup). The element's property child (m:fPr, m:radPr ...) fills the effect,
 * m:argPr the argument's size, m:mcs a matrix's columns and m:ctrlPr the node's run properties;
 * the runs and other inline content are read into the node as in a paragraph.
 */
final class MathReader {
    /** The element names indexed by effect type (RtfMathWriter.ELEMENTS, MathWriter's elements). */
    private static final NameIndex ELEMENTS = new NameIndex(RtfMathWriter.ELEMENTS);
    /** The property elements MathWriter.writeProperty writes, by their keys in PROPERTY_KEYS. */
    private static final NameIndex PROPERTIES = new NameIndex("jc", "pos", "chr", "hideBot", "hideTop", "hideLeft", "hideRight",
            "strikeBLTR", "strikeH", "strikeTLBR", "strikeV", "opEmu", "aln", "brk", "noBreak", "diff", "begChr", "endChr",
            "sepChr", "grow", "shp", "baseJc", "maxDist", "objDist", "rSp", "rSpRule", "vertJc", "show", "transp",
            "zeroAsc", "zeroDesc", "zeroWid", "type", "plcHide", "cSp", "cGpRule", "cGp", "limLoc", "subHide",
            "supHide", "degHide", "alnScr", "mcs", "ctrlPr", "argSz");
    /**
     * Parallel to PROPERTIES for its first 42 names (jc to alnScr): a name's key sits at the same
     * index. mcs, ctrlPr and argSz lie past the end and get their own cases in readProperties, so
     * a name added before them needs a key added here at the same place.
     */
    private static final int[] PROPERTY_KEYS = {15010, 15030, 15040, 15050, 15060, 15070, 15080,
            15090, 15100, 15110, 15120, 15130, 15140, 15150, 15160, 15170, 15180, 15190,
            15200, 15210, 15220, 15230, 15240, 15250, 15260, 15270, 15300, 15310, 15320,
            15330, 15340, 15450, 15460, 15470, 15480, 15490, 15500, 15510, 15520,
            15530, 15540, 15550};

    private MathReader() {
    }

    static void readMath(ParseContext ctx) throws Exception {
        // The reader is on m:oMath, whose node gets type 0; m:oMathPara gets type 1.
        readElement(ctx, 0);
    }

    static void readMathPara(ParseContext ctx) throws Exception {
        readElement(ctx, 1);
    }

    /** One math element and its children, as a node of the given type added to the open node. */
    private static void readElement(ParseContext ctx, int type) throws Exception {
        StyleElementReader reader = ctx.getReader();
        TextRun node = new TextRun(ctx.getSection(), createEffect(type));
        // Pushed before the children are read, so that nested elements and runs land inside this
        // node. closeNode(33) ends it.
        ctx.pushNode(node);
        // Taken before the loop because nextElement(name) reads this element's children up to its
        // end, while currentName moves to each child in turn.
        String name = reader.currentName();
        while (reader.nextElement(name)) {
            String child = reader.currentName();
            // A child that is itself a math element recurses, so nesting in the file becomes
            // nesting in the node tree.
            int childType = ELEMENTS.indexOf(child);
            if (childType >= 0) {
                readElement(ctx, childType);
            } else if (child.equals(name + "Pr") || "argPr".equals(child) || "ctrlPr".equals(child)) {
                readProperties(ctx, node);
            } else {
                // Anything else, runs included, is read as inline paragraph content.
                HeaderHandler.readInlineElement(ctx);
            }
        }
        ctx.closeNode(33);
    }

    /**
     * A property element (or a lone m:ctrlPr): the values MathWriter writes, read back into the
     * node's effect under the same keys. m:pos and m:chr take the key of the element's type.
     */
    private static void readProperties(ParseContext ctx, TextRun node) throws Exception {
        StyleElementReader reader = ctx.getReader();
        BaseEffect effect = node.getEffect();
        // A lone m:ctrlPr holds run properties rather than a property list, so it is read
        // directly.
        if ("ctrlPr".equals(reader.currentName())) {
            readControlProperties(ctx, node);
            return;
        }
        String name = reader.currentName();
        while (reader.nextElement(name)) {
            int index = PROPERTIES.indexOf(reader.currentName());
            if (index < 0) {
                // Unknown property elements are skipped whole so the reader stays in step.
                reader.skip();
                continue;
            }
            // Past the keyed names: mcs, ctrlPr and argSz. argSz sets the effect's level from its
            // m:val, 0 by default.
            if (index >= PROPERTY_KEYS.length) {
                switch (reader.currentName()) {
                    case "mcs":
                        // The effect must be a CounterEffect, which createEffect gives for type
                        // 19; any other effect throws ClassCastException here.
                        readColumns(reader, (CounterEffect) effect);
                        break;
                    case "ctrlPr":
                        readControlProperties(ctx, node);
                        break;
                    default:
                        ((LimitedEffect) effect).setLevel(reader.getIntVal(0));
                        break;
                }
                continue;
            }
            int key = PROPERTY_KEYS[index];
            // m:groupChr keeps pos and chr under its own keys, 15290 and 15280, and type 21 keeps
            // its chr under 15045. readValue handles these keys as well.
            if (effect.getType() == 15 && (key == 15030 || key == 15040)) {
                key = key == 15030 ? 15290 : 15280;
            } else if (effect.getType() == 21 && key == 15040) {
                key = 15045;
            }
            effect.putProperty(key, readValue(reader, key));
        }
    }

    /** The value of one property element, of the type MathWriter.writeProperty casts it to. */
    private static Object readValue(StyleElementReader reader, int key) {
        String value = reader.getValAttribute();
        switch (key) {
            case 15010:
            case 15030:
            case 15220:
            case 15230:
            case 15290:
            case 15460:
            case 15510:
                return ValueMapper.toMathValue(key, value);
            case 15300:
                // A bare m:vertJc is the value 1, as MathWriter writes it.
                return value == null ? 1 : ValueMapper.toMathValue(key, value);
            case 15040:
            case 15045:
            case 15180:
            case 15190:
            case 15200:
            case 15280:
                // Only the first character of m:val counts. A missing or empty value gives the
                // char 0.
                return value == null || value.isEmpty() ? (char) 0 : value.charAt(0);
            case 15150:
                // m:brk's value is its m:alnAt attribute, 0 when it is absent.
                return new BreakSpec(reader.getIntAttribute("alnAt", 0));
            case 15260:
            case 15270:
            case 15480:
            case 15490:
            case 15500:
                return reader.getIntVal(0);
            default:
                // Every other key is read as an on/off value from m:val.
                return reader.getValAsBool();
        }
    }

    /** m:mcs: each m:mc adds m:count columns of its m:mcJc alignment. */
    private static void readColumns(StyleElementReader reader, CounterEffect matrix) {
        while (reader.nextElement("mcs")) {
            // Reset for each m:mc: one column at alignment 0 unless m:count or m:mcJc says
            // otherwise. An m:count without a number gives 1.
            int count = 1;
            int alignment = 0;
            while (reader.nextElement("mc")) {
                while (reader.nextElement("mcPr")) {
                    if ("count".equals(reader.currentName())) {
                        count = reader.getIntVal(1);
                    } else if ("mcJc".equals(reader.currentName())) {
                        alignment = HorizAlignMapper.toAlignment(reader.getValAttribute());
                    }
                    reader.skip();
                }
            }
            // For example, m:count 3 adds three columns, all with that m:mc's alignment.
            for (int i = 0; i < count; i++) {
                matrix.getCounter().add(new MatrixColumn(alignment));
            }
        }
    }

    /** m:ctrlPr: its w:rPr are the node's run properties. */
    private static void readControlProperties(ParseContext ctx, TextRun node) throws Exception {
        StyleElementReader reader = ctx.getReader();
        while (reader.nextElement("ctrlPr")) {
            if ("rPr".equals(reader.currentName())) {
                // Fills the node's own run properties in place.
                RunPropertyReader.readRunProperties(ctx, node.getRunProperties());
            } else {
                reader.skip();
            }
        }
    }

    private static BaseEffect createEffect(int type) {
        switch (type) {
            case 0:
                return new NullEffect();
            case 1:
                return new LevelEffect();
            case 2:
                return new FractionAttributes();
            case 3:
                return new AlignAttributes();
            case 4:
                return new FenceAttributes();
            case 6:
                return new DelimiterProps();
            case 9:
                return new SpacingAttributes();
            case 10:
                return new ShieldEffect();
            case 13:
                return new BurnEffect();
            case 17:
                return new FrozenEffect();
            case 18:
                return new FractionMatcher();
            case 19:
                return new CounterEffect();
            case 20:
                return new FlagEffect();
            case 21:
                return new SymbolEffect();
            case 22:
                return new SpacingProps();
            case 23:
                return new SleepEffect();
            case 26:
                return new PoisonEffect();
            case 27:
                return new IntegralLayout();
            case 28:
                return new PhaseEffect();
            case 29:
                return new LargeOperatorLayout();
            // Box and group character share one effect class that keeps their type. Any type
            // without a case gets a LimitedEffect.
            case 5:
            case 15:
                return new MathObjectEffect(type);
            default:
                return new LimitedEffect(type);
        }
    }
}
