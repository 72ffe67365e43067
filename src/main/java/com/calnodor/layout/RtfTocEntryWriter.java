/*
 * Turns a TC entry destination read from RTF into a TC field. On token code 126 the field starts
 * with the prefix " TC  ". At the group's end it is closed with switches built from the \tcl and
 * \tcf values seen in between, plus \n when the writer was created with newLine.
 */
package com.calnodor.layout;

import app.stream.StringFormatter;
import app.stream.SwitchTable;

/**
 * Builds a TC field from an RTF table of contents entry.
 */
class RtfTocEntryWriter extends RtfFieldWriter {

	private boolean newLine;
	private int tocLevel = 1;
	private Object switchChar;

	private static final SwitchTable switchCodes = new SwitchTable(
			"\\tcl",
			"\\tcf");

	RtfTocEntryWriter(RtfParserState context, boolean newLine) {
		super(context);
		this.newLine = newLine;
	}

	@Override
	void start(ControlReader token) throws Exception {
		if (getToken().getCode() == 126)
			startShape();
		super.start(token);
	}

	@Override
	void end() throws Exception {
		if (getToken().getCode() == 126)
			startPicture();
		super.end();
	}

	@Override
	protected void writeSwitches() throws Exception {
		if (newLine)
			getWriter().appendText("\\n");

		// Level 1 is the default and adds no switch; \tcl2 gives " \l 2".
		if (tocLevel != 1)
			getWriter().appendText(StringFormatter.format(" \\l {0}", new Object[]{Integer.valueOf(tocLevel)}));

		if (switchChar != null)
			getWriter().appendText(StringFormatter.format(" \\f {0}", new Object[]{(Character)switchChar}));
	}

	@Override
	void handleControl(ControlReader token) throws Exception {
		switch (switchCodes.indexOf(token.getKeyword())) {
			case 0:
				tocLevel = token.getParameter();
				break;
			case 1:
				// The parameter is stored as a character, so \tcf67 later gives the switch " \f
				// C".
				switchChar = (char)token.getParameter();
				break;
			default:
				super.handleControl(token);
		}
	}

	@Override
	protected String getFieldPrefix() {
		return " TC  ";
	}
}
