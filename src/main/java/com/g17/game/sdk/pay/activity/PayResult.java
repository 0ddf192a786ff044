/*
 * Extracts resultStatus from a payment SDK's result string.
 */
package com.g17.game.sdk.pay.activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The answer PayTask.pay gives, "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {

	/**
	 * Captures everything between the braces after "resultStatus=", so
	 * "resultStatus={9000};memo={}" gives "9000".
	 */
	private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

	private String resultStatus;

	public PayResult(String rawResult) {
		Matcher matcher = RESULT_STATUS.matcher(rawResult);
		// Input without the key leaves resultStatus null.
		if (matcher.find()) {
			resultStatus = matcher.group(1);
		}
	}

	public String getResultStatus() {
		return resultStatus;
	}
}
