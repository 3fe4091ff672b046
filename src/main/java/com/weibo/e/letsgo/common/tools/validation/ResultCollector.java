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
	
	public List validators = null;
	
	public ResponseCallback owner = null;
	
	public int state = 1;
		
	public ResultCollector(ResponseCallback owner) {
		this.owner = owner;
		validators = new ArrayList();
	}
	
	/**
	 * Appends in call order and keeps duplicates; nothing is added if validators has been set to
	 * null.
	 */
	public final void addResult(Validator validator) {
		if (validators != null) {
			validators.add(validator);
		}
	}
}
