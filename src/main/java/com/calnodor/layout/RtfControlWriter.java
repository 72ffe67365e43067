/*
 * Collects the switches of an index entry field from RTF control words and text, then writes them
 * after the field prefix. For a token of code 128, a shape is opened at start and a picture at
 * end, each before the superclass step. Control words set bold, italic, a font character or a
 * style name. Text under tokens 129 and 130 becomes the tab and right labels; createChild keeps
 * this handler for both, so their text reaches handleText.
 */
package com.calnodor.layout;

import app.stream.MessageFormat;
import common.StringSwitch;
import app.stream.Strings;

/**
 * RTF writer for index entry fields (\\bxe, \\ixe, \\xef, etc.).
 * Assembles the XE field text from tagged control tokens.
 */
class RtfControlWriter extends RtfFieldWriter
{
    private boolean bold;
    private boolean italic;
    private String fontCharacter;
    private String rightLabel;
    private String tabLabel;
    private String styleName;

    private static final StringSwitch patterns = new StringSwitch("\\bxe", "\\ixe", "\\xef", "\\yxe", "\\*\\pxe");

    RtfControlWriter(RtfParserState state) {
        super(state);
    }

    @Override
    void start(ControlReader reader) throws Exception {
        if(getToken().getCode() == 128)
            startShape();
        super.start(reader);
    }

    @Override
    void end() throws Exception {
        if(getToken().getCode() == 128)
            startPicture();
        super.end();
    }

    @Override
    void handleControl(ControlReader reader) throws Exception {
        if(getToken().getCode() != 128)
            super.handleControl(reader);
        // The position of the word in the pattern list picks the switch; a word not in the list
        // sets nothing.
        switch(patterns.indexOf(reader.getName())) {
        case 0:
            bold = true;
            break;
        case 1:
            italic = true;
            break;
        case 2:
            // The control's numeric parameter becomes a single character. Example: 65 gives "A".
            fontCharacter = Character.toString((char)reader.getNumber());
            break;
        case 3:
        // Both the yxe and pxe forms set the same style name.
        case 4:
            styleName = reader.getText();
            break;
        }
    }

    @Override
    void handleText(ControlReader reader) throws Exception {
        switch(getToken().getCode()) {
        case 129:
            tabLabel = reader.getText();
            break;
        case 130:
            rightLabel = reader.getText();
            break;
        default:
            super.handleText(reader);
            break;
        }
    }

    @Override
    protected void writeSwitches() throws Exception {
        if(bold)
            getWriter().appendText("\\b ");
        if(italic)
            getWriter().appendText("\\i ");
        // Each quoted switch is written only when it has text, in the order font, tab, right,
        // style.
        if(Strings.hasText(fontCharacter))
            getWriter().appendText(MessageFormat.format("\\f \"{0}\" ", new Object[] {
                fontCharacter
            }));
        if(Strings.hasText(tabLabel))
            getWriter().appendText(MessageFormat.format("\\t \"{0}\" ", new Object[] {
                tabLabel
            }));
        if(Strings.hasText(rightLabel))
            getWriter().appendText(MessageFormat.format("\\r \"{0}\" ", new Object[] {
                rightLabel
            }));
        if(Strings.hasText(styleName))
            getWriter().appendText(MessageFormat.format("\\y \"{0}\" ", new Object[] {
                styleName
            }));
    }

    @Override
    ControlHandler createChild(ControlToken controlToken)
            throws Exception {
        switch(controlToken.getCode()) {
        case 129:
        case 130:
            // Returning this routes the nested destination's text to handleText above.
            return this;
        default:
            return super.createChild(controlToken);
        }
    }

    @Override
    protected String getFieldPrefix() {
        return " XE ";
    }
}
