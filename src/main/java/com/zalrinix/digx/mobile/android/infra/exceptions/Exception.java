package com.zalrinix.digx.mobile.android.infra.exceptions;

import android.content.Context;

import com.zalrinix.digx.mobile.android.enumerations.ResponseCodeType;

import java.util.ArrayList;

/**
 * 
 * Exception class for the Android application.
 * 
 */
public class Exception extends java.lang.Exception {

	/**
	 * Error code. Error codes should have an entry in Strings.xml matching the
	 * code.
	 */
	private String errorCode;

	/** Error message to be displayed to the end user. */
	private String displayMessage;

	/** Localized error message. */
	private String localizedMessage;

	/**
	 * Any other error code that this error is related to.
	 */
	private String relatedErrorCode;

	/**
	 * Error message for the related error.
	 */
	private String relatedErrorMessage;

	/**
	 * Name of the class that originated the exception.
	 */
	private String originatedClassName;

	/**
	 * Line number that originated the exception.
	 */
	private String originatedLineNumber;

	/**
	 * Time stamp at which the exception occurred.
	 */
	private String timeStamp;

	/**
	 * Reference number for the exception.
	 */
	private String errorReferenceNo;

	/**
	 * See {@link ResponseCodeType}
	 */
	private ResponseCodeType responseCodeType;

	/**
	 * Trace information for the exception.
	 */
	private ArrayList<String> traceInfo;

	/**
	 * errorCode must name a string resource in this app's package; both messages are filled from
	 * that one resource.
	 */
	public Exception(Context pContext, String errorCode) {
		setErrorCode(errorCode);
		String packageName = pContext.getPackageName();
		// getIdentifier yields 0 when no such resource exists, and getString then throws
		// Resources.NotFoundException instead of building the exception.
		int resourceId = pContext.getResources().getIdentifier(errorCode, "string", packageName);
		setDisplayMessage(pContext.getString(resourceId));
		setLocalizedMessage(pContext.getString(resourceId));
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	public void setLocalizedMessage(String localizedMessage) {
		this.localizedMessage = localizedMessage;
	}

	/**
	 * No message reaches the superclass, so getMessage() stays null; only this method returns the
	 * resource text.
	 */
	@Override
	public String getLocalizedMessage() {
		return localizedMessage;
	}
	
}
