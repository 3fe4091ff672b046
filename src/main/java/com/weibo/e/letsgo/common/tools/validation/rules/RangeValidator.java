/*
 * Checks that a string parses as an int within a fixed range and reports the outcome as a JSON
 * object with code, msg and data keys.
 */
package com.weibo.e.letsgo.common.tools.validation.rules;

import org.json.JSONObject;

public final class RangeValidator implements Validator {
	
	private int minValue = Integer.MIN_VALUE;
	
	private int maxValue = Integer.MAX_VALUE;
	
	private String errorCode = "100000";
	
	private String errorMessage = "";
	
	private String note = "";
	
	private String name = "";
	
	private String label = "";
	
	/**
	 * Fixes the range at 1 through Integer.MAX_VALUE with error code 910001; the message passed in
	 * is the one validate reports.
	 */
	public RangeValidator(String name, String label, String errorMessage) {
		this.name = name;
		this.label = label;
		minValue = 1;
		maxValue = Integer.MAX_VALUE;
		errorCode = "910001";
		this.errorMessage = this.label + "应为1到2147483647之间的整数";
		this.errorMessage = errorMessage;
	}
	
	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final JSONObject validate(String value) {
		JSONObject data = null;

		int num = 0;

		try {
			data = new JSONObject();

			data.put("code", "100000");
			data.put("msg", "success");
			data.put("data", value);

			// Non-numeric input such as "abc" throws NumberFormatException, which the catch turns
			// into a null result; "0" parses but gets code 910001.
			num = Integer.parseInt(value);

			if (num < minValue || num > maxValue) {
				data.put("code", errorCode);
				data.put("msg", errorMessage);
			}
		} catch (Exception e) {
			data = null;
		}

		return data;
	}

}
