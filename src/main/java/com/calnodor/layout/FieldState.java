package com.calnodor.layout;

import app.stream.Codes;

/**
 * The data of a form field, as FormField and the writers read it: the name (value), whether it is
 * enabled (password) and calculated on exit (comb), the entry and exit macros (altText,
 * defaultValue), the help and status texts (actionScript, mappingName) with whether each is the
 * field's own (noExport, readOnly), the text input's type, format, default text and maximum length
 * (choiceIndex: 0 regular text, 1 number, 2 date, 3 current date, 4 current time, 5 calculation;
 * selectedValue, optionsText, flags), the check box's states, size and whether that size is exact
 * (rawNumericValue, spellCheckDisabled when automatic), and the drop-down's items and indexes.
 */
class FieldState implements Cloneable {
    /**
     * The texts start empty rather than null; a setter may still store null, which getDescription
     * allows for.
     */
    private String value = "";
    private String mappingName = "";
    private boolean readOnly;
    private String actionScript = "";
    private boolean noExport;
    private boolean comb;
    private String altText = "";
    private String defaultValue = "";
    /**
     * password holds whether the field is enabled, so a new field starts enabled.
     */
    private boolean password = true;
    private String selectedValue = "";
    /**
     * 0 is a regular text input, so a new field starts as one.
     */
    private int choiceIndex;
    private String optionsText = "";
    private int flags;
    private PageReference dropDownItems = new PageReference();
    /**
     * -1 until a drop-down entry is chosen; hasFieldIndex tests for it.
     */
    private int fieldIndex = -1;
    private int defaultFieldIndex;
    /**
     * Boxed so that null means never set; isChecked then gives false, whatever defaultChecked
     * holds.
     */
    private Boolean checked;
    private boolean defaultChecked;
    private boolean spellCheckDisabled;
    private int rawNumericValue;

    /**
     * clone copies each field as it stands, so the item list is replaced by a new one; adding or
     * removing items on the copy leaves this list alone, though the items in both are the same
     * objects.
     */
    FieldState deepClone() {
        try {
            FieldState copy = (FieldState) clone();
            copy.dropDownItems = new PageReference();
            copy.dropDownItems.addAll(this.dropDownItems);
            return copy;
        } catch (CloneNotSupportedException e) {
            // Cannot happen while the class implements Cloneable.
            throw new IllegalStateException(e);
        }
    }

    String getValue() {
        return this.value;
    }

    void setValue(String value) {
        this.value = value;
    }

    String getMappingName() {
        return this.mappingName;
    }

    void setMappingName(String value) {
        this.mappingName = value;
    }

    boolean isReadOnly() {
        return this.readOnly;
    }

    void setReadOnly(boolean value) {
        this.readOnly = value;
    }

    /** The field's description: its help text (w:helpText), or its status text (w:statusText) when it has no help text. */
    String getDescription() {
        // A null or empty help text falls back to the status text, which may itself be empty.
        return this.actionScript == null || this.actionScript.isEmpty() ? this.mappingName : this.actionScript;
    }

    String getActionScript() {
        return this.actionScript;
    }

    void setActionScript(String value) {
        this.actionScript = value;
    }

    boolean isNoExport() {
        return this.noExport;
    }

    void setNoExport(boolean value) {
        this.noExport = value;
    }

    boolean isComb() {
        return this.comb;
    }

    void setComb(boolean value) {
        this.comb = value;
    }

    String getAltText() {
        return this.altText;
    }

    void setAltText(String value) {
        this.altText = value;
    }

    String getDefaultValue() {
        return this.defaultValue;
    }

    void setDefaultValue(String value) {
        this.defaultValue = value;
    }

    boolean isPassword() {
        return this.password;
    }

    void setPassword(boolean value) {
        this.password = value;
    }

    String getSelectedValue() {
        return this.selectedValue;
    }

    void setSelectedValue(String value) {
        this.selectedValue = value;
    }

    int getChoiceIndex() {
        return this.choiceIndex;
    }

    void setChoiceIndex(int value) {
        this.choiceIndex = value;
    }

    String getOptionsText() {
        return this.optionsText;
    }

    void setOptionsText(String value) {
        this.optionsText = value;
    }

    int getFlags() {
        return this.flags;
    }

    void setFlags(int value) {
        this.flags = value;
    }

    PageReference getDropDownItems() {
        return this.dropDownItems;
    }

    /** The selected drop-down entry, when one was chosen. */
    boolean hasFieldIndex() {
        return this.fieldIndex >= 0;
    }

    int getFieldIndex() {
        return this.fieldIndex;
    }

    void setFieldIndex(int value) {
        this.fieldIndex = value;
    }

    int getDefaultFieldIndex() {
        return this.defaultFieldIndex;
    }

    /** Whether the check box was set, as against showing its default state. */
    boolean hasCheckedState() {
        return this.checked != null;
    }

    boolean isChecked() {
        return this.checked != null && this.checked.booleanValue();
    }

    void setChecked(boolean value) {
        this.checked = Boolean.valueOf(value);
    }

    boolean isDefaultChecked() {
        return this.defaultChecked;
    }

    boolean isSpellCheckDisabled() {
        return this.spellCheckDisabled;
    }

    void setSpellCheckDisabled(boolean value) {
        this.spellCheckDisabled = value;
    }

    /** A number as the fixed-point value that Codes.fromDouble gives. */
    int getRawNumericValue() {
        return this.rawNumericValue;
    }

    void setRawNumericValue(int value) {
        this.rawNumericValue = value;
    }

    /** The check box size in half-points (w:size, FFDATA's hps): twice the size in points the raw value holds. */
    int getCheckBoxSize() {
        return (int) Math.round(Codes.toDouble(this.rawNumericValue) * 2);
    }
}
