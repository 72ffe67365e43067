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

/**
 * Maps numeric layout codes to keyword names and back, and holds the string, colour and integer
 * parsing helpers used alongside them.
 */
class AlignmentNames
{
	private static double[] POINT_SIZES = { 7.5, 10.0, 12.0, 13.5, 18.0, 24.0, 36.0 };

	/**
	 * Input is lowercased before matching, so only a-f is needed. Group 1 holds 3 or 6 hex digits.
	 * Groups 2, 4 and 6 hold the numbers, and groups 3, 5 and 7 only record whether a '%'
	 * followed.
	 */
	private static RegexPattern HEX_OR_RGB_PATTERN = new RegexPattern("^(?:(?:#([0-9a-f]{3}(?:[0-9a-f]{3})?))|(?:rgb\\(\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*,\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*,\\s*([-+]?\\d+(?:\\.\\d*)?)(%)?\\s*\\)))$", 0);

	/**
	 * The parse methods and namedColor switch on positions in this table, so entries must keep
	 * their order. Some entries serve several parsers: "none" (8) is used by both underline and
	 * wrap, and "line" (11) by both underline and vertical position.
	 */
	private static final KeywordTable ALIGNMENT_KEYWORDS = new KeywordTable("left", "right", "center", "justify", "decimal", "bar", "list", "clear", "none", "dots", "dashes", "line", "heavy", "middledot", "inline", "topbottom", "square", "tight", "through", "margin", "page", "column", "character", "leftmargin", "rightmargin", "insidemargin", "outsidemargin", "paragraph", "topmargin", "bottommargin", "top", "middle", "bottom", "activeborder", "activecaption", "captiontext", "appworkspace", "background", "buttonface", "threedface", "buttonhighlight", "buttonshadow", "threeddarkshadow", "threedhighlight", "threedlightshadow", "threedshadow", "buttontext", "graytext", "highlight", "highlighttext", "inactiveborder", "inactivecaption", "inactivecaptiontext", "infobackground", "infotext", "menu", "menutext", "scrollbar", "window", "windowframe", "windowtext", "rtl", "ltr");

	/**
	 * Each run of CSS whitespace becomes one space, and a trailing run is kept as one space. When
	 * the flag is set, a leading run is dropped. For example, "  a \n b " gives " a b ", or "a b "
	 * with the flag set.
	 */
	static String collapseWhitespace(String paramString, boolean paramBoolean)
	{
		StringBuilder localStringBuilder = new StringBuilder(paramString.length());
		int i = 1;
		boolean j = paramBoolean;
		for (int k = 0; k < paramString.length(); k++)
			if (isCssWhitespace(paramString.charAt(k)))
			{
				// j stays true only until the first non-whitespace character, so only leading
				// whitespace is suppressed.
				if ((!j) && (i != 0))
					localStringBuilder.append(' ');
				i = 0;
			}
			else
			{
				localStringBuilder.append(paramString.charAt(k));
				j = false;
				i = 1;
			}
		return localStringBuilder.toString();
	}

	/**
	 * Removes U+0001 to U+001F except tab and newline, so '\r' and '\f' are removed while NUL is
	 * kept. If nothing is removed, the same instance is returned.
	 */
	static String stripControlChars(String paramString)
	{
		// This first pass avoids allocating a builder for the common case.
		int i = 0;
		for (int j = 0; j < paramString.length(); j++)
			if (isControlChar(paramString.charAt(j)))
			{
				i = 1;
				break;
			}
		if (i == 0)
			return paramString;
		StringBuilder localStringBuilder = new StringBuilder(paramString.length());
		for (int k = 0; k < paramString.length(); k++)
		{
			char c = paramString.charAt(k);
			if (!isControlChar(c))
				localStringBuilder.append(c);
		}
		return localStringBuilder.toString();
	}

	private static boolean isControlChar(char paramChar)
	{
		return (paramChar >= '\001') && (paramChar <= '\037') && (paramChar != '\t') && (paramChar != '\n');
	}

	/**
	 * When the flag is false, '\n' counts as content, so "\n" returns true. When the flag is true,
	 * "\n" returns false.
	 */
	static boolean containsNonWhitespace(String paramString, boolean paramBoolean)
	{
		for (int i = 0; i < paramString.length(); i++)
		{
			char c = paramString.charAt(i);
			int j = (!isCssWhitespace(c)) || ((c == '\n') && (!paramBoolean)) ? 1 : 0;
			if (j != 0)
				return true;
		}
		return false;
	}

	static boolean isCssWhitespace(char paramChar)
	{
		return (paramChar == '\t') || (paramChar == '\n') || (paramChar == '\f') || (paramChar == '\r') || (paramChar == ' ');
	}

	/**
	 * Codes 3 and 4 both give "justify", and any other code falls back to "left".
	 */
	static String alignmentName(int paramInt)
	{
		switch (paramInt)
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
		return "left";
	}

	/**
	 * Code 5 has no name. Unknown codes give "".
	 */
	static String tabLeaderName(int paramInt)
	{
		switch (paramInt)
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
		return "";
	}

	/**
	 * This is the inverse of tabLeaderName: "right" maps to 2, "center" to 1, "decimal" to 3 and
	 * "bar" to 4. The result goes into element 0, which must exist. On no match, 0 is stored and
	 * false is returned.
	 */
	static boolean parseAlignment(String paramString, int[] paramArrayOfInt)
	{
		String str = paramString.toLowerCase();
		int index = ALIGNMENT_KEYWORDS.indexOf(str);
		switch (index)
		{
		case 0:
			paramArrayOfInt[0] = 0;
			return true;
		case 1:
			paramArrayOfInt[0] = 2;
			return true;
		case 2:
			paramArrayOfInt[0] = 1;
			return true;
		case 4:
			paramArrayOfInt[0] = 3;
			return true;
		case 5:
			paramArrayOfInt[0] = 4;
			return true;
		case 6:
			paramArrayOfInt[0] = 6;
			return true;
		case 7:
			paramArrayOfInt[0] = 7;
			return true;
		}
		paramArrayOfInt[0] = 0;
		return false;
	}

	static String underlineStyleName(int paramInt)
	{
		switch (paramInt)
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

	/**
	 * This is the inverse of underlineStyleName. On no match, 0 ("none") is stored.
	 */
	static boolean parseUnderlineStyle(String paramString, int[] paramArrayOfInt)
	{
		String str = paramString.toLowerCase();
		int index = ALIGNMENT_KEYWORDS.indexOf(str);
		switch (index)
		{
		case 8:
			paramArrayOfInt[0] = 0;
			return true;
		case 9:
			paramArrayOfInt[0] = 1;
			return true;
		case 10:
			paramArrayOfInt[0] = 2;
			return true;
		case 11:
			paramArrayOfInt[0] = 3;
			return true;
		case 12:
			paramArrayOfInt[0] = 4;
			return true;
		case 13:
			paramArrayOfInt[0] = 5;
			return true;
		}
		paramArrayOfInt[0] = 0;
		return false;
	}

	static String wrapTypeName(int paramInt)
	{
		switch (paramInt)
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

	/**
	 * "none" maps to 3. On no match, 3 is stored as well.
	 */
	static boolean parseWrapType(String paramString, int[] paramArrayOfInt)
	{
		String str = paramString.toLowerCase();
		int index = ALIGNMENT_KEYWORDS.indexOf(str);
		switch (index)
		{
		case 8:
			paramArrayOfInt[0] = 3;
			return true;
		case 14:
			paramArrayOfInt[0] = 0;
			return true;
		case 15:
			paramArrayOfInt[0] = 1;
			return true;
		case 16:
			paramArrayOfInt[0] = 2;
			return true;
		case 17:
			paramArrayOfInt[0] = 4;
			return true;
		case 18:
			paramArrayOfInt[0] = 5;
			return true;
		}
		paramArrayOfInt[0] = 3;
		return false;
	}

	static String horizontalRelativeName(int paramInt)
	{
		switch (paramInt)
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

	/**
	 * On no match, 2 ("column") is stored.
	 */
	static boolean parseHorizontalRelative(String paramString, int[] paramArrayOfInt)
	{
		String str = paramString.toLowerCase();
		int index = ALIGNMENT_KEYWORDS.indexOf(str);
		switch (index)
		{
		case 19:
			paramArrayOfInt[0] = 0;
			return true;
		case 20:
			paramArrayOfInt[0] = 1;
			return true;
		case 21:
			paramArrayOfInt[0] = 2;
			return true;
		case 22:
			paramArrayOfInt[0] = 3;
			return true;
		case 23:
			paramArrayOfInt[0] = 4;
			return true;
		case 24:
			paramArrayOfInt[0] = 5;
			return true;
		case 25:
			paramArrayOfInt[0] = 6;
			return true;
		case 26:
			paramArrayOfInt[0] = 7;
			return true;
		}
		paramArrayOfInt[0] = 2;
		return false;
	}

	static String verticalRelativeName(int paramInt)
	{
		switch (paramInt)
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

	/**
	 * Keyword 11 ("line") maps to code 3. On no match, 2 ("paragraph") is stored.
	 */
	static boolean parseVerticalRelative(String paramString, int[] paramArrayOfInt)
	{
		String str = paramString.toLowerCase();
		int index = ALIGNMENT_KEYWORDS.indexOf(str);
		switch (index)
		{
		case 19:
			paramArrayOfInt[0] = 0;
			return true;
		case 20:
			paramArrayOfInt[0] = 1;
			return true;
		case 25:
			paramArrayOfInt[0] = 6;
			return true;
		case 26:
			paramArrayOfInt[0] = 7;
			return true;
		case 27:
			paramArrayOfInt[0] = 2;
			return true;
		case 28:
			paramArrayOfInt[0] = 4;
			return true;
		case 29:
			paramArrayOfInt[0] = 5;
			return true;
		case 11:
			paramArrayOfInt[0] = 3;
			return true;
		}
		paramArrayOfInt[0] = 2;
		return false;
	}

	static String horizontalAlignName(int paramInt)
	{
		switch (paramInt)
		{
		case 0:
			return "left";
		case 1:
			return "center";
		case 2:
			return "right";
		}
		return "left";
	}

	static String verticalAlignName(int paramInt)
	{
		switch (paramInt)
		{
		case 0:
			return "top";
		case 1:
			return "middle";
		case 2:
			return "bottom";
		}
		// Out-of-range codes fall back to "middle", not to the first name.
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

	static String horizontalAlignFallbackName(int paramInt)
	{
		switch (paramInt)
		{
		case 0:
			return "left";
		case 1:
			return "center";
		case 2:
			return "right";
		}
		// This variant falls back to "center" rather than "left".
		return "center";
	}

	// Accepts #rgb, #rrggbb, rgb(r, g, b) with optional percentages, named colours and system colour keywords.
	static ResultValue parseColor(String paramString)
	{
		// Lowercasing lets uppercase hex and "RGB(" match the lowercase-only pattern.
		String localString = paramString.toLowerCase();
		Paragraph2 match = HEX_OR_RGB_PATTERN.matcher(localString);
		if (match.matches())
		{
			MatchGroup hexGroup = match.groups().group(1);
			if (hexGroup.isMatched())
			{
				String str = hexGroup.getValue();
				if (str.length() == 6)
					return new ResultValue(-16777216 + Numbers.parseHex(str));
				// Multiplying by 17 doubles each short digit: f gives 15*17 = 255 (0xff), and 8
				// gives 136 (0x88).
				int i = Strings.hexDigitValue(str.charAt(0));
				int j = Strings.hexDigitValue(str.charAt(1));
				int k = Strings.hexDigitValue(str.charAt(2));
				return new ResultValue(i * 17, j * 17, k * 17);
			}
			int m = colorComponent(match.groups().group(2).getValue(), match.groups().group(3).isMatched());
			int n = colorComponent(match.groups().group(4).getValue(), match.groups().group(5).isMatched());
			int i1 = colorComponent(match.groups().group(6).getValue(), match.groups().group(7).isMatched());
			return new ResultValue(m, n, i1);
		}
		// Named colours are checked first. System keywords are tried only when that lookup comes
		// back empty.
		ResultValue localResult = NamedColors.lookup(localString);
		if (localResult.isEmpty())
			localResult = namedColor(localString);
		return localResult;
	}

	// Resolves CSS system colour keywords to the current desktop colours.
	private static ResultValue namedColor(String paramString)
	{
		String str = paramString.toLowerCase();
		// Indices 33 to 60 are the system colour keywords in ALIGNMENT_KEYWORDS. Several keywords
		// share one desktop colour.
		int j = ALIGNMENT_KEYWORDS.indexOf(str);
		Color localColor;
		switch (j)
		{
		case 33:
			localColor = SystemColors.activeBorder();
			break;
		case 34:
		case 35:
			localColor = SystemColors.activeCaption();
			break;
		case 36:
			localColor = SystemColors.appWorkspace();
			break;
		case 37:
			localColor = SystemColors.desktop();
			break;
		case 38:
		case 39:
			localColor = SystemColors.control();
			break;
		case 40:
			localColor = SystemColors.controlHighlight();
			break;
		case 41:
		case 42:
		case 43:
		case 44:
		case 45:
			localColor = SystemColors.controlShadow();
			break;
		case 46:
			localColor = SystemColors.control();
			break;
		case 47:
			localColor = SystemColors.grayText();
			break;
		case 48:
			localColor = SystemColors.highlight();
			break;
		case 49:
			localColor = SystemColors.highlightText();
			break;
		case 50:
			localColor = SystemColors.inactiveBorder();
			break;
		case 51:
			localColor = SystemColors.inactiveCaption();
			break;
		case 52:
			localColor = SystemColors.inactiveCaptionText();
			break;
		case 53:
			localColor = SystemColors.info();
			break;
		case 54:
			localColor = SystemColors.infoText();
			break;
		case 55:
			localColor = SystemColors.menu();
			break;
		case 56:
			localColor = SystemColors.menuText();
			break;
		case 57:
			localColor = SystemColors.scrollbar();
			break;
		case 58:
			localColor = SystemColors.window();
			break;
		case 59:
			localColor = SystemColors.windowFrame();
			break;
		case 60:
			localColor = SystemColors.windowText();
			break;
		// Layout keywords, "rtl", "ltr" and unknown words all give EMPTY.
		default:
			return ResultValue.EMPTY;
		}
		return ResultValue.fromColor(localColor);
	}

	// Percentages are scaled to 0..255; the result is clamped to that range.
	private static int colorComponent(String paramString, boolean paramBoolean)
	{
		// For example, "50%" gives 50*2.55 = 127.5 before rounding. "300" clamps to 255, and "-20"
		// clamps to 0.
		double i = Numbers.parseDouble(paramString);
		double j = paramBoolean ? 2.55D : 1.0D;
		return MathUtil.round(MathUtil.clamp(i * j, 0.0D, 255.0D));
	}

	/**
	 * Only levels 1 to 6 count.
	 */
	static boolean isHeadingLevel(CharProperties props)
	{
		int i = props.getOutlineLevel();
		return (i >= 1) && (i <= 6);
	}

	/**
	 * If either argument is null, the result is false.
	 */
	static boolean isSameOrAncestor(ContainerNode ancestor, ContainerNode node)
	{
		if ((ancestor == null) || (node == null))
			return false;
		if (ancestor == node)
			return true;
		return node.hasAncestor(ancestor);
	}

	static int parseRadixOrLetter(String paramString)
	{
		int i = LanguageIds.lookupCode(paramString);
		// 127 is treated as no match, so the string is retried uppercased through LetterCodes.
		if (i == 127)
			i = LanguageIds.parse(paramString.toUpperCase(), false);
		return i;
	}

	/**
	 * The first "base64," must appear at or after "data:", and everything after it is decoded.
	 * Returns null if either marker is missing.
	 */
	static byte[] decodeBase64DataUri(String paramString)
	{
		int i = paramString.indexOf("data:");
		if (i < 0)
			return null;
		String str1 = "base64,";
		int j = paramString.indexOf(str1);
		if ((j < 0) || (j < i))
			return null;
		String str2 = paramString.substring(j + str1.length());
		return Base64Decoder.decode(str2);
	}

	/**
	 * Negative numbers map to the same Integer.MIN_VALUE as unparseable input, so only values of 0
	 * and above come through.
	 */
	static int parseIntSafe(String paramString)
	{
		if (paramString == null)
			return -2147483648;
		int i = parseIntStrict(paramString);
		return i >= 0 ? i : -2147483648;
	}

	// Returns Integer.MIN_VALUE when no number is present; saturates on overflow.
	static int parseIntStrict(String paramString)
	{
		if (paramString == null)
			return -2147483648;
		int i = 0;
		int j = 1;
		// Leading spaces and an optional sign are skipped. Parsing stops at the first non-digit,
		// so "12px" gives 12.
		while ((i < paramString.length()) && (isXmlSpace(paramString.charAt(i))))
			i++;
		if (i >= paramString.length())
			return -2147483648;
		if (paramString.charAt(i) == '-')
		{
			j = -1;
			i++;
		}
		else if (paramString.charAt(i) == '+')
		{
			i++;
		}
		if (i >= paramString.length())
			return -2147483648;
		// A lone sign or a non-digit gives MIN_VALUE.
		if (!Strings.isDigit(paramString.charAt(i)))
			return -2147483648;
		long l = 0L;
		while ((i < paramString.length()) && (Strings.isDigit(paramString.charAt(i))))
		{
			l = l * 10L + (paramString.charAt(i) - '0');
			i++;
			// This check runs after every digit, so the long never overflows. A negative overflow
			// gives -2147483647, not MIN_VALUE, which keeps it distinct from "no number". For
			// example, "-2147483648" gives -2147483647.
			if (l > 2147483647L)
				return j > 0 ? 2147483647 : -2147483647;
		}
		return j > 0 ? (int)l : (int)-l;
	}

	static boolean isXmlSpace(char paramChar)
	{
		return (paramChar == ' ') || (paramChar == '\t') || (paramChar == '\n') || (paramChar == '\f') || (paramChar == '\r');
	}

	/**
	 * An empty node gives false. Otherwise every child must be of node type 9 or 10, or a
	 * GraphicObject whose primary type is 3.
	 */
	static boolean isPlainRuns(NodeList2 node)
	{
		if (node.getFirstChild() == null)
			return false;
		Object localObject = node.getFirstChild();
		while (localObject != null)
		{
			if ((((ContainerNode)localObject).getNodeType() != 9) && (((ContainerNode)localObject).getNodeType() != 10))
			{
				if ((localObject instanceof Node2))
				{
					Node2 graphic = (Node2)localObject;
					if (graphic.getPrimaryType() == 3)
					{
						localObject = ((ContainerNode)localObject).getNextSibling();
						continue;
					}
				}
				return false;
			}
			localObject = ((ContainerNode)localObject).getNextSibling();
		}
		return true;
	}

	/**
	 * An empty node gives true. Every child must be a NoteBlock whose text contains only '\f' or
	 * '\016', and empty text passes.
	 */
	static boolean isFormFeedOnly(NodeList2 node)
	{
		Object localObject = node.getFirstChild();
		while (localObject != null)
		{
			if (!(localObject instanceof NoteBlock))
				return false;
			NoteBlock note = (NoteBlock)localObject;
			String str = note.getText();
			for (int i = 0; i < str.length(); i++)
				if ((str.charAt(i) != '\f') && (str.charAt(i) != '\016'))
					return false;
			localObject = ((ContainerNode)localObject).getNextSibling();
		}
		return true;
	}
}
