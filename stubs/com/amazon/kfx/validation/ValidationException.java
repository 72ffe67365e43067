// Stand-in for the maker's SDL (schema definition) library: a failed check, with the problems found
package com.amazon.kfx.validation;

import java.util.Collections;
import java.util.List;

public class ValidationException extends Exception {
    private static final long serialVersionUID = 1L;
    private final transient List<ValidationIssue> issues;

    public ValidationException(String message) {
        this(message, Collections.<ValidationIssue>emptyList());
    }

    public ValidationException(String message, Throwable cause) {
        super(message, cause);
        this.issues = Collections.emptyList();
    }

    public ValidationException(String message, List<ValidationIssue> issues) {
        super(message);
        this.issues = issues;
    }

    public List<ValidationIssue> getIssues() {
        return issues;
    }
}
