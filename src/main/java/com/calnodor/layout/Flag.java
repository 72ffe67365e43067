/*
 * Check box tag of type 13. It holds whether the box is checked and the symbols for each state,
 * and both symbols start as an empty string with code 0. isSet and isChecked read the same field.
 */
package com.calnodor.layout;

/** A check box tag (13) and whether it is checked. */
class Flag extends SdtType {
    private boolean checked;
    private CheckBoxSymbol checkedSymbol = new CheckBoxSymbol("", 0);
    private CheckBoxSymbol uncheckedSymbol = new CheckBoxSymbol("", 0);

    Flag() {
        super(13);
    }

    boolean isSet() {
        return this.checked;
    }

    /**
     * Changes only the checked state and leaves both symbols as they are.
     */
    void set(boolean checked) {
        this.checked = checked;
    }

    /** Same as isSet. */
    boolean isChecked() {
        return this.checked;
    }

    CheckBoxSymbol getCheckedSymbol() {
        return this.checkedSymbol;
    }

    void setCheckedSymbol(CheckBoxSymbol symbol) {
        this.checkedSymbol = symbol;
    }

    CheckBoxSymbol getUncheckedSymbol() {
        return this.uncheckedSymbol;
    }

    void setUncheckedSymbol(CheckBoxSymbol symbol) {
        this.uncheckedSymbol = symbol;
    }
}
