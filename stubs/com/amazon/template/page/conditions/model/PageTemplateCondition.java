// Stand-in for the maker's page-template library: one parsed page template condition. The parser
// and the members the page template builder reads are not written yet.
package com.amazon.template.page.conditions.model;

public class PageTemplateCondition {
}
