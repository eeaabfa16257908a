package com.bradalin.edriver.entry;

/**
 * The server's answer to an operation: its code ("10" = success) and message.
 */
public class OperationResult {

	private String result;
	private String description;

	/**
	 * Both values are set once here; there are no setters.
	 */
	public OperationResult(String result, String description) {
		this.result = result;
		this.description = description;
	}

	public String getResult() {
		return result;
	}

	public String getDescription() {
		return description;
	}
}
