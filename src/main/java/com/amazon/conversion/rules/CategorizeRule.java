package com.amazon.conversion.rules;

/**
 * "Categorize CATEGORY": the rules that follow belong to the named category.
 */
public class CategorizeRule {
	/**
	 * Null until setCategory is called.
	 */
	private String category;

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}
}
