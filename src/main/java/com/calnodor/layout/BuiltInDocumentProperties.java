package com.calnodor.layout;

import app.stream.DateTimeValue;

/**
 * The standard properties of a document (title, author, statistics...). Every standard name can be
 * asked for: get gives the property, with no value yet when it was never set.
 */
public class BuiltInDocumentProperties extends DocumentPropertyCollection {
    public BuiltInDocumentProperties() {
    }

    /** The property with the name, added without a value when it is missing. */
    public DocumentProperty get(String name) {
        DocumentProperty property = find(name);
        // Asking for a missing name adds it with no value, so a read changes the collection.
        return property != null ? property : add(name, null);
    }

    private String getString(String name) {
        DocumentProperty property = find(name);
        // A missing property and one with no value both give "". Other values give their toString.
        return property == null || property.getValue() == null ? "" : property.getValue().toString();
    }

    private int getInt(String name) {
        DocumentProperty property = find(name);
        // A missing property and one with no value give 0. A value that is not a Number throws
        // ClassCastException.
        return property == null || property.getValue() == null ? 0 : ((Number) property.getValue()).intValue();
    }

    public String getTitle() {
        return getString("Title");
    }

    public String getAuthor() {
        return getString("Author");
    }

    public void setAuthor(String value) {
        add("Author", value);
    }

    /** The base that relative hyperlinks are resolved against. */
    public String getHyperlinkBase() {
        return getString("HyperlinkBase");
    }

    public String getSubject() {
        return getString("Subject");
    }

    public String getCategory() {
        return getString("Category");
    }

    public String getCompany() {
        return getString("Company");
    }

    public String getManager() {
        return getString("Manager");
    }

    public String getTemplate() {
        return getString("Template");
    }

    public String getKeywords() {
        return getString("Keywords");
    }

    public String getComments() {
        return getString("Comments");
    }

    public void setTemplate(String value) {
        add("Template", value);
    }

    /** The author who saved the document last. */
    public String getLastAuthor() {
        // Stored under "LastSavedBy", the name setLastSavedBy writes.
        return getString("LastSavedBy");
    }

    public void setLastSavedBy(String value) {
        add("LastSavedBy", value);
    }

    public void setCreatedTime(DateTimeValue value) {
        // The key is "CreateTime". Readers must use the same spelling.
        add("CreateTime", value);
    }

    public void setLastPrintedTime(DateTimeValue value) {
        add("LastPrinted", value);
    }

    public String getApplicationName() {
        return getString("NameOfApplication");
    }

    public void setApplicationName(String value) {
        add("NameOfApplication", value);
    }

    public int getRevisionNumber() {
        return getInt("RevisionNumber");
    }

    public void setRevisionNumber(int value) {
        // Boxed so that getInt can read it back as a Number.
        add("RevisionNumber", Integer.valueOf(value));
    }

    /** The revision number as the text that the binary format keeps. */
    public String getRevisionTag() {
        // An unset revision gives "0".
        return Integer.toString(getRevisionNumber());
    }

    public int getPageCount() {
        return getInt("Pages");
    }

    public void setPageCount(int value) {
        add("Pages", Integer.valueOf(value));
    }

    public int getCharCount() {
        return getInt("Characters");
    }

    public void setCharCount(int value) {
        add("Characters", Integer.valueOf(value));
    }

    /** Characters together with the spaces between words. */
    public int getTotalCount() {
        // Stored under "CharactersWithSpaces".
        return getInt("CharactersWithSpaces");
    }

    public void setTotalCount(int value) {
        add("CharactersWithSpaces", Integer.valueOf(value));
    }

    public int getLineCount() {
        return getInt("Lines");
    }

    public void setLineCount(int value) {
        add("Lines", Integer.valueOf(value));
    }

    public int getWordCount() {
        return getInt("Words");
    }

    public void setWordCount(int value) {
        add("Words", Integer.valueOf(value));
    }

    public int getParagraphCount() {
        return getInt("Paragraphs");
    }

    public void setParagraphCount(int value) {
        add("Paragraphs", Integer.valueOf(value));
    }

    /** The version of the application that saved the document: major version << 16 | minor. */
    public int getVersion() {
        // Example: version 12.0 is 12 << 16 = 786432. getInt gives 0 when it is unset.
        return getInt("Version");
    }

    public String getLanguage() {
        return getString("Language");
    }
}
