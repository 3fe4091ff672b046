/*
 * Common fields shared by the record subclasses: row id, state, title, content, avatarUrl and
 * timestamp.
 */
package com.weibo.e.letsgo.model.entity;

public class BaseRecord {

	public long rowId = 0;
	public int state = 0;
	public String title = "";
	public String content = "";
	public String avatarUrl = "";
	public long timestamp = 0;
}
