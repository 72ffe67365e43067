/*
 * Pairs an HTML file's name with the preprocessor errors found in it. Both are stored as passed,
 * and getErrors returns that same list.
 */
package com.amazon.html.conversion.model;

import java.util.List;

/**
 * The preprocessor errors of one HTML file.
 */
public class HtmlFileErrors {
    private final String htmlFile;
    private final List<PreprocessorError> errors;

    public HtmlFileErrors(String htmlFile, List<PreprocessorError> errors) {
        this.htmlFile = htmlFile;
        this.errors = errors;
    }

    public String getHtmlFile() {
        return htmlFile;
    }

    public List<PreprocessorError> getErrors() {
        return errors;
    }
}
