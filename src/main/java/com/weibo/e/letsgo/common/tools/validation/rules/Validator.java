/*
 * Contract for a named rule that checks a string and returns its outcome as a JSONObject.
 */
package com.weibo.e.letsgo.common.tools.validation.rules;

import org.json.JSONObject;

public interface Validator {

	public String getName();
	
	public JSONObject validate(String value);

}
