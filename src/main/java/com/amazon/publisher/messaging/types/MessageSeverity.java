package com.amazon.publisher.messaging.types;

/**
 * How serious a publisher message is; the string value is the lower-case name.
 */
public enum MessageSeverity {
	ERROR("error"),
	WARNING("warning"),
	INFO("info");

	private final String strValue;

	MessageSeverity(String strValue) {
		this.strValue = strValue;
	}

	public String getStrValue() {
		return strValue;
	}
}
