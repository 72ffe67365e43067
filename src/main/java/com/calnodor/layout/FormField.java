/*
 * Ties a form field's character node to a FieldState that holds its settings, and finds the
 * field's ContentBlock (the widget) lazily by walking back over previous siblings to the enclosing
 * FieldBegin. The field type comes from that widget: 70 text, 71 check box, 83 drop-down. getText2
 * and setFieldValue dispatch on this type. setValue formats a typed value according to the state's
 * choice index before storing it through setFieldValue. Most other accessors pass straight through
 * to the FieldState, and several public names read or write the same state member.
 */
package com.calnodor.layout;

import app.stream.CaseModeTable;
import app.stream.Codes;
import app.stream.DateTimeValue;
import app.stream.FieldValues;
import app.stream.MessageFormat;
import app.stream.NodeLocator;
import app.stream.Strings;
import app.stream.ValueConverter;

public class FormField
    extends CharShape
{
	FormField(DocumentBase doc, FieldState fieldState, ParagraphProperties paragraphProperties)
	{
		super(doc, (char)1, paragraphProperties);

		// The state is stored by reference, so the node and whoever built the state share one
		// object.
		this.fieldState = fieldState;
	}

	@Override
	ContainerNode cloneNodeWithCallback(boolean deep, CloneContext2 clone) throws Exception
	{
		FormField result = (FormField)super.cloneNodeWithCallback(deep, clone);
		// The copy gets its own deep-cloned state, so editing one field does not change the other.
		result.fieldState = this.fieldState.deepClone();
		// The cached widget belongs to the source's position; clearing it makes the copy find its
		// own on its first getWidget call.
		result.widget = null;
		return result;

	}

	@Override
	public boolean accept(Visitor v) throws Exception
	{
		return isVisitorContinue(v.visitFormField(this));
	}

	void clear() throws Exception
	{
		if (getWidget() == null)
			return;

		// A NamedShapeOption directly after the field's start node is detached and reinserted in
		// front of that start node before the widget is removed.
		NamedShapeOption co = NodeLocator.tryCast(getWidget().getStartNode().getNextSibling(), NamedShapeOption.class);
		if (co != null)
		{
			co.remove();
			// move the script in front of the field's start node
			getWidget().getStartNode().getContainerParent().insertBefore(co,
				getWidget().getStartNode());
		}
		getWidget().remove();
	}

	public void setValue(Object value) throws Exception
	{
		// Null is rejected before the field type is checked; only type 70 (text) accepts a value.
		if (value == null)
			throw new IllegalArgumentException("newValue");if (getFieldType() != 70)
			throw new IllegalStateException("The form field is not a text form field.");

		// The choice index picks the formatting, with the pattern taken from getSelectedValue: 0
		// applies a case mode, 1 a number format and 2 a date format, while 3 to 5 cannot be set.
		switch (getChoiceIndex())
		{
			case 0:
				// For example, a selected value of "Title Case" lowercases to "title case", the
				// fourth entry of caseModes, and maps to case type 3.
				int caseType = parseCaseMode(getSelectedValue());
				setFieldValue(ExprUtil.applyCaseMode((String)value, caseType));

				break;

			case 1:
				FormatSettings dp = getMainDocument().getFormatSettings();
				// The number is formatted with the main document's decimal and group separators
				// rather than fixed characters.
				setFieldValue(FieldValues.formatNumber(ValueConverter.toNumber(value), getSelectedValue(), true, dp.getDecimalSeparator(),
					dp.getGroupSeparator()));

				break;

			case 2:
				// The value must be a DateTimeValue here; any other type fails the cast with
				// ClassCastException.
				setFieldValue(ExprUtil.formatDateTime((DateTimeValue)value, getSelectedValue()));
				break;

			case 3:
			case 4:
			case 5:
				throw new IllegalStateException("Cannot set the form field value because it is calculated.");

			default:
				throw new IllegalStateException("Unknown form field type.");
		}
	}

	private static int parseCaseMode(String value)
	{
		// Matching ignores case because the input is lowercased first. Entries 0, 1, 2 and 3 map
		// to 1, 2, 4 and 3, and any other index maps to 0.
		value = value.toLowerCase();
		switch (caseModes.indexOf(value))
		{
			case 0:
				return 1;
			case 1:
				return 2;
			case 2:
				return 4;
			case 3:
				return 3;

		}
		return 0;
	}

	// walks back over nested fields to the start of the enclosing field
	private FieldBegin findContainer()
	{
		// nest counts the type 24 nodes passed while walking back, and each FieldBegin (type 22)
		// met while nest is above zero pairs off with one of them. Walking back over 24, 22, 22:
		// nest becomes 1, the first 22 drops it to 0, and the second 22 is returned.
		int nest = 0;
		ContainerNode node = getPreviousSibling();
		while (node != null)
		{
			switch (node.getNodeType())
			{
				case 22:
					if ((nest--) == 0)
						return (FieldBegin)node;
					break;

				case 24:
					nest++;
					break;
			}

			node = node.getPreviousSibling();
		}

		// Null when no unmatched FieldBegin precedes this node among its siblings.
		return null;
	}

	@Override
	public int getNodeType()
	{
		return 25;
	}

	public String getValue()
	{
		return this.fieldState.getValue();
	}

	public void setText(String value) throws Exception
	{
		Strings.checkNotNull(value, "value");
		// The script's view text is updated alongside the state's value, which is the same value
		// getName returns.
		NamedShapeOption script = findFormScript();
		if (script != null)
			script.toView().setText(value);
		this.fieldState.setValue(value);
	}

	public int getFieldType() throws Exception
	{
		// A result of 0 means no widget was found; getKindIndex, getText2 and setFieldValue then
		// all throw IllegalStateException.
		return getWidget() != null ? getWidget().getFieldTypeCode() : 0;
	}

	int getKindIndex() throws Exception
	{
		switch (getFieldType())
		{
			case 70:
				return 0;
			case 71:
				return 1;
			case 83:
				return 2;
		}
		throw new IllegalStateException("Unknown form field type.");
	}

	ContentBlock getWidget() throws Exception
	{
		// Only a widget that was found is cached; after a failed lookup, the next call walks the
		// siblings again.
		if (this.widget == null)
		{
			FieldBegin container = findContainer();
			if (container != null)
				this.widget = container.getField();
		}
		return this.widget;
	}

	public String getText2() throws Exception
	{
		switch (getFieldType())
		{
			case 70:
				if (getWidget() == null)
					return "";

				String ttext =  getWidget().getResultText();
				// A result equal to the five en spaces is reported as empty text.
				return MessageFormat.areEqual(ttext, enSpaces) ? "" : ttext;

			case 71:
				return isChecked() ? "1" : "0";

			case 83:
				return getSelectedOption();
		}

		throw new IllegalStateException("Unknown form field type.");
	}

	public void setFieldValue(String value) throws Exception
	{
		Strings.checkNotNull(value, "value");
		switch (getFieldType())
		{
			case 70:
				// getFieldType returns 70 only when a widget exists, so getWidget is not null
				// here.
				getWidget().setResultText(value);
				break;

			case 83:
				selectOption(value);
				break;

			case 71:
				// Any nonzero integer checks the box, and "0" clears it.
				setChecked(FieldValues.toInt(value) != 0);
				break;

			default:
				throw new IllegalStateException("Unknown form field type.");
		}

	}

	public String getMappingName()
	{
		return this.fieldState.getMappingName();
	}

	public void setMappingName(String value)
	{
		this.fieldState.setMappingName(value);
	}

	public boolean isReadOnly()
	{
		return this.fieldState.isReadOnly();
	}

	public void setMultiline(boolean value)
	{
		this.fieldState.setReadOnly(value);
	}

	public String getActionScript()
	{
		return this.fieldState.getActionScript();
	}

	public void setActionScript(String value)
	{
		this.fieldState.setActionScript(value);
	}

	public boolean isNoExport()
	{
		return this.fieldState.isNoExport();
	}

	public void setNoExport(boolean value)
	{
		this.fieldState.setNoExport(value);
	}

	public boolean isComb()
	{
		return this.fieldState.isComb();
	}

	public void setComb(boolean value)
	{
		this.fieldState.setComb(value);
	}

	public String getAltText()
	{
		return this.fieldState.getAltText();
	}

	public void setAltText(String value)
	{
		this.fieldState.setAltText(value);
	}

	public String getDefaultValue()
	{
		return this.fieldState.getDefaultValue();
	}

	public void setDefaultValue(String value)
	{
		this.fieldState.setDefaultValue(value);
	}

	public boolean isPassword()
	{
		return this.fieldState.isPassword();
	}

	public void setPassword(boolean value)
	{
		this.fieldState.setPassword(value);
	}

	public String getSelectedValue()
	{
		return this.fieldState.getSelectedValue();
	}

	public void setSelectedValue(String value)
	{
		this.fieldState.setSelectedValue(value);
	}

	public int getChoiceIndex()
	{
		return this.fieldState.getChoiceIndex();
	}

	public void setChoiceIndex(int value)
	{
		this.fieldState.setChoiceIndex(value);
	}

	public String getOptionsText()
	{
		return this.fieldState.getOptionsText();
	}

	public void setValueAndRecalc(String value)
		throws Exception
	{
		this.fieldState.setOptionsText(value);
		// Only for choice index 5: the range from the next type 21 node after the widget's start
		// up to this node is removed, a hyperlink field is inserted at this node through a
		// DocumentBuilder, and the widget is updated. Other indexes only store the text.
		if (getChoiceIndex() == 5)
		{
			RangeRemover.removeRangeWithFlags(getWidget().getStartNode().getNextNodeOfType(21), false, this, false);

			DocumentBuilder builder = new DocumentBuilder(getMainDocument());
			builder.moveToNode(this);
			builder.insertHyperlinkField(value, "");
			getWidget().update();
		}
	}

	public int getFlags()
	{
		return this.fieldState.getFlags();
	}

	public void setFlags(int value)
	{
		this.fieldState.setFlags(value);
	}

	public PageReference getDropDownItems()
	{
		return this.fieldState.getDropDownItems();
	}

	public int getFieldIndex()
	{
		// An explicitly set index takes precedence over the default one.
		if (this.fieldState.hasFieldIndex()) {
			return this.fieldState.getFieldIndex();
		}
		return this.fieldState.getDefaultFieldIndex();
	}

	/** The layout flags of the field's widget: the index of the selected drop-down item. */
	int getLayoutFlags()
	{
		return getFieldIndex();
	}

	public void setFieldIndex(int value)
	{
		this.fieldState.setFieldIndex(value);
	}

	String getSelectedOption()
	{
		int index = getFieldIndex();
		// An index below 0 or past the last item gives an empty string; for example, index 3 with
		// three items.
		if ((index >= 0) &&
			(index < getDropDownItems().size()))
		{
			return getDropDownItems().get(index);
		}

		return "";
	}

	void selectOption(String value)
	{
		// The first item that matches by Strings.isSameText is selected; with no match, the index
		// stays as it was.
		for (int i = 0; i < getDropDownItems().size(); i++) {
			if (Strings.isSameText(getDropDownItems().get(i), value))
			{
				setFieldIndex(i);
				return;
			}
		}
	}

	public boolean isChecked()
	{
		// An explicit checked state takes precedence, and the default applies otherwise.
		if (this.fieldState.hasCheckedState())
			return this.fieldState.isChecked();
		return this.fieldState.isDefaultChecked();
	}

	public void setChecked(boolean value)
	{
		this.fieldState.setChecked(value);
	}

	public boolean isSpellCheckEnabled()
	{
		return !this.fieldState.isSpellCheckDisabled();
	}

	public void setSpellCheckEnabled(boolean value)
	{
		this.fieldState.setSpellCheckDisabled(!value);
	}

	public double getNumericValue()
	{
		// The state keeps a raw form, which Codes converts on every read and write.
		return Codes.toDouble(this.fieldState.getRawNumericValue());
	}

	public void setNumericValue(double value)
	{
		this.fieldState.setRawNumericValue(Codes.fromDouble(value));
	}

	NamedShapeOption findFormScript() throws Exception
	{
		if (getWidget() == null) {
			return null;
		}

		// Looks right after the start node first and then right before it, which is where clear
		// puts the option.
		NamedShapeOption co = NodeLocator.tryCast(getWidget().getStartNode().getNextSibling(),
			NamedShapeOption.class);
		if (co == null)
		{
			co = NodeLocator.tryCast(getWidget().getStartNode().getPreviousSibling(),
				NamedShapeOption.class);
		}
		return co;
	}

	FieldState getFieldState()
	{
		return this.fieldState;
	}

	/**
	 * getText2 compares the widget's result text against this string.
	 */
	static String enSpaces = MessageFormat.repeat('\u2002', 5);
	/** The result a text form field shows when it has no value: five en spaces. */
	static final String DEFAULT_RESULT = "\u2002\u2002\u2002\u2002\u2002";

	// The members DocumentBuilder sets, kept in the field state where the writers read them.

	/** The field's name, the state's value (written as w:name). */
	public String getName()
	{
		return getValue();
	}

	public void setName(String value)
	{
		// Null is stored as an empty string.
		this.fieldState.setValue(value == null ? "" : value);
	}

	public int getTextInputType()
	{
		return getChoiceIndex();
	}

	public void setTextInputType(int value)
	{
		setChoiceIndex(value);
	}

	/** The format of a text field's value, which setValue applies. */
	public String getTextInputFormat()
	{
		return getSelectedValue();
	}

	public void setTextInputFormat(String value)
	{
		setSelectedValue(value == null ? "" : value);
	}

	/** The default text (or, for a calculated field, the expression) of a text field. */
	public String getTextInputDefault()
	{
		return getOptionsText();
	}

	public void setTextInputDefault(String value)
	{
		this.fieldState.setOptionsText(value == null ? "" : value);
	}

	/** The maximum text length, 0 for no limit. */
	public int getMaxLength()
	{
		return getFlags();
	}

	public void setMaxLength(int value)
	{
		// Negative lengths clamp to 0, which means no limit; for example, -5 stores 0.
		setFlags(Math.max(0, value));
	}

	public boolean isCheckBoxExactSize()
	{
		return isSpellCheckEnabled();
	}

	public void setCheckBoxExactSize(boolean value)
	{
		setSpellCheckEnabled(value);
	}

	/** The check box size in points; a box without a size is drawn at 10 points. */
	public double getCheckBoxSize()
	{
		double size = getNumericValue();
		// A zero or negative stored size reads as 10, and the stored value is left unchanged.
		return size > 0 ? size : 10.0;
	}

	public void setCheckBoxSize(double value)
	{
		setNumericValue(value);
	}

	/** Same as getFieldIndex: the selected drop-down item. */
	public int getDropDownSelectedIndex()
	{
		return getFieldIndex();
	}

	public void setDropDownSelectedIndex(int value)
	{
		setFieldIndex(value);
	}

	private FieldState fieldState;
	private ContentBlock widget;
	/**
	 * parseCaseMode's index switch depends on the order of these entries.
	 */
	private static final CaseModeTable caseModes = new CaseModeTable("uppercase", "lowercase", "first capital", "title case");

	/** The result a text field shows when it has no value: five en spaces. */
	static final String EMPTY_RESULT = "\u2002\u2002\u2002\u2002\u2002";

	/** An enabled field can be filled in: the state's password flag, read and written as w:enabled. */
	public boolean isEnabled()
	{
		return isPassword();
	}

	/** Whether the field can be filled in (the state's password flag, written as w:enabled). */
	public void setEnabled(boolean value)
	{
		setPassword(value);
	}
}
