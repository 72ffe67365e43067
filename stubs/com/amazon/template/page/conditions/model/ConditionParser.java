// Stand-in for the maker's page-template library: reads the page template conditions of a file.
package com.amazon.template.page.conditions.model;

import com.amazon.errors.TemplateParseException;

import java.util.List;

public interface ConditionParser {
    List<PageTemplateCondition> parse(String path) throws TemplateParseException;
}
