package com.calnodor.layout;

/** The editing options of the document (Document2.getEditingOptions). */
public class EditingOptions {
}
