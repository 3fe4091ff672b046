/*
 * Checks a string's character count against a minimum and maximum. The result is a JSON object
 * with code 100000 on success, or code 920001 with a message when the count is out of range, and
 * null when the value cannot be checked.
 */
package com.weibo.e.letsgo.common.tools.validation.rules;

import org.json.JSONObject;

public final class LengthValidator implements Validator {

	private int minLength = 0;
	
	private int maxLength = Integer.MAX_VALUE;
	
	private String errorCode = "100000";
	
	private String errorMessage = "";
	
	private String name = "";
	
	private String label = "";

	public LengthValidator(int min, int max, String name, String label) {
		this.name = name;
		this.label = label;
		setRange(min, max);
	}

	/**
	 * Same as the four-argument form, but the given message must be assigned after setRange,
	 * because setRange overwrites errorMessage.
	 */
	public LengthValidator(int min, int max, String name, String label, 
			String errorMessage) {
		this.name = name;
		this.label = label;
		setRange(min, max);
		this.errorMessage = errorMessage;
	}
	
	private void setRange(int min, int max) {
		// A negative minimum clamps to 0 and a maximum below the minimum is raised to it: (-3, 5)
		// gives 0..5, while (4, 2) gives 4..4.
		minLength = min < 0 ? 0 : min;
		maxLength = max < min ? min : max; 
		errorCode = "920001";
		errorMessage = label +  "应为" + minLength + "到" + maxLength + "个字";
	}
	
	@Override
	public final String getName() {
		return name;
	}

	@Override
	public final JSONObject validate(String value) {
		JSONObject data = null;

		int length = 0;
		
		try {
			data = new JSONObject();
	
			data.put("code", "100000");
			data.put("msg", "success");
			data.put("data", value);
			
			// A null value throws here, and the catch turns the result into null.
			length = value.length();
			
			StringBuilder builder = new StringBuilder("string = ");
			
			builder.append(value).append(" length = ").append(length);
			
			if (length < minLength || length > maxLength) {
				data.put("code", errorCode);
				data.put("msg", errorMessage);
			}
		} catch (Exception e) {
			e.getMessage();
			data = null;
		}
		
		return data;
	}
}
