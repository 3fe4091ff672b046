/*
 * Gathers validators for a ResponseCallback owner into a list that is created in the constructor,
 * alongside a public state field that starts at 1.
 */
package com.weibo.e.letsgo.common.tools.validation;

import com.weibo.e.letsgo.common.tools.validation.rules.Validator;
import com.weibo.e.letsgo.network.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public final class ResultCollector {
	
	public List results = null;
	
	public ResponseCallback owner = null;
	
	public int state = 1;
		
	public ResultCollector(ResponseCallback context) {
		owner = context;
		results = new ArrayList();
	}
	
	/**
	 * Appends in call order and keeps duplicates; nothing is added if results has been set to
	 * null.
	 */
	public final void addResult(Validator validator) {
		if (results != null) {
			results.add(validator);
		}
	}
}
