/*
 * Turns the field into a bar code picture. The field code's two positional arguments and its
 * switches are read through getFieldCodeInfo, copied into a DocumentProperties object and handed
 * to the document's bar code generator, whose image fills a new shape placed in the field's
 * result. The accessors read and write the field code info directly, so a setter's value is picked
 * up by the next createResult. Value switches carry a string argument, while the three flag
 * switches are true only when present. A missing generator or a null image yields an error-text
 * result instead.
 */
package com.calnodor.layout;

import java.awt.image.BufferedImage;

public class BarcodeElement extends ContentBlock implements FieldSwitchInfo
{
	/**
	 * Packs the field's values into the property slots the generator receives: text goes into
	 * Author, data into Title, and each value switch and each flag into one further slot. The slot
	 * names say nothing of their content, so this pairing is the only link between a switch and
	 * the slot it lands in.
	 */
	private void applyParams(DocumentProperties props) throws Exception
	{
		props.setAuthor(getText());
		props.setTitle(getData());
		props.setSubject(getHeight());
		props.setKeywords(getFontSize());
		props.setComments(getBorderWidth());
		props.setCategory(getRatio());
		props.setManager(getScale());
		props.setCompany(getPadding());
		props.setTemplate(getColor());
		props.setLastAuthor(getQuietZone());
		props.setHidden(isShowText());
		props.setReadOnly(isShowDigits());
		props.setLocked(isShowCaption());
	}

	@Override
	FieldOperation createResult() throws Exception
	{
		// Checked before anything is touched, so a missing generator returns the error text with
		// the existing result left as it was.
		BarcodeGenerator renderer = getDocumentBase().getFieldOptions().getBarcodeGenerator();
		if (renderer == null)
			return new FieldResultOperation(this, "Error! Bar code generator is not set.");
		setResultStatus(1);
		// The old result is removed, then the shape goes in before the end node ahead of
		// rendering. The image is attached only if render returns non-null.
		getResultRange().beginUpdate();
		AutoShape shape = new AutoShape(getDocumentBase(), 75);
		getEndNode().getParentNode().insertBefore(shape, getEndNode());
		getResultRange().endUpdate();
		DocumentProperties props = new DocumentProperties();
		applyParams(props);
		// Rendering comes after the shape is placed, so a null image returns the error result with
		// the new, imageless shape still in the result range.
		BufferedImage image = renderer.render(props);
		if (image == null)
			return new FieldResultOperation(this, "Error! Image was not generated.");
		shape.getGeometry().setImage(image);
		// The picture, given no size, stands at its image's size.
		shape.updateBounds(false);
		return new FieldRebuiltResult(this);
	}

	/**
	 * The bar code's data is the first positional argument and the display text is the second.
	 */
	public String getData() throws Exception
	{
		return getFieldCodeInfo().getArgument(0);
	}

	public void setData(String data) throws Exception
	{
		getFieldCodeInfo().setArgument(0, data);
	}

	public String getText() throws Exception
	{
		return getFieldCodeInfo().getArgument(1);
	}

	public void setText(String text) throws Exception
	{
		getFieldCodeInfo().setArgument(1, text);
	}

	/**
	 * Each value switch is stored under its own switch name, for example getHeight reads back what
	 * setHeight wrote under \h.
	 */
	public String getHeight() throws Exception
	{
		return getFieldCodeInfo().getSwitchArgument("\\h");
	}

	public void setHeight(String height) throws Exception
	{
		getFieldCodeInfo().setSwitchArgument("\\h", height);
	}

	public String getRatio() throws Exception
	{
		return getFieldCodeInfo().getSwitchArgument("\\r");
	}

	public void setRatio(String ratio) throws Exception
	{
		getFieldCodeInfo().setSwitchArgument("\\r", ratio);
	}

	public String getScale() throws Exception
	{
		return getFieldCodeInfo().getSwitchArgument("\\s");
	}

	public void setScale(String scale) throws Exception
	{
		getFieldCodeInfo().setSwitchArgument("\\s", scale);
	}

	public String getFontSize() throws Exception
	{
		return getFieldCodeInfo().getSwitchArgument("\\f");
	}

	public void setFontSize(String fontSize) throws Exception
	{
		getFieldCodeInfo().setSwitchArgument("\\f", fontSize);
	}

	public String getBorderWidth() throws Exception
	{
		return getFieldCodeInfo().getSwitchArgument("\\b");
	}

	public void setBorderWidth(String borderWidth) throws Exception
	{
		getFieldCodeInfo().setSwitchArgument("\\b", borderWidth);
	}

	public String getPadding() throws Exception
	{
		return getFieldCodeInfo().getSwitchArgument("\\p");
	}

	public void setPadding(String padding) throws Exception
	{
		getFieldCodeInfo().setSwitchArgument("\\p", padding);
	}

	public String getColor() throws Exception
	{
		return getFieldCodeInfo().getSwitchArgument("\\c");
	}

	public void setColor(String color) throws Exception
	{
		getFieldCodeInfo().setSwitchArgument("\\c", color);
	}

	public String getQuietZone() throws Exception
	{
		return getFieldCodeInfo().getSwitchArgument("\\q");
	}

	public void setQuietZone(String quietZone) throws Exception
	{
		getFieldCodeInfo().setSwitchArgument("\\q", quietZone);
	}

	/**
	 * Flag switches take no argument: isShowText is true just when \t is present, and setShowText
	 * passes the wanted state to setSwitch.
	 */
	public boolean isShowText() throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\t");
	}

	public void setShowText(boolean showText) throws Exception
	{
		getFieldCodeInfo().setSwitch("\\t", showText);
	}

	public boolean isShowDigits() throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\d");
	}

	public void setShowDigits(boolean showDigits) throws Exception
	{
		getFieldCodeInfo().setSwitch("\\d", showDigits);
	}

	public boolean isShowCaption() throws Exception
	{
		return getFieldCodeInfo().hasSwitch("\\x");
	}

	public void setShowCaption(boolean showCaption) throws Exception
	{
		getFieldCodeInfo().setSwitch("\\x", showCaption);
	}

	/**
	 * Switch kinds come from BarcodeSwitches, not from the accessors here, so a new switch needs
	 * an entry there as well as its accessor pair.
	 */
	@Override
	@Beta
	@Deprecated
	public int getSwitchType(String s)
	{
		return BarcodeSwitches.getSwitchType(s);
	}

	/**
	 * No switch has a numeric default here: zero is returned for any index.
	 */
	@Override
	@Beta
	@Deprecated
	public int getNumericDefault(int i)
	{
		return 0;
	}
}
