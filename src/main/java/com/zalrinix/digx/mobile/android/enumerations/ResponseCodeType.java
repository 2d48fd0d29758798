package com.zalrinix.digx.mobile.android.enumerations;

/**
 * 
 * Enum that defines the different HTTP Response codes.
 *
 */
public enum ResponseCodeType {

	SUCCESS("200");
	
	private String value;

	private ResponseCodeType(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	/**
	 * Returns the code, so string concatenation yields "200" rather than the name SUCCESS.
	 */
	@Override
	public String toString() {
		return value;
	}
}
