package com.amazon.conversion.rules;

/**
 * "delt-repeated SOURCE TARGET": a repeated source token is deleted in favour of the target.
 */
public class DeltaRepeatedRule {
	/**
	 * Both tokens are stored as given and stay null until set.
	 */
	private String source;
	private String target;

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
