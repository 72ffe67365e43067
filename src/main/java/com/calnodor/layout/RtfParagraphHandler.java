/*
 * Turns RTF paragraph-level control words into settings on the current scope's property set, as a
 * handler layered on RtfWordHandler. handleControl looks each keyword up in paragraphControlWords
 * and branches on its index; indices it has no case for go to handleDataControl, and
 * handleNumericControl covers keywords resolved through RtfNumericControls lookups. Tab alignment
 * and leader collect in a TabBuilder until a position keyword adds it to the tab list. The
 * numbering-revision keywords fill a lazily created BorderData through byte counters that
 * \pnrstart resets and \pnrstop finishes. \pard clears everything again through reset.
 */
package com.calnodor.layout;

import util.KeywordTable;
import util.TextEncoding;
import app.stream.Strings;
import util.ByteStream;

/**
 * Every property write goes through props(), so each keyword lands in whichever scope activeScope
 * picks at the moment it is read.
 */
class RtfParagraphHandler extends RtfWordHandler {

    /**
     * Holds the alignment and leader of the tab stop being built; flushTabStop adds it to the tab
     * list and replaces it, so these settings apply only to the next \tx or \tb.
     */
    private TabBuilder tabBuilder = new TabBuilder();

    /**
     * Fixed scope from the two-argument constructor; when null, each call uses the parser state's
     * current scope instead.
     */
    private ParseScope scope;

    /**
     * Created by ensureBorderData on the first \pnrauth, \pnrdate or \pnrnot, filled by the later
     * pnr byte keywords, and set back to null by reset.
     */
    private BorderData borderData;

    /**
     * Parameter of the last \pnrstart; it decides which counter that keyword resets and what
     * \pnrstop does.
     */
    private int groupType;

    /**
     * Collects the \pnrxst bytes of group 0; a new stream is made on each \pnrstart 0.
     */
    private ByteStream blob;

    /**
     * Next slot in the nine level-mask bytes filled by \pnrrgb; it stops at 9.
     */
    private int byteIndex;

    /**
     * Count of \pnrnfc bytes read, up to 18, which form nine two-byte values.
     */
    private int shortIndex;

    /**
     * Holds the low byte of a \pnrnfc pair until its high byte arrives.
     */
    private int shortAccum;

    /**
     * Count of \pnrpnbr bytes read, up to 36, which form nine four-byte values.
     */
    private int colorByteIndex;

    /**
     * The position of each keyword is the case number used in handleControl and handleDataControl,
     * so inserting or reordering entries shifts every later case.
     */
    private static final KeywordTable paragraphControlWords = new KeywordTable(
        "\\pard", "\\intbl", "\\itap", "\\hyphpar", "\\noline",
        "\\nowidctlpar", "\\nocwrap", "\\widctlpar", "\\pagebb", "\\sbys",
        "\\s", "\\fi", "\\sb", "\\sa", "\\lisb",
        "\\lisa", "\\culi", "\\curi", "\\cufi", "\\adjustright",
        "\\sbauto", "\\saauto", "\\nosnaplinegrid", "\\nooverflow", "\\nowwrap",
        "\\aspalpha", "\\aspnum", "\\toplinepunct", "\\pararsid", "\\keep",
        "\\keepn", "\\brdrl", "\\brdrr", "\\brdrt", "\\brdrb",
        "\\brdrbtw", "\\brdrbar", "\\ls", "\\ilvl", "\\dropcapt",
        "\\dropcapli", "\\contextualspace", "\\ltrpar", "\\rtlpar", "\\li",
        "\\ri", "\\lin", "\\rin", "\\sl", "\\slmult",
        "\\level", "\\outlinelevel", "\\tqr", "\\tqc", "\\tqdec",
        "\\tb", "\\jclisttab", "\\tx", "\\absw", "\\absh",
        "\\posnegx", "\\posx", "\\posnegy", "\\posy", "\\nowrap",
        "\\overlay", "\\wrapdefault", "\\wraparound", "\\wraptight", "\\wrapthrough",
        "\\abslock", "\\dfrmtxtx", "\\dfrmtxty", "\\shading", "\\cbpat",
        "\\cfpat", "\\prauth", "\\prdate", "\\absnoovrlp", "\\indmirror",
        "\\ipgp", "\\txbxtwno", "\\txbxtwalways", "\\txbxtwfirstlast", "\\txbxtwfirst",
        "\\txbxtwlast", "\\spv", "\\fafixed", "\\tleq", "\\brdrdashdot",
        "\\brdrdashdotdot", "\\qk", "\\qt", "\\pnrauth", "\\pnrdate",
        "\\pnrnot", "\\pnrstart", "\\pnrstop", "\\pnrxst", "\\pnrrgb",
        "\\pnrnfc", "\\pnrpnbr", "\\dxfrtext"
    );

    RtfParagraphHandler(RtfParserState state) {
        super(state);
    }

    /**
     * The given scope overrides the state's current scope for every property write this handler
     * makes.
     */
    RtfParagraphHandler(RtfParserState state, ParseScope scope) {
        super(state);
        this.scope = scope;
    }

    /**
     * Returns true when the keyword was consumed; any index without a case here, including -1 for
     * unknown keywords, goes to handleDataControl, whose result is returned.
     */
    @Override
    protected boolean handleControl(ControlReader control) throws Exception {
        switch (paragraphControlWords.indexOf(control.getKeyword())) {
            case 0:
                reset();
                break;
            case 1:
                // A parameter of exactly 0 leaves the table, while a bare \intbl or any other
                // value enters one.
                if (control.getParameterLength() > 0 && control.getParameter() == 0) {
                    getState().getTableTracker().exitTable();
                } else {
                    getState().getTableTracker().enterTable();
                }
                // After the table change, a node of type 8 on top of the stack is popped unless it
                // is a style cell.
                if (getState().getNodeStack().peek().getNodeType() == 8
                    && !((ElementNode) getState().getNodeStack().peek()).isStyleCell()) {
                    getState().getNodeStack().pop();
                }
                break;
            case 2:
                // \itap passes its parameter to applyPageWidth, which uses it as the table nesting
                // level.
                applyPageWidth(control.getParameter());
                break;
            case 3:
                // The attribute stores the inverse of the keyword's enabled flag.
                props().setAttr(1410, !control.isEnabled());
                break;
            case 4:
                props().setAttr(1130, true);
                break;
            case 5:
                props().setAttr(1470, false);
                break;
            case 6:
                props().setAttr(1070, false);
                break;
            case 7:
                props().setAttr(1470, true);
                break;
            case 8:
                props().setAttr(1060, true);
                break;
            case 9:
                props().setAttr(1030, true);
                break;
            case 10:
                // The \s parameter is mapped through the state's style lookup before it is stored,
                // with 0 as the second argument.
                props().setAttr(1000, getState().getStyleIndex((Integer)control.getParameter(), 0));
                break;
            case 11:
                props().setAttr(1170, control.getParameter());
                break;
            case 12:
                props().setAttr(1200, control.getParameter());
                break;
            case 13:
                props().setAttr(1220, control.getParameter());
                break;
            case 14:
                props().setAttr(1205, control.getParameter());
                break;
            case 15:
                props().setAttr(1225, control.getParameter());
                break;
            case 16:
                props().setAttr(1165, control.getParameter());
                break;
            case 17:
                props().setAttr(1155, control.getParameter());
                break;
            case 18:
                props().setAttr(1175, control.getParameter());
                break;
            case 19:
                props().setAttr(1270, true);
                break;
            case 20:
                props().setAttr(1210, control.isEnabled());
                break;
            case 21:
                props().setAttr(1230, control.isEnabled());
                break;
            case 22:
                props().setAttr(1260, false);
                break;
            case 23:
                props().setAttr(1090, false);
                break;
            case 24:
                props().setAttr(1080, false);
                break;
            case 25:
                props().setAttr(1240, true);
                break;
            case 26:
                props().setAttr(1250, true);
                break;
            case 27:
                props().setAttr(1100, true);
                break;
            case 28:
                props().setAttr(1580, control.getParameter());
                break;
            case 29:
                props().setAttr(1040, true);
                break;
            case 30:
                props().setAttr(1050, true);
                break;
            case 31:
                // Each border side passes its own attribute key to startParagraphBorder; later
                // border keywords apply to the side started last.
                getState().startParagraphBorder(props(), 1360);
                break;
            case 32:
                getState().startParagraphBorder(props(), 1380);
                break;
            case 33:
                getState().startParagraphBorder(props(), 1350);
                break;
            case 34:
                getState().startParagraphBorder(props(), 1370);
                break;
            case 35:
                getState().startParagraphBorder(props(), 1390);
                break;
            case 36:
                getState().startParagraphBorder(props(), 1400);
                break;
            case 37:
                props().setAttr(1120, control.getParameter());
                break;
            case 38:
                int shadow = control.getParameter();
                // negative values are read back as an unsigned byte
                if (shadow < 0) {
                    // For example, a parameter of -1 becomes 255 and -2 becomes 254.
                    shadow = 256 + shadow;
                }
                props().setAttr(1110, shadow);
                break;
            case 39:
                props().setAttr(1440, control.getParameter());
                break;
            case 40:
                props().setAttr(1450, control.getParameter());
                break;
            case 41:
                props().setAttr(1022, true);
                break;
            case 42:
                props().setAttr(1560, false);
                break;
            case 43:
                props().setAttr(1560, true);
                break;
            case 44:
                // hasLegacyIndents chooses which attribute \li writes; \lin below always writes
                // the one used in the legacy case.
                props().setAttr((getState().hasLegacyIndents()) ? 1160 : 1620, control.getParameter());
                break;
            case 45:
                props().setAttr((getState().hasLegacyIndents()) ? 1150 : 1630, control.getParameter());
                break;
            case 46:
                props().setAttr(1160, control.getParameter());
                break;
            case 47:
                props().setAttr(1150, control.getParameter());
                break;
            case 48:
                int  proportionalFlag = control.getParameter();
                // The sign picks the rule and the magnitude the spacing: -240 stores 240 with rule
                // 1, and 360 stores 360 with rule 0.
                props().setLineSpacing(Math.abs(proportionalFlag));
                props().setLineSpacingRule((proportionalFlag >= 0) ? 0 : 1);
                break;
            case 49:
                // When disabled, the rule already set by \sl stays as it is.
                if (control.isEnabled()) {
                    props().setLineSpacingRule(2);
                }
                break;
            case 50:
            case 51:
                props().setAttr(1280, control.getParameter());
                break;
            case 52:
                // Alignment is only recorded here; the tab stop is added when a \tx or \tb
                // follows.
                this.tabBuilder.setAlignment(2);
                break;
            case 53:
                this.tabBuilder.setAlignment(1);
                break;
            case 54:
                this.tabBuilder.setAlignment(3);
                break;
            case 55:
                this.tabBuilder.setAlignment(4);
                // \tb sets its own alignment and adds the stop at once, using its parameter as the
                // position.
                flushTabStop(control);
                break;
            case 56:
                this.tabBuilder.setAlignment(6);
                break;
            case 57:
                flushTabStop(control);
                break;
            case 58:
                props().setAttr(1310, control.getParameter());
                break;
            case 59:
                // The magnitude and the sign are stored apart: -500 gives 500 with sign code 1,
                // and 0 gives 0 with sign code 2.
                props().setAttr(1420, Math.abs(control.getParameter()));
                props().setAttr(1430, signCode(control.getParameter()));
                break;
            case 60:
            case 61:
                props().setAttr(1292, control.getParameter());
                break;
            case 62:
            case 63:
                props().setAttr(1302, control.getParameter());
                break;
            case 64:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
                // All six wrap keywords share one attribute, and RtfValueMapper picks its value
                // from the keyword text.
                props().setAttr(1340, RtfValueMapper.toWrapType(control.getKeyword()));
                break;
            case 70:
                props().setAttr(1520, control.isEnabled());
                break;
            case 71:
                // \dfrmtxtx: the horizontal distance from the text (1490), \dfrmtxty the vertical one (1500).
                props().setAttr(1490, control.getParameter());
                break;
            case 72:
                props().setAttr(1500, control.getParameter());
                break;
            case 73:
                RtfParagraphUtil.applyShadingPercent(paraGroup(), control);
                break;
            case 74:
                RtfParagraphUtil.applyBackgroundPattern(getState(), paraGroup(), control);
                break;
            case 75:
                RtfParagraphUtil.applyForegroundPattern(getState(), paraGroup(), control);
                break;
            case 76:
                // The parameter is an index into the state's revision author table; the author is
                // stored on the state, not on the paragraph properties.
                getState().setRevisionAuthor(getState().getRevisionAuthors().getAuthor(control.getParameter()));
                break;
            case 77:
                getState().setRevisionDate(RtfValueMapper.toDateTime(control.getParameter()));
                break;
            case 78:
                props().setAttr(1660, control.isEnabled());
                break;
            case 79:
                props().setAttr(1145, true);
                break;
            case 80:
                props().setAttr(1585, control.getParameter());
                break;
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
                // The five text-box wrap keywords store one attribute whose value comes from the
                // keyword text.
                props().setAttr(1590, RtfValueMapper.toTextboxWrap(control.getKeyword()));
                break;
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
                // These keywords are passed on to the parser state by name.
                getState().handleKeyword(control.getKeyword());
                break;
            case 91:
                int lineSpacing = control.getParameter();
                // Only the parameters 10 and 20 get their own values; any other value, including a
                // missing one, stores 8.
                if (lineSpacing == 10) {
                    props().setAttr(1020, 5);
                } else if (lineSpacing == 20) {
                    props().setAttr(1020, 7);
                } else {
                    props().setAttr(1020, 8);
                }
                break;
            case 92:
                props().setAttr(1020, 9);
                break;
            default:
                // The index is computed again inside handleDataControl.
                return handleDataControl(control);
        }
        return true;
    }

    /**
     * Parameters above 31681 are ignored, leaving the nesting level unchanged.
     */
    private void applyPageWidth(int page) {
        if (page <= 31681) {
            getState().getTableTracker().setNestingLevel(page);
        }
    }

    /**
     * Handles the numbering-revision and frame-distance keywords at indices 93 to 102, and returns
     * false for any other keyword so the caller can try elsewhere.
     */
    private boolean handleDataControl(ControlReader control) throws Exception {
        switch (paragraphControlWords.indexOf(control.getKeyword())) {
            case 93:
                ensureBorderData();
                borderData.setAuthor(getState().getRevisionAuthors().getAuthor(control.getParameter()));
                break;
            case 94:
                ensureBorderData();
                borderData.setDateTime(RtfValueMapper.toDateTime(control.getParameter()));
                break;
            case 95:
                ensureBorderData();
                // ensureBorderData has just set revised to true, so this reset must come after
                // that call.
                borderData.setRevised(false);
                borderData.setUnchanged(true);
                break;
            case 96:
                setGroupType(control);
                break;
            case 97:
                finishGroup();
                break;
            case 98:
                // Only the low eight bits of the parameter are written.
                blob.write((byte)control.getParameter());
                break;
            case 99:
                // Bytes past the ninth are dropped until \pnrstart 1 resets the index.
                if (this.byteIndex < 9) {
                    borderData.getLevelMasks()[this.byteIndex++] = (byte) control.getParameter();
                }
                break;
            case 100:
                // two consecutive bytes form one value, stored once the high byte is read
                if (this.shortIndex < 18) {
                    int shift = this.shortIndex & 1;
                    this.shortAccum |= (((byte) control.getParameter()) & 0xFF) << shift * 8;
                    // For example, 0x34 at index 0 and then 0x12 at index 1 leave 0x1234 in
                    // numberFormats[0].
                    if (Strings.isOdd((long) this.shortIndex)) {
                        borderData.getNumberFormats()[this.shortIndex / 2] = this.shortAccum;
                        this.shortAccum = 0;
                    }
                    this.shortIndex++;
                }
                break;
            case 101:
                // four consecutive bytes form one value, least significant first
                if (this.colorByteIndex < 36) {
                    // For example, byte 5 goes to word 1 at bit shift 8. Bytes are ORed into the
                    // stored words, so bits already set stay set.
                    int wordIndex = this.colorByteIndex / 4;
                    int byteShift = this.colorByteIndex & 3;
                    borderData.getLevelNumbers()[wordIndex] |= (((byte) control.getParameter()) & 0xFF) << byteShift * 8;
                    this.colorByteIndex++;
                }
                break;
            case 102:
                // The frame's distance from the text on all sides: horizontal (1490) and vertical (1500).
                props().setAttr(1490, control.getParameter());
                props().setAttr(1500, control.getParameter());
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Stores the \pnrstart parameter and resets the counter or buffer for that group; values
     * outside 0 to 3 are stored without any reset.
     */
    private void setGroupType(ControlReader control) throws Exception {
        this.groupType = control.getParameter();
        switch (this.groupType) {
            case 0:
                blob = new ByteStream();
                break;
            case 1:
                this.byteIndex = 0;
                break;
            case 2:
                this.shortAccum = 0;
                shortIndex = 0;
                break;
            case 3:
                this.colorByteIndex = 0;
                break;
        }
    }

    /**
     * Only group 0 has work at \pnrstop; other group types finish without action.
     */
    private void finishGroup() {
        switch (this.groupType) {
            case 0:
                decodeBlob();
                break;
        }
    }

    /**
     * Drops the first two bytes of the blob and decodes the rest with the default text encoding as
     * the number text: a 5-byte blob yields 3 decoded bytes, and 2 bytes or fewer leave the number
     * text unchanged.
     */
    private void decodeBlob() {
        int length = this.blob.length() - 2;
        if (length <= 0) {
            return;
        }
        byte[] bytes = new byte[length];
        this.blob.copyTo(2, bytes, 0, length);
        borderData.setNumberText(TextEncoding.getDefault().decode(bytes));
    }

    /**
     * Marks the data as revised on every call and attaches it to the current properties again, so
     * it follows a scope change since the last call.
     */
    private void ensureBorderData() throws Exception {
        if (this.borderData == null) {
            this.borderData = new BorderData();
        }
        this.borderData.setRevised(true);
        props().setBorderData(this.borderData);
    }

    /**
     * Handles \pard: clears the properties and applies the defaults, then drops the pending tab,
     * leaves any table and discards the border data so the next pnr keyword starts a new one.
     */
    void reset() throws Exception {
        props().clear();
        RtfValueMapper.applyDefaults(props(), false);
        tabBuilder = new TabBuilder();
        getState().getTableTracker().exitTable();
        this.borderData = null;
    }

    /**
     * Gives 1 for negative, 0 for positive and 2 for zero.
     */
    private static int signCode(int value) {
        if (value < 0) {
            return 1;
        } else if (value > 0) {
            return 0;
        } else {
            return 2;
        }
    }

    /**
     * Creates the tab list on first use, adds the builder with the control's parameter as
     * position, and replaces the builder so the next stop starts empty.
     */
    private void flushTabStop(ControlReader control) throws Exception {
        if (props().getTabStops() == null) {
            props().setTabStops(new TabStopList());
        }
        this.tabBuilder.setPosition(control.getParameter());
        props().getTabStops().add(this.tabBuilder);
        this.tabBuilder = new TabBuilder();
    }

    /**
     * Tries each RtfNumericControls lookup in a fixed order, each signalling no match with
     * Integer.MIN_VALUE; the first match is applied and returns true, and false means no lookup
     * knew the keyword.
     */
    @Override
    protected boolean handleNumericControl(ControlReader control) throws Exception {
        int styleNumber = RtfNumericControls.alignmentOf(control.getKeyword());
        if (styleNumber != Integer.MIN_VALUE) {
            props().setAttr(1020, styleNumber);
            return true;
        }
        int numberingId = RtfNumericControls.numberingIdOf(control.getKeyword());
        if (numberingId != Integer.MIN_VALUE) {
            props().setAttr(1510, numberingId);
            return true;
        }
        int tabCode = RtfNumericControls.tabLeaderOf(control.getKeyword());
        if (tabCode != Integer.MIN_VALUE) {
            this.tabBuilder.setLeader(tabCode);
            return true;
        }
        int spacing1290 = RtfNumericControls.horizontalAnchorOf(control.getKeyword());
        if (spacing1290 != Integer.MIN_VALUE) {
            props().setAttr(1290, spacing1290);
            return true;
        }
        int spacing1300 = RtfNumericControls.verticalAnchorOf(control.getKeyword());
        if (spacing1300 != Integer.MIN_VALUE) {
            props().setAttr(1300, spacing1300);
            return true;
        }
        int spacing1320 = RtfNumericControls.horizontalPositionOf(control.getKeyword());
        if (spacing1320 != Integer.MIN_VALUE) {
            props().setAttr(1320, spacing1320);
            return true;
        }
        int spacing1330 = RtfNumericControls.verticalPositionOf(control.getKeyword());
        if (spacing1330 != Integer.MIN_VALUE) {
            props().setAttr(1330, spacing1330);
            return true;
        }
        int paraStyle = RtfNumericControls.shadingPatternOf(control.getKeyword());
        if (paraStyle != Integer.MIN_VALUE) {
            // The shading pattern is applied to the fill spec from paraGroup, not stored as a
            // plain attribute.
            RtfParagraphUtil.applyPattern(paraGroup(), paraStyle);
            return true;
        }
        int spacing1480 = RtfNumericControls.textFlowOf(control.getKeyword());
        if (spacing1480 != Integer.MIN_VALUE) {
            props().setAttr(1480, spacing1480);
            return true;
        }
        return false;
    }

    private CharProperties props() throws Exception {
        return activeScope().getProperties();
    }

    /**
     * The scope is looked up on each call when none was fixed, so writes follow the parser state's
     * scope changes.
     */
    private ParseScope activeScope() {
        return (this.scope != null) ? this.scope : getState().getScopes().current();
    }

    /**
     * Returns the fill spec that RtfParagraphUtil keeps under key 1460 of the current properties;
     * the shading and pattern keywords all change it.
     */
    private FillSpec paraGroup() throws Exception {
        return RtfParagraphUtil.getShading(this.props(), 1460);
    }
}
