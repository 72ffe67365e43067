/*
 * Static helpers that translate between integer codes and CSS-like keywords for tab stops,
 * underlines, wrapping, anchor references and alignment. They also parse colours and integers from
 * attribute text and test whitespace and node content. The parse keyword methods share one
 * KeywordTable. Each one looks up the lowercased value, maps its table position to a code, writes
 * the code into result[0] and returns whether the keyword was recognised, writing a default code
 * otherwise. parseColor tries hex and rgb() syntax first, then NamedColors, then the system colour
 * keywords at the end of the table.
 */
package com.calnodor.layout;

import app.stream.Base64Decoder;
import app.stream.KeywordTable;
import app.stream.MatchGroup;
import app.stream.MathUtil;
import app.stream.NamedColors;
import app.stream.Numbers;
import app.stream.Paragraph2;
import app.stream.RegexPattern;
import app.stream.ResultValue;
import app.stream.Strings;
import app.stream.SystemColors;

import java.awt.Color;

class AlignmentNames
{
	private static double[] POINT_SIZES = { 7.5, 10.0, 12.0, 13.5, 18.0, 24.0, 36.0 };

	/**
	 * Group 1 holds three or six hex digits; groups 2, 4 and 6 hold the rgb() numbers, and groups
	 * 3, 5 and 7 record whether each is followed by a percent sign.
	 */
	private static RegexPattern HEX_OR_RGB_PATTERN = new RegexPattern("^(?:(?:#([0-9a-f]{3}(?:[0-9a-f]{3})?))|(?:rgb\\(\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*,\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*,\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*\\)))$", 0);

	/**
	 * Positions matter: the parse methods and namedColor switch on the index of a keyword in this
	 * list, so inserting or reordering entries changes every mapping after that point.
	 */
	private static final KeywordTable ALIGNMENT_KEYWORDS = new KeywordTable("left", "right", "center", "justify", "decimal", "bar", "list", "clear", "none", "dots", "dashes", "line", "heavy", "middledot", "inline", "topbottom", "square", "tight", "through", "margin", "page", "column", "character", "leftmargin", "rightmargin", "insidemargin", "outsidemargin", "paragraph", "topmargin", "bottommargin", "top", "middle", "bottom", "activeborder", "activecaption", "captiontext", "appworkspace", "background", "buttonface", "threedface", "buttonhighlight", "buttonshadow", "threeddarkshadow", "threedhighlight", "threedlightshadow", "threedshadow", "buttontext", "graytext", "highlight", "highlighttext", "inactiveborder", "inactivecaption", "inactivecaptiontext", "infobackground", "infotext", "menu", "menutext", "scrollbar", "window", "windowframe", "windowtext", "rtl", "ltr");

	static String collapseWhitespace(String text, boolean dropLeading)
	{
		StringBuilder builder = new StringBuilder(text.length());
		// i is 1 while the last character written was not whitespace; j stays true only until the
		// first non-whitespace character when leading space is dropped.
		int i = 1;
		boolean j = dropLeading;
		for (int k = 0; k < text.length(); k++)
			if (isCssWhitespace(text.charAt(k)))
			{
				// Each run of whitespace becomes one space. For example, "  a \n b " gives "a b "
				// with dropLeading true and " a b " with false; a trailing run is kept as one
				// space.
				if ((!j) && (i != 0))
					builder.append(' ');
				i = 0;
			}
			else
			{
				builder.append(text.charAt(k));
				j = false;
				i = 1;
			}
		return builder.toString();
	}

	static String stripControlChars(String text)
	{
		// First pass only: when nothing needs removing, the same string is returned and no builder
		// is allocated.
		int i = 0;
		for (int j = 0; j < text.length(); j++)
			if (isControlChar(text.charAt(j)))
			{
				i = 1;
				break;
			}
		if (i == 0)
			return text;
		StringBuilder builder = new StringBuilder(text.length());
		for (int k = 0; k < text.length(); k++)
		{
			char c = text.charAt(k);
			if (!isControlChar(c))
				builder.append(c);
		}
		return builder.toString();
	}

	private static boolean isControlChar(char c)
	{
		// Removes characters 1 to 31 except tab and newline; character 0 is kept.
		return (c >= '\001') && (c <= '\037') && (c != '\t') && (c != '\n');
	}

	static boolean containsNonWhitespace(String text, boolean ignoreNewlines)
	{
		for (int i = 0; i < text.length(); i++)
		{
			char c = text.charAt(i);
			// A newline counts as content unless ignoreNewlines is set, so "  \n" gives true with
			// false and false with true.
			int j = (!isCssWhitespace(c)) || ((c == '\n') && (!ignoreNewlines)) ? 1 : 0;
			if (j != 0)
				return true;
		}
		return false;
	}

	static boolean isCssWhitespace(char c)
	{
		return (c == '\t') || (c == '\n') || (c == '\f') || (c == '\r') || (c == ' ');
	}

	static String alignmentName(int code)
	{
		switch (code)
		{
		case 0:
			return "left";
		case 1:
			return "center";
		case 2:
			return "right";
		case 3:
			return "justify";
		case 4:
			return "justify";
		}
		// Codes 3 and 4 both name justify; any unknown code falls back to left.
		return "left";
	}

	static String tabLeaderName(int code)
	{
		switch (code)
		{
		case 0:
			return "left";
		case 1:
			return "center";
		case 2:
			return "right";
		case 3:
			return "decimal";
		case 4:
			return "bar";
		case 6:
			return "list";
		case 7:
			return "clear";
		}
		// Code 5 has no keyword, and unknown codes give an empty string.
		return "";
	}

	static boolean parseAlignment(String value, int[] result)
	{
		String lower = value.toLowerCase();
		int index = ALIGNMENT_KEYWORDS.indexOf(lower);
		// Inverts tabLeaderName: left gives 0, center 1, right 2, decimal 3, bar 4, list 6 and
		// clear 7.
		switch (index)
		{
		case 0:
			result[0] = 0;
			return true;
		case 1:
			result[0] = 2;
			return true;
		case 2:
			result[0] = 1;
			return true;
		case 4:
			result[0] = 3;
			return true;
		case 5:
			result[0] = 4;
			return true;
		case 6:
			result[0] = 6;
			return true;
		case 7:
			result[0] = 7;
			return true;
		}
		result[0] = 0;
		return false;
	}

	static String underlineStyleName(int code)
	{
		switch (code)
		{
		case 0:
			return "none";
		case 1:
			return "dots";
		case 2:
			return "dashes";
		case 3:
			return "line";
		case 4:
			return "heavy";
		case 5:
			return "middledot";
		}
		return "";
	}

	static boolean parseUnderlineStyle(String value, int[] result)
	{
		String lower = value.toLowerCase();
		int index = ALIGNMENT_KEYWORDS.indexOf(lower);
		// Inverts underlineStyleName over table positions 8 to 13, none through middledot.
		switch (index)
		{
		case 8:
			result[0] = 0;
			return true;
		case 9:
			result[0] = 1;
			return true;
		case 10:
			result[0] = 2;
			return true;
		case 11:
			result[0] = 3;
			return true;
		case 12:
			result[0] = 4;
			return true;
		case 13:
			result[0] = 5;
			return true;
		}
		result[0] = 0;
		return false;
	}

	static String wrapTypeName(int code)
	{
		switch (code)
		{
		case 0:
			return "inline";
		case 1:
			return "topbottom";
		case 2:
			return "square";
		case 3:
			return "none";
		case 4:
			return "tight";
		case 5:
			return "through";
		}
		return "";
	}

	static boolean parseWrapType(String value, int[] result)
	{
		String lower = value.toLowerCase();
		int index = ALIGNMENT_KEYWORDS.indexOf(lower);
		switch (index)
		{
		case 8:
			result[0] = 3;
			return true;
		case 14:
			result[0] = 0;
			return true;
		case 15:
			result[0] = 1;
			return true;
		case 16:
			result[0] = 2;
			return true;
		case 17:
			result[0] = 4;
			return true;
		case 18:
			result[0] = 5;
			return true;
		}
		// Unrecognised values default to 3, the code wrapTypeName names none.
		result[0] = 3;
		return false;
	}

	static String horizontalRelativeName(int code)
	{
		switch (code)
		{
		case 0:
			return "margin";
		case 1:
			return "page";
		case 2:
			return "column";
		case 3:
			return "character";
		case 4:
			return "leftmargin";
		case 5:
			return "rightmargin";
		case 6:
			return "insidemargin";
		case 7:
			return "outsidemargin";
		}
		return "";
	}

	static boolean parseHorizontalRelative(String value, int[] result)
	{
		String lower = value.toLowerCase();
		int index = ALIGNMENT_KEYWORDS.indexOf(lower);
		switch (index)
		{
		case 19:
			result[0] = 0;
			return true;
		case 20:
			result[0] = 1;
			return true;
		case 21:
			result[0] = 2;
			return true;
		case 22:
			result[0] = 3;
			return true;
		case 23:
			result[0] = 4;
			return true;
		case 24:
			result[0] = 5;
			return true;
		case 25:
			result[0] = 6;
			return true;
		case 26:
			result[0] = 7;
			return true;
		}
		// Unrecognised values default to 2, the code horizontalRelativeName names column.
		result[0] = 2;
		return false;
	}

	static String verticalRelativeName(int code)
	{
		switch (code)
		{
		case 0:
			return "margin";
		case 1:
			return "page";
		case 2:
			return "paragraph";
		case 3:
			return "line";
		case 4:
			return "topmargin";
		case 5:
			return "bottommargin";
		case 6:
			return "insidemargin";
		case 7:
			return "outsidemargin";
		}
		return "";
	}

	static boolean parseVerticalRelative(String value, int[] result)
	{
		String lower = value.toLowerCase();
		int index = ALIGNMENT_KEYWORDS.indexOf(lower);
		switch (index)
		{
		case 19:
			result[0] = 0;
			return true;
		case 20:
			result[0] = 1;
			return true;
		case 25:
			result[0] = 6;
			return true;
		case 26:
			result[0] = 7;
			return true;
		case 27:
			result[0] = 2;
			return true;
		case 28:
			result[0] = 4;
			return true;
		case 29:
			result[0] = 5;
			return true;
		// Position 11 is line, the same keyword that parseUnderlineStyle maps to 3.
		case 11:
			result[0] = 3;
			return true;
		}
		// Unrecognised values default to 2, the code verticalRelativeName names paragraph.
		result[0] = 2;
		return false;
	}

	static String horizontalAlignName(int code)
	{
		switch (code)
		{
		case 0:
			return "left";
		case 1:
			return "center";
		case 2:
			return "right";
		}
		// Unknown codes give left here, while horizontalAlignFallbackName gives center.
		return "left";
	}

	static String verticalAlignName(int code)
	{
		switch (code)
		{
		case 0:
			return "top";
		case 1:
			return "middle";
		case 2:
			return "bottom";
		}
		// Unknown codes give middle.
		return "middle";
	}

	/**
	 * A page break before the paragraph is not written in HTML where a page starts anyway or no
	 * page can start: in a table cell, or as the first paragraph of a section's body.
	 */
	static boolean suppressesPageBreak(ElementNode paragraph)
	{
		if (paragraph.isInTableCell())
			return true;
		ParagraphMarker section = paragraph.getSection();
		return section != null && section.getBody() != null && section.getBody().getFirstParagraph() == paragraph;
	}

	static String horizontalAlignFallbackName(int code)
	{
		switch (code)
		{
		case 0:
			return "left";
		case 1:
			return "center";
		case 2:
			return "right";
		}
		// Same mapping as horizontalAlignName except for the default.
		return "center";
	}

	// Accepts #rgb, #rrggbb, rgb(r, g, b) with optional percentages, named colours and system colour keywords.
	static ResultValue parseColor(String value)
	{
		String lower = value.toLowerCase();
		Paragraph2 match = HEX_OR_RGB_PATTERN.matcher(lower);
		if (match.matches())
		{
			MatchGroup hexGroup = match.groups().group(1);
			if (hexGroup.isMatched())
			{
				String hex = hexGroup.getValue();
				if (hex.length() == 6)
					return new ResultValue(-16777216 + Numbers.parseHex(hex));
				int red = Strings.hexDigitValue(hex.charAt(0));
				int green = Strings.hexDigitValue(hex.charAt(1));
				int blue = Strings.hexDigitValue(hex.charAt(2));
				// Each digit is repeated to fill a byte, since d * 17 equals the two-digit hex
				// value dd; for "#f80" this gives 255, 136 and 0.
				return new ResultValue(red * 17, green * 17, blue * 17);
			}
			int red = colorComponent(match.groups().group(2).getValue(), match.groups().group(3).isMatched());
			int green = colorComponent(match.groups().group(4).getValue(), match.groups().group(5).isMatched());
			int blue = colorComponent(match.groups().group(6).getValue(), match.groups().group(7).isMatched());
			return new ResultValue(red, green, blue);
		}
		ResultValue result = NamedColors.lookup(lower);
		// Only keywords that NamedColors does not know reach the system colour lookup.
		if (result.isEmpty())
			result = namedColor(lower);
		return result;
	}

	// Resolves CSS system colour keywords to the current desktop colours.
	private static ResultValue namedColor(String name)
	{
		String lower = name.toLowerCase();
		int j = ALIGNMENT_KEYWORDS.indexOf(lower);
		Color color;
		// Only table positions 33 to 60 resolve; any other keyword, such as left, gives
		// ResultValue.EMPTY.
		switch (j)
		{
		case 33:
			color = SystemColors.activeBorder();
			break;
		case 34:
		case 35:
			color = SystemColors.activeCaption();
			break;
		case 36:
			color = SystemColors.appWorkspace();
			break;
		case 37:
			color = SystemColors.desktop();
			break;
		case 38:
		case 39:
			color = SystemColors.control();
			break;
		case 40:
			color = SystemColors.controlHighlight();
			break;
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
			color = SystemColors.controlShadow();
			break;
		case 46:
			color = SystemColors.control();
			break;
		case 47:
			color = SystemColors.grayText();
			break;
		case 48:
			color = SystemColors.highlight();
			break;
		case 49:
			color = SystemColors.highlightText();
			break;
		case 50:
			color = SystemColors.inactiveBorder();
			break;
		case 51:
			color = SystemColors.inactiveCaption();
			break;
		case 52:
			color = SystemColors.inactiveCaptionText();
			break;
		case 53:
			color = SystemColors.info();
			break;
		case 54:
			color = SystemColors.infoText();
			break;
		case 55:
			color = SystemColors.menu();
			break;
		case 56:
			color = SystemColors.menuText();
			break;
		case 57:
			color = SystemColors.scrollbar();
			break;
		case 58:
			color = SystemColors.window();
			break;
		case 59:
			color = SystemColors.windowFrame();
			break;
		case 60:
			color = SystemColors.windowText();
			break;
		default:
			return ResultValue.EMPTY;
		}
		return ResultValue.fromColor(color);
	}

	// Percentages are scaled to 0..255; the result is clamped to that range.
	private static int colorComponent(String value, boolean percent)
	{
		double i = Numbers.parseDouble(value);
		// For example, "50" with a percent sign gives 50 * 2.55 = 127.5 before rounding, "300"
		// clamps to 255, and "-5" clamps to 0.
		double j = percent ? 2.55D : 1.0D;
		return MathUtil.round(MathUtil.clamp(i * j, 0.0D, 255.0D));
	}

	static boolean isHeadingLevel(CharProperties props)
	{
		int i = props.getOutlineLevel();
		// Outline levels 1 to 6 inclusive count; 0 and 7 do not.
		return (i >= 1) && (i <= 6);
	}

	static boolean isSameOrAncestor(ContainerNode ancestor, ContainerNode node)
	{
		// A null on either side gives false, even when both are null.
		if ((ancestor == null) || (node == null))
			return false;
		if (ancestor == node)
			return true;
		return node.hasAncestor(ancestor);
	}

	static int parseRadixOrLetter(String value)
	{
		int i = LanguageIds.lookupCode(value);
		// When lookupCode returns 127, the value is parsed again in upper case.
		if (i == 127)
			i = LanguageIds.parse(value.toUpperCase(), false);
		return i;
	}

	static byte[] decodeBase64DataUri(String uri)
	{
		int i = uri.indexOf("data:");
		if (i < 0)
			return null;
		String marker = "base64,";
		int j = uri.indexOf(marker);
		// The base64 marker must appear after "data:"; everything after the marker is decoded, and
		// null is returned when either part is absent.
		if ((j < 0) || (j < i))
			return null;
		String data = uri.substring(j + marker.length());
		return Base64Decoder.decode(data);
	}

	static int parseIntSafe(String value)
	{
		if (value == null)
			return -2147483648;
		int i = parseIntStrict(value);
		// Only non-negative results pass; "42" gives 42, while "-3", blank or non-numeric text
		// give Integer.MIN_VALUE.
		return i >= 0 ? i : -2147483648;
	}

	// Returns Integer.MIN_VALUE when no number is present; saturates on overflow.
	static int parseIntStrict(String value)
	{
		if (value == null)
			return -2147483648;
		int i = 0;
		int j = 1;
		// Leading whitespace is skipped, one sign is allowed, and parsing stops at the first
		// non-digit, so " +12px" gives 12.
		while ((i < value.length()) && (isXmlSpace(value.charAt(i))))
			i++;
		if (i >= value.length())
			return -2147483648;
		if (value.charAt(i) == '-')
		{
			j = -1;
			i++;
		}
		else if (value.charAt(i) == '+')
		{
			i++;
		}
		if (i >= value.length())
			return -2147483648;
		if (!Strings.isDigit(value.charAt(i)))
			return -2147483648;
		long l = 0L;
		while ((i < value.length()) && (Strings.isDigit(value.charAt(i))))
		{
			l = l * 10L + (value.charAt(i) - '0');
			i++;
			// The check after each digit keeps l within long range. Negative overflow gives
			// -2147483647 rather than MIN_VALUE, so "-2147483648" gives -2147483647 and stays
			// distinct from the no-number result.
			if (l > 2147483647L)
				return j > 0 ? 2147483647 : -2147483647;
		}
		return j > 0 ? (int)l : (int)-l;
	}

	static boolean isXmlSpace(char c)
	{
		return (c == ' ') || (c == '\t') || (c == '\n') || (c == '\f') || (c == '\r');
	}

	static boolean isPlainRuns(NodeList2 node)
	{
		// A node with no children is not plain.
		if (node.getFirstChild() == null)
			return false;
		Object child = node.getFirstChild();
		while (child != null)
		{
			// A child passes when its node type is 9 or 10, or when it is a Node2 whose primary
			// type is 3; any other child makes the result false.
			if ((((ContainerNode)child).getNodeType() != 9) && (((ContainerNode)child).getNodeType() != 10))
			{
				if ((child instanceof Node2))
				{
					Node2 graphic = (Node2)child;
					if (graphic.getPrimaryType() == 3)
					{
						child = ((ContainerNode)child).getNextSibling();
						continue;
					}
				}
				return false;
			}
			child = ((ContainerNode)child).getNextSibling();
		}
		return true;
	}

	static boolean isFormFeedOnly(NodeList2 node)
	{
		// A node with no children gives true, and so does a NoteBlock with empty text.
		Object child = node.getFirstChild();
		while (child != null)
		{
			if (!(child instanceof NoteBlock))
				return false;
			NoteBlock note = (NoteBlock)child;
			String text = note.getText();
			for (int i = 0; i < text.length(); i++)
				if ((text.charAt(i) != '\f') && (text.charAt(i) != '\016'))
					return false;
			child = ((ContainerNode)child).getNextSibling();
		}
		return true;
	}
}
