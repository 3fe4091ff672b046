/*
 * Common fields shared by the record subclasses: row id, state, title, cover, extra and timestamp.
 */
package com.weibo.e.letsgo.model.entity;

public class BaseRecord {

	public long rowId = 0;
	public int state = 0;
	public String title = "";
	public String cover = "";
	public String extra = "";
	public long timestamp = 0;
}
