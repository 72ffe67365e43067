package com.calnodor.layout;

/** A check box span (a form field's or a content control's): whether it is checked (FormFieldBase.isRadioChecked). */
interface CheckableNode {
    /**
     * True when checked; implementations may throw while reading the field's state.
     */
    boolean isChecked() throws Exception;
}
