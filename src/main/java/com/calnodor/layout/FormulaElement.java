/*
 * Lays out a formula field as a tree of text runs. The field code's characters are gathered, then
 * parsed by groupTokens into literal characters and backslash functions with parenthesized,
 * separator-split arguments. Each function becomes a TextRun whose effect object sets its kind,
 * with child runs for its argument slots. Arguments are parsed again by recursive groupTokens
 * calls, so nesting follows the parentheses. The style field is set once per layout in buildTree
 * and shared by every run built after it, and any exception while building turns the whole result
 * into a bold "Error!" node.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Iterator;
import app.stream.Codes;
import util.ListHelper;
import util.LocaleHelper;
import util.Regex;
import util.RegexMatch;
import util.StringHelper;
import util.StringSwitchMap;
import app.stream.Strings;

public class FormulaElement extends ContentBlock
{
	private ParagraphProperties style;
	/**
	 * Splits a script into its name (a backslash and the non-digits after it) and an optional
	 * trailing number: "\co3" gives "\co" and 3, while "\al" gives "\al" and no number.
	 */
	private static Regex TOKEN_PATTERN = new Regex("(\\\\[^\\d]+)(\\d+)?", 0);
	/**
	 * A name's position here is the case label used by buildFunction and the builders: 0 to 9 are
	 * functions, 10 and up are options read inside the builders.
	 */
	private static final StringSwitchMap FUNCTION_NAMES = new StringSwitchMap("\\a", "\\b", "\\d", "\\f", "\\i", "\\l", "\\o", "\\r", "\\s", "\\x", "\\al", "\\ac", "\\ar", "\\co",
		"\\vs", "\\hs", "\\rc", "\\lc", "\\bc", "\\su", "\\pr", "\\in", "\\fc", "\\vc", "\\up", "\\do", "\\ai", "\\di", "\\to", "\\bo", "\\le", "\\ri");

	@Override
	ElementCollection layoutContent() throws Exception
	{
		// The root run serves as both the first and the last node of the result.
		ContainerNode root = buildTree(tokenize());
		return new ElementCollection(root, root);
	}

	private FormattedText tokenize() throws Exception
	{
		// When the start and separator nodes share a parent, the characters come from the sibling
		// runs between them, each with its own format; otherwise the plain code text is taken in
		// the start node's format.
		if (getStartNode().getParentNode() == getSeparatorNode().getParentNode())
			return collectTokens();
		else
			return FormattedText.fromString(getFieldCodeText(), getStartNode().getRunFormat());
	}

	private FormattedText collectTokens() throws Exception
	{
		FormattedText tokens = new FormattedText();
		ContainerNode node = getStartNode().getNextSibling();
		BoxElement stop = getSeparatorNode();
		while (node != null && node != stop)
		{
			// Only type-21 text nodes add characters, each with a deep copy of its run's format.
			if (node.getNodeType() == 21)
			{
				NoteRef text = (NoteRef)node;
				tokens.append(text.getText(), text.getRunFormat().deepClone());
			}

			node = node.getNextSibling();
			// Unless the start node's size is 67, a following node of type 22 ends the walk before
			// the separator is reached.
			if (getStartNode().getSize() != 67 && node != null && node.getNodeType() == 22)
				break;
		}
		return tokens;
	}

	private ContainerNode buildTree(FormattedText tokens) throws Exception
	{
		try
		{
			tokens.trim();
			// Two or fewer characters after trimming give an empty text node; otherwise the first
			// three characters are dropped before parsing.
			if (tokens.getCount() <= 2)
				return new NoteRef(getDocumentBase());
			// Set before any builder runs, because every TextRun built below, including those in
			// recursive groupTokens calls, takes this format.
			style = getStartNode().getRunFormat().deepClone();
			tokens.removeStart(3);
			TextRun run = new TextRun(getDocumentBase(), new LevelEffect(), style);
			TextRun inner = new TextRun(getDocumentBase(), new NullEffect(), style);
			run.appendChild(inner);
			addAll(inner, groupTokens(tokens));
			return run;
		}
		catch (Exception e)
		{
			// A missing argument (ArrayList.get out of range), an unknown function name or any
			// other failure lands here and replaces the whole formula, not only the bad part.
			NoteRef error = new NoteRef(getDocumentBase(), "Error!");
			error.setRunFormat(getStartNode().getRunFormat().deepClone());
			error.getFont().setBold(true);
			return error;
		}
	}

	/**
	 * One pass over the characters: s builds the current backslash script, scripts holds the
	 * scripts seen before an argument list, open is a stack of the '(' met, group gathers one
	 * argument and groups holds the finished ones. Only depth one is split, so separators inside
	 * nested parentheses stay in the argument for its own recursive parse. Trace of \f(1,2) with
	 * ',' as separator: "\f" goes to scripts at '(', "1" and "2" become groups at ',' and ')', and
	 * that ')' calls buildFunction, which builds a fraction.
	 */
	private ArrayList groupTokens(FormattedText tokens) throws Exception
	{
		ArrayList result = new ArrayList<>();
		if (tokens == null || tokens.getCount() == 0)
			return result;

		String s = "";
		FormattedText group = new FormattedText();
		ArrayList scripts = new ArrayList<>();
		ArrayList groups = new ArrayList<>();
		ArrayList open = new ArrayList<>();
		// Outside parentheses, ordinary characters after a script join it, so "\co3" reaches the
		// builders as one script; with no script being built they become literal nodes at once.
		for (int i = 0; i < tokens.getCount(); i++)
		{
			FormattedChar token = tokens.get(i);
			// A backslash outside parentheses ends any script being built and starts a new one;
			// inside parentheses it is kept in the group for the recursive parse.
			if (isEscape(token.character) && open.size() == 0)
			{
				if (Strings.isNotEmpty(s))
				{
					ListHelper.add(scripts, StringHelper.normalize(s));
					s = "";
				}
				s = StringHelper.concat(s, token.character);
			}
			else if (isOpenParen(token.character))
			{
				// A lone backslash followed by '(' makes the script "\(", a literal parenthesis
				// that a bracket option can use as its character.
				if (s.length() == 1)
				{
					s = StringHelper.concat(s, token.character);
				}
				else
				{
					if (Strings.isNotEmpty(s) && open.size() == 0)
					{
						ListHelper.add(scripts, StringHelper.normalize(s));
						s = "";
					}
					// Only nested parentheses are kept in the argument text; the outermost one
					// just opens the list.
					if (open.size() > 0)
						group.add(token);
					ListHelper.add(open, token);
				}
			}
			else if (isCloseParen(token.character))
			{
				if (s.length() == 1)
				{
					s = StringHelper.concat(s, token.character);
				}
				else
				{
					// The outermost ')' closes the last argument and emits one result: a function
					// built from the scripts or, with no script, the parentheses and the first
					// argument's characters as literal nodes.
					if (open.size() == 1)
					{
						group.trim();
						ListHelper.add(groups, group);
						group = new FormattedText();
						s = "";
						if (scripts.size() != 0)
							ListHelper.add(result, buildFunction(scripts, groups));
						else
							addGroup((FormattedChar)open.get(0), (FormattedText)groups.get(0), token, result);
						scripts.clear();
						groups.clear();
					}
					open.remove(open.size() - 1);
					if (open.size() > 0)
						group.add(token);
				}
			}
			else
			if (isSeparator(token.character))
			{
				// Only a separator at depth one ends an argument.
				if (open.size() == 1)
				{
					group.trim();
					ListHelper.add(groups, group);
					group = new FormattedText();
				}
				else
				{
					group.add(token);
				}
			}
			else
			if (open.size() > 0)
				group.add(token);
			else
			if (Strings.isNotEmpty(s))
				s = StringHelper.concat(s, token.character);
			else
				addChar(token, result);
		}

		return result;
	}

	private void addChar(FormattedChar token, ArrayList list)
	{
		// One text node per character, keeping that character's own format.
		NoteRef node = new NoteRef(getDocumentBase(), Character.toString(token.character));
		node.setRunFormat(token.format);
		ListHelper.add(list, node);
	}

	private void addGroup(FormattedChar open, FormattedText groups, FormattedChar close, ArrayList list)
	{
		addChar(open, list);
		for (int i = 0; i < groups.getCount(); i++)
			addChar(groups.get(i), list);

		addChar(close, list);
	}

	private TextRun buildFunction(ArrayList list, ArrayList args) throws Exception
	{
		// Dispatch uses the first script lowercased, so "\F" acts like "\f"; an unlisted name
		// throws, and buildTree turns that into the error node.
		String name = (String)list.get(0);
		switch(FUNCTION_NAMES.indexOf(name.toLowerCase()))
		{
		case 0:
			return buildScripts(list, args);

		case 1:
			return buildMatrix(list, args);

		case 2:
			return buildSeparator();

		case 3:
			return buildFraction(args);

		case 4:
			return buildBigOperator(list, args);

		case 5:
			return buildRadical(args);

		case 6:
			return buildAlignedRows(args);

		case 7:
			return buildFence(args);

		case 8:
			return buildLimits(list, args);

		case 9:
			return buildAccent(list, args);
		}
		throw new IllegalArgumentException("Unexpected token.");
	}

	/**
	 * Options: \al, \ac and \ar set column alignment 1, 2 or 3, \coN sets the column count, and
	 * \vsN and \hsN set row spacing and column gap under rule 3. The function's own script is also
	 * in the list and matches no case.
	 */
	private TextRun buildScripts(ArrayList list, ArrayList args) throws Exception
	{
		CounterEffect counter = new CounterEffect();
		TextRun run = new TextRun(getDocumentBase(), counter, style);
		MatrixColumn column = new MatrixColumn();
		int count = 1;
		for (String s : (ArrayList<String>)list)
		{
			RegexMatch match = TOKEN_PATTERN.match(s);
			String name = StringHelper.normalize(match.getGroups().get(1).getValue());
			int value = Strings.isNotEmpty(match.getGroups().get(2).getValue()) ? LocaleHelper.parseInt(match.getGroups().get(2).getValue()) : 0;
			switch(FUNCTION_NAMES.indexOf(name))
			{
			case 10:
				column.setAlignment(1);
				break;

			case 11:
				column.setAlignment(2);
				break;

			case 12:
				column.setAlignment(3);
				break;

			case 13:
				count = value;
				break;

			case 14:
				counter.setRowSpacingRule(3);
				counter.setRowSpacing(Codes.toInt((double)value));
				break;

			case 15:
				counter.setColumnGapRule(3);
				counter.setColumnGap(Codes.toInt((double)value));
				break;
			}
		}

		// Count copies of the one column are added; without \co the count stays 1.
		for (int i = 0; i < count; i++)
			counter.getColumns().add(column.copy());

		TextRun row = appendRow(run, style, false);
		int used = 0;
		// Arguments fill rows left to right, count cells per row: with \co2 and five arguments the
		// rows hold 2, 2 and 1 cells. With \co0 the first row stays empty and each argument opens
		// a row of its own.
		for (int i = 0; i < args.size(); i++)
		{
			if (used >= count)
			{
				row = appendRow(run, style, false);
				used = 0;
			}
			TextRun cell = new TextRun(getDocumentBase(), new LimitedEffect(8), style);
			addAll(cell, groupTokens((FormattedText)args.get(i)));
			row.appendChild(cell);
			used++;
		}

		return run;
	}

	/**
	 * \rc, \lc or \bc decides what the second character of a later script sets: \rc the end, \lc
	 * the beginning, \bc both, with the end taken from closingBracket. So the scripts "\b", "\bc",
	 * "\{" give '{' and '}'. Only the first argument is read.
	 */
	private TextRun buildMatrix(ArrayList list, ArrayList args) throws Exception
	{
		DelimiterProps delimiters = new DelimiterProps();
		String s = "";
		for (String s1 : (ArrayList<String>)list)
		{
			switch(FUNCTION_NAMES.indexOf(s1))
			{
			case 1:
				break;

			case 16:
			case 17:
			case 18:
				s = s1;
				break;

			default:
				switch(FUNCTION_NAMES.indexOf(s))
				{
				case 16:
					delimiters.setEndChar(s1.charAt(1));
					break;

				case 17:
					delimiters.setBeginChar(s1.charAt(1));
					break;

				case 18:
					delimiters.setBeginChar(s1.charAt(1));
					delimiters.setEndChar(closingBracket(s1.charAt(1)));
					break;
				}
				break;
			}
		}

		TextRun run = new TextRun(getDocumentBase(), delimiters, style);
		TextRun cell = new TextRun(getDocumentBase(), new LimitedEffect(8), style);
		addAll(cell, groupTokens((FormattedText)args.get(0)));
		run.appendChild(cell);
		return run;
	}

	private TextRun buildSeparator()
	{
		// Takes no arguments, only an empty run with spacing properties.
		return new TextRun(getDocumentBase(), new SpacingProps(), style);
	}

	/**
	 * Exactly the first two arguments are read; with only one, get(1) throws and the formula
	 * becomes the error node.
	 */
	private TextRun buildFraction(ArrayList args) throws Exception
	{
		TextRun run = new TextRun(getDocumentBase(), new ShieldEffect(), style);
		TextRun numerator = new TextRun(getDocumentBase(), new LimitedEffect(12), style);
		TextRun denominator = new TextRun(getDocumentBase(), new LimitedEffect(11), style);
		run.appendChild(numerator);
		run.appendChild(denominator);
		addAll(numerator, groupTokens((FormattedText)args.get(0)));
		addAll(denominator, groupTokens((FormattedText)args.get(1)));
		return run;
	}

	private TextRun buildBigOperator(ArrayList list, ArrayList args) throws Exception
	{
		// \su, \pr and \in choose ∑, ∏ or ∫; without any of them the SymbolEffect keeps its
		// default. Three arguments are required, filling lower, upper and body in that order.
		SymbolEffect symbol = new SymbolEffect();
		for (String s : (ArrayList<String>)list)
		{
			switch(FUNCTION_NAMES.indexOf(s))
			{
			case 19:
				symbol.setSymbol('\u2211');
				break;

			case 20:
				symbol.setSymbol('\u220F');
				break;

			case 21:
				symbol.setSymbol('\u222B');
				break;
			}
		}

		TextRun run = new TextRun(getDocumentBase(), symbol, style);
		TextRun lower = new TextRun(getDocumentBase(), new LimitedEffect(24), style);
		TextRun upper = new TextRun(getDocumentBase(), new LimitedEffect(25), style);
		TextRun body = new TextRun(getDocumentBase(), new LimitedEffect(8), style);
		run.appendChild(lower);
		run.appendChild(upper);
		run.appendChild(body);
		addAll(lower, groupTokens((FormattedText)args.get(0)));
		addAll(upper, groupTokens((FormattedText)args.get(1)));
		addAll(body, groupTokens((FormattedText)args.get(2)));
		return run;
	}

	private TextRun buildRadical(ArrayList args) throws Exception
	{
		// Each argument becomes one cell of a delimiter run whose begin and end characters are
		// spaces and whose separator is the list separator.
		DelimiterProps delimiters = new DelimiterProps();
		delimiters.setBeginChar(' ');
		delimiters.setEndChar(' ');
		delimiters.setSeparatorChar(listSeparator());
		TextRun run = new TextRun(getDocumentBase(), delimiters, style);
		for (FormattedText arg : (ArrayList<FormattedText>)args)
		{
			TextRun cell = new TextRun(getDocumentBase(), new LimitedEffect(8), style);
			run.appendChild(cell);
			addAll(cell, groupTokens(arg));
		}

		return run;
	}

	private TextRun buildAlignedRows(ArrayList args) throws Exception
	{
		CounterEffect counter = new CounterEffect();
		// One column is added up front and one more per argument, so two arguments give three
		// columns; all cells share a single row built with its flag on.
		counter.getColumns().add(new MatrixColumn());
		TextRun run = new TextRun(getDocumentBase(), counter, style);
		TextRun row = appendRow(run, style, true);
		MatrixColumn column = new MatrixColumn();
		for (FormattedText arg : (ArrayList<FormattedText>)args)
		{
			TextRun cell = new TextRun(getDocumentBase(), new LimitedEffect(8), style);
			row.appendChild(cell);
			counter.getColumns().add(column.copy());
			addAll(cell, groupTokens(arg));
		}
		return run;
	}

	private TextRun buildFence(ArrayList args) throws Exception
	{
		TextRun run = new TextRun(getDocumentBase(), new SleepEffect(), style);
		// One argument fills a single slot; with more, the first two fill slots of two different
		// kinds and any further ones are not read.
		if (args.size() == 1)
		{
			TextRun cell = new TextRun(getDocumentBase(), new LimitedEffect(8), style);
			addAll(cell, groupTokens((FormattedText)args.get(0)));
			run.appendChild(cell);
		}
		else
		{
			TextRun open = new TextRun(getDocumentBase(), new LimitedEffect(7), style);
			addAll(open, groupTokens((FormattedText)args.get(0)));
			run.appendChild(open);
			TextRun close = new TextRun(getDocumentBase(), new LimitedEffect(8), style);
			addAll(close, groupTokens((FormattedText)args.get(1)));
			run.appendChild(close);
		}
		return run;
	}

	private TextRun buildLimits(ArrayList list, ArrayList args) throws Exception
	{
		CounterEffect counter = new CounterEffect();
		counter.setRowSpacingRule(3);
		counter.getColumns().add(new MatrixColumn());
		TextRun run = new TextRun(getDocumentBase(), counter, style);
		TextRun upperRow = appendRow(run, style, false);
		TextRun upper = new TextRun(getDocumentBase(), new LimitedEffect(8), style);
		upperRow.appendChild(upper);
		TextRun lowerRow = appendRow(run, style, false);
		TextRun lower = new TextRun(getDocumentBase(), new LimitedEffect(8), style);
		lowerRow.appendChild(lower);
		for (String s : (ArrayList<String>)list)
		{
			RegexMatch match = TOKEN_PATTERN.match(s);
			String name = StringHelper.normalize(match.getGroups().get(1).getValue());
			int value = Strings.isNotEmpty(match.getGroups().get(2).getValue()) ? LocaleHelper.parseInt(match.getGroups().get(2).getValue()) : 0;
			switch(FUNCTION_NAMES.indexOf(name))
			{
			case 24:
				addAll(upper, groupTokens((FormattedText)args.get(0)));
				addAll(lower, groupTokens(FormattedText.fromString(" ", findStyle(upper))));
				counter.setRowSpacing(Codes.toInt((double)value) - measureWidth(upper) / 2);
				break;

			case 25:
				addAll(lower, groupTokens((FormattedText)args.get(0)));
				addAll(upper, groupTokens(FormattedText.fromString(" ", findStyle(lower))));
				counter.setRowSpacing(Codes.toInt((double)value) - measureWidth(lower) / 2);
				break;
			}
		}
		return run;
	}

	private static int measureWidth(TextRun run) throws Exception
	{
		LayoutBox3 box = new TextRunParser().buildNode(run);
		box.ensureLayout();
		return Codes.toInt(box.bounds.getWidth());
	}

	private static ParagraphProperties findStyle(TextRun run)
	{
		// The first type-21 node under the run gives the format; a run without one falls back to
		// its own run properties.
		NoteRef node = (NoteRef)run.findChild(21, 0, true);
		return node != null ? node.getRunFormat() : run.getRunProperties();
	}

	private TextRun buildAccent(ArrayList list, ArrayList args) throws Exception
	{
		// All four sides start on, and \to, \bo, \le and \ri each turn one off, so "\x\to(a)"
		// keeps bottom, left and right.
		FenceAttributes attributes = new FenceAttributes();
		attributes.setLeftEnabled(true);
		attributes.setRightEnabled(true);
		attributes.setBottomEnabled(true);
		attributes.setTopEnabled(true);
		for (String s : (ArrayList<String>)list)
		{
			switch(FUNCTION_NAMES.indexOf(s))
			{
			case 28:
				attributes.setTopEnabled(false);
				break;

			case 29:
				attributes.setBottomEnabled(false);
				break;

			case 30:
				attributes.setLeftEnabled(false);
				break;

			case 31:
				attributes.setRightEnabled(false);
				break;
			}
		}

		TextRun run = new TextRun(getDocumentBase(), attributes, style);
		TextRun body = new TextRun(getDocumentBase(), new LimitedEffect(8), style);
		addAll(body, groupTokens((FormattedText)args.get(0)));
		run.appendChild(body);
		return run;
	}

	private static TextRun appendRow(TextRun run, ParagraphProperties style, boolean flag)
	{
		// Each row is a child run carrying a FlagEffect; only buildAlignedRows passes true.
		FlagEffect effect = new FlagEffect();
		effect.setActive(flag);
		TextRun row = new TextRun(run.getOwnerDocument(), effect, style);
		run.appendChild(row);
		return row;
	}

	private static void addAll(NodeList2 parent, ArrayList list)
	{
		// Appends in list order, so the nodes keep the order groupTokens produced.
		for (Iterator iterator = list.iterator(); iterator.hasNext(); parent.appendChild((ContainerNode)iterator.next()));
	}

	private static char closingBracket(char c)
	{
		// Partner of an opening bracket for \bc: ( < [ { map to ) > ] }, and any other character,
		// such as '|', pairs with itself.
		switch(c)
		{
		case 40:
			return ')';

		case 60:
			return '>';

		case 91:
			return ']';

		case 123:
			return '}';
		}
		return c;
	}

	private static boolean isEscape(char c)
	{
		return c == '\\';
	}

	private static boolean isOpenParen(char c)
	{
		return c == '(';
	}

	private static boolean isCloseParen(char c)
	{
		return c == ')';
	}

	private static boolean isSeparator(char c)
	{
		return c == listSeparator();
	}

	private static char listSeparator()
	{
		// A comma splits arguments unless the locale writes decimals with a comma; then a
		// semicolon does, so "\f(1,5;2)" reads 1,5 as one number there.
		return LocaleHelper.getDecimalSeparator() != ',' ? ',' : ';';
	}
}
