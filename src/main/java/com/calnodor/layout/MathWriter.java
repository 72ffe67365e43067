/*
 * Writes a math element of the model as OMML through the context's XmlWriter: writeMathElement
 * maps the effect type 0 to 29 to an element name and opens it, adding a Pr properties block when
 * the effect, its Checkable or its matrix columns supply anything. writeProperty turns each
 * property key into a child element, with values mapped through ValueMapper and HorizAlignMapper,
 * and where m:ctrlPr is written it follows the other properties. The opened element is left open
 * for its children; finishMath ends it and calls finish on the writer.
 */
package com.calnodor.layout;

class MathWriter {
    static void writeMathElement(BaseEffect effect, Checkable checkable, WriterContext context) throws Exception {
        XmlWriter out = context.getWriter();
        out.begin();
        // Types 0 and 20 open m:oMath and m:mr with no properties; the argument types 7, 8, 11,
        // 12, 14, 16, 24 and 25 go through writeArgElement and need a LimitedEffect; type 1 writes
        // m:oMathPara; the rest use writeElementWithProps, e.g. type 10 opens m:f and, when
        // needed, m:fPr.
        switch (effect.getType()) {
            case 0:
                out.startElement("m:oMath");
                break;
            case 1:
                writeOMathPara(effect, checkable, context);
                break;
            case 2:
                writeElementWithProps(effect, checkable, context, "m:acc");
                break;
            case 3:
                writeElementWithProps(effect, checkable, context, "m:bar");
                break;
            case 4:
                writeElementWithProps(effect, checkable, context, "m:borderBox");
                break;
            case 5:
                writeElementWithProps(effect, checkable, context, "m:box");
                break;
            case 6:
                writeElementWithProps(effect, checkable, context, "m:d");
                break;
            case 7:
                writeArgElement(effect, checkable, context, "m:deg");
                break;
            case 8:
                writeArgElement(effect, checkable, context, "m:e");
                break;
            case 9:
                writeElementWithProps(effect, checkable, context, "m:eqArr");
                break;
            case 10:
                writeElementWithProps(effect, checkable, context, "m:f");
                break;
            case 11:
                writeArgElement(effect, checkable, context, "m:den");
                break;
            case 12:
                writeArgElement(effect, checkable, context, "m:num");
                break;
            case 13:
                writeElementWithProps(effect, checkable, context, "m:func");
                break;
            case 14:
                writeArgElement(effect, checkable, context, "m:fName");
                break;
            case 15:
                writeElementWithProps(effect, checkable, context, "m:groupChr");
                break;
            case 16:
                writeArgElement(effect, checkable, context, "m:lim");
                break;
            case 17:
                writeElementWithProps(effect, checkable, context, "m:limLow");
                break;
            case 18:
                writeElementWithProps(effect, checkable, context, "m:limUpp");
                break;
            case 19:
                writeElementWithProps(effect, checkable, context, "m:m");
                break;
            case 20:
                out.startElement("m:mr");
                break;
            case 21:
                writeElementWithProps(effect, checkable, context, "m:nary");
                break;
            case 22:
                writeElementWithProps(effect, checkable, context, "m:phant");
                break;
            case 23:
                writeElementWithProps(effect, checkable, context, "m:rad");
                break;
            case 24:
                writeArgElement(effect, checkable, context, "m:sub");
                break;
            case 25:
                writeArgElement(effect, checkable, context, "m:sup");
                break;
            case 26:
                writeElementWithProps(effect, checkable, context, "m:sPre");
                break;
            case 27:
                writeElementWithProps(effect, checkable, context, "m:sSub");
                break;
            case 28:
                writeElementWithProps(effect, checkable, context, "m:sSubSup");
                break;
            case 29:
                writeElementWithProps(effect, checkable, context, "m:sSup");
                break;
            default:
                // A type outside 0 to 29 throws after begin has already been called on the writer.
                throw new IllegalStateException("Please report exception.");
        }
    }

    private static void writeOMathPara(BaseEffect effect, Checkable checkable, WriterContext context) {
        XmlWriter out = context.getWriter();
        out.startElement("m:oMathPara");
        // m:oMathParaPr appears only when the effect holds at least one property; an empty list
        // leaves a bare m:oMathPara.
        if (effect.getSize() > 0) {
            out.startElement("m:oMathParaPr");
            writeProperties(effect, context);
            out.endElement();
        }
    }

    private static void writeElementWithProps(BaseEffect effect, Checkable checkable, WriterContext context, String name) throws Exception {
        XmlWriter out = context.getWriter();
        out.startElement(name);
        // The Pr block is skipped when all three sources are empty, so no empty properties element
        // is written; inside it the order is effect properties, then m:mcs for a matrix, then
        // m:ctrlPr.
        if (effect.getSize() > 0 || hasCtrlProps(checkable) || hasMatrixColumns(effect)) {
            out.startElement(name + "Pr");
            writeProperties(effect, context);
            if (hasMatrixColumns(effect)) {
                writeColumnGroups(((CounterEffect) effect).getCounter(), out);
            }
            writeCtrlProps(checkable, context);
            out.endElement();
        }
    }

    private static boolean hasMatrixColumns(BaseEffect effect) {
        // Only type 19 (m:m) has columns, and its effect must then be a CounterEffect; other types
        // return false without any cast.
        if (effect.getType() == 19) {
            return ((CounterEffect) effect).getCounter().size() != 0;
        }
        return false;
    }

    // Adjacent columns with the same alignment are merged into one m:mc entry with a count.
    private static void writeColumnGroups(MatrixColumns columns, XmlWriter out) {
        out.startElement("m:mcs");
        // run counts equal neighbours so far; a column is written when the next one differs, is
        // missing or run has passed 64, so one group holds at most 65 columns. E.g. alignments L,
        // L, R: index 0 raises run to 2, index 1 writes a group of 2, index 2 writes a group of 1.
        int run = 1;
        for (int index = 0; index < columns.size(); index++) {
            MatrixColumn column = columns.getColumn(index);
            MatrixColumn nextColumn = index + 1 < columns.size() ? columns.getColumn(index + 1) : null;
            if (nextColumn != null && column.getAlignment() == nextColumn.getAlignment() && run <= 64) {
                if (column.getAlignment() == nextColumn.getAlignment()) {
                    run++;
                }
            } else {
                writeColumn(column, run, out);
                run = 1;
            }
        }
        out.endElement();
    }

    private static void writeColumn(MatrixColumn column, int count, XmlWriter out) {
        out.startElement("m:mc");
        out.startElement("m:mcPr");
        // The group takes the alignment of its last column, which equals that of every column in
        // it, and m:count carries the run length.
        out.writeIntElement("m:count", count);
        out.writeValue("m:mcJc", HorizAlignMapper.toValue(column.getAlignment()));
        out.endElement();
        out.endElement();
    }

    private static void writeProperties(PropertyList props, WriterContext context) {
        // Properties are written in list order, key i paired with value i.
        for (int i = 0; i < props.getSize(); i++) {
            writeProperty(props.getKey(i), props.getValue(i), context);
        }
    }

    private static void writeProperty(int key, Object value, WriterContext context) {
        XmlWriter out = context.getWriter();
        // Each key picks one child element and the boxed type its value must have; unknown keys
        // write nothing. Some keys share an element: 15030 and 15290 both write m:pos, and 15040,
        // 15045 and 15280 all write m:chr.
        switch (key) {
            case 15010:
                out.writeValue("m:jc", ValueMapper.toJc(((Integer) value).intValue()));
                break;
            case 15030:
            case 15290:
                out.writeValue("m:pos", ValueMapper.toPos(((Integer) value).intValue()));
                break;
            case 15040:
            case 15045:
            case 15280:
                writeCharProp(out, "m:chr", ((Character) value).charValue());
                break;
            case 15050:
                out.writeBoolValue("m:hideBot", (Boolean) value);
                break;
            case 15060:
                out.writeBoolValue("m:hideTop", (Boolean) value);
                break;
            case 15070:
                out.writeBoolValue("m:hideLeft", (Boolean) value);
                break;
            case 15080:
                out.writeBoolValue("m:hideRight", (Boolean) value);
                break;
            case 15090:
                out.writeBoolValue("m:strikeBLTR", (Boolean) value);
                break;
            case 15100:
                out.writeBoolValue("m:strikeH", (Boolean) value);
                break;
            case 15110:
                out.writeBoolValue("m:strikeTLBR", (Boolean) value);
                break;
            case 15120:
                out.writeBoolValue("m:strikeV", (Boolean) value);
                break;
            case 15130:
                out.writeBoolValue("m:opEmu", (Boolean) value);
                break;
            case 15140:
                out.writeBoolValue("m:aln", (Boolean) value);
                break;
            case 15150:
                writeBreak((BreakSpec) value, out);
                break;
            case 15160:
                out.writeBoolValue("m:noBreak", (Boolean) value);
                break;
            case 15170:
                out.writeBoolValue("m:diff", (Boolean) value);
                break;
            case 15180:
                writeCharProp(out, "m:begChr", ((Character) value).charValue());
                break;
            case 15190:
                writeCharProp(out, "m:endChr", ((Character) value).charValue());
                break;
            case 15200:
                writeCharProp(out, "m:sepChr", ((Character) value).charValue());
                break;
            case 15210:
                out.writeBoolValue("m:grow", (Boolean) value);
                break;
            case 15220:
                out.writeValue("m:shp", ValueMapper.toShape(((Integer) value).intValue()));
                break;
            case 15230:
                {
                    // The short-circuit casts to DocxExporter only for a docx context; a non-docx
                    // context or a non-zero content width gives inline mode true, while a docx
                    // context with width 0 gives false.
                    boolean inlineMode = !context.isDocx() || ((DocxExporter) context).getContentWidth() != 0;
                    out.writeValue("m:baseJc", ValueMapper.toBaseJc(((Integer) value).intValue(), inlineMode));
                    break;
                }
            case 15240:
                out.writeBoolValue("m:maxDist", (Boolean) value);
                break;
            case 15250:
                out.writeBoolValue("m:objDist", (Boolean) value);
                break;
            case 15260:
                out.writeIntValue("m:rSp", (Integer) value);
                break;
            case 15270:
                out.writeIntValue("m:rSpRule", (Integer) value);
                break;
            case 15300:
                {
                    int intValue = (Integer) value;
                    // Value 1 is written as an m:vertJc element with no value; any other number
                    // goes through ValueMapper.toVertJc.
                    if (intValue != 1) {
                        out.writeValue("m:vertJc", ValueMapper.toVertJc(intValue));
                        break;
                    }
                    out.writeEmptyElement("m:vertJc");
                    break;
                }
            case 15310:
                out.writeBoolValue("m:show", (Boolean) value);
                break;
            case 15320:
                out.writeBoolValue("m:transp", (Boolean) value);
                break;
            case 15330:
                out.writeBoolValue("m:zeroAsc", (Boolean) value);
                break;
            case 15340:
                out.writeBoolValue("m:zeroDesc", (Boolean) value);
                break;
            case 15450:
                out.writeBoolValue("m:zeroWid", (Boolean) value);
                break;
            case 15460:
                out.writeValue("m:type", ValueMapper.toType(((Integer) value).intValue()));
                break;
            case 15470:
                out.writeBoolValue("m:plcHide", (Boolean) value);
                break;
            case 15480:
                out.writeIntValue("m:cSp", (Integer) value);
                break;
            case 15490:
                out.writeIntValue("m:cGpRule", (Integer) value);
                break;
            case 15500:
                out.writeIntValue("m:cGp", (Integer) value);
                break;
            case 15510:
                out.writeValue("m:limLoc", ValueMapper.toLimLoc(((Integer) value).intValue()));
                break;
            case 15520:
                out.writeBoolValue("m:subHide", (Boolean) value);
                break;
            case 15530:
                out.writeBoolValue("m:supHide", (Boolean) value);
                break;
            case 15540:
                out.writeBoolValue("m:degHide", (Boolean) value);
                break;
            case 15550:
                out.writeBoolValue("m:alnScr", (Boolean) value);
                break;
            default:
                break;
        }
    }

    static void writeBreak(BreakSpec brk, XmlWriter out) {
        // A default break is a bare m:brk; otherwise the align position is written as decimal
        // text, e.g. 3 gives an m:alnAt attribute of 3.
        if (brk.isDefault()) {
            out.writeEmptyElement("m:brk");
        } else {
            out.writeElementWithAttributes("m:brk", "m:alnAt", Integer.toString(brk.getAlignPos()));
        }
    }

    /**
     * The effect must be a LimitedEffect. m:argPr, OMML's first child of an argument, is written
     * before the control properties, and a level of 0 omits m:argPr entirely.
     */
    private static void writeArgElement(BaseEffect effect, Checkable checkable, WriterContext context, String name) throws Exception {
        XmlWriter out = context.getWriter();
        out.startElement(name);
        int argSize = ((LimitedEffect) effect).getLevel();
        if (argSize != 0) {
            out.startElement("m:argPr");
            out.writeIntElement("m:argSz", argSize);
            out.endElement();
        }
        // The argument element stays open after this, as with the other element writers.
        writeCtrlProps(checkable, context);
    }

    private static boolean hasCtrlProps(Checkable checkable) {
        // isEnabled decides how the Checkable is read: as ShapeProperties when true, as
        // ParagraphProperties when false; the result is whether that list has entries.
        if (checkable.isEnabled()) {
            return ((ShapeProperties) checkable).getSize() != 0;
        }
        return ((ParagraphProperties) checkable).getSize() != 0;
    }

    private static void writeCtrlProps(Checkable checkable, WriterContext context) throws Exception {
        // Returns before opening m:ctrlPr when there is nothing to write, so no empty element
        // appears.
        if (!hasCtrlProps(checkable)) {
            return;
        }
        XmlWriter out = context.getWriter();
        out.startElement("m:ctrlPr");
        if (checkable.isEnabled()) {
            // Shape run properties are written as a:rPr, which needs the context to be a
            // DocxExporter.
            RunPropsWriter.write("a:rPr", (ShapeProperties) checkable, (DocxExporter) context);
        } else {
            ParagraphProperties paragraph = (ParagraphProperties) checkable;
            // Without prefix or suffix the run properties are written once; otherwise prefix and
            // suffix each wrap their own copy, so having both writes them twice.
            if (!paragraph.hasPrefix() && !paragraph.hasSuffix()) {
                MathRunWriter.write(paragraph, null, false, context);
            } else {
                if (paragraph.hasPrefix()) {
                    out.writeElementWithAttrs(paragraph.getPrefix(), context.getAttrs());
                    MathRunWriter.write(paragraph, null, false, context);
                    out.endGroup();
                }
                if (paragraph.hasSuffix()) {
                    out.writeElementWithAttrs(paragraph.getSuffix(), context.getAttrs());
                    MathRunWriter.write(paragraph, null, false, context);
                    out.endGroup();
                }
            }
        }
        out.endElement("m:ctrlPr");
    }

    static void finishMath(XmlWriter out) {
        // Ends the element writeMathElement left open, then finishes the writer.
        out.endElement();
        out.finish();
    }

    private static void writeCharProp(XmlWriter out, String name, char ch) {
        // A zero char becomes an empty m:val, since XML text cannot carry U+0000; an opening
        // parenthesis, for instance, is written as a one-character value.
        String text = ch != 0 ? Character.toString(ch) : "";
        out.startElement(name);
        out.writeAttribute("m:val", text);
        out.endElement(name);
    }
}
