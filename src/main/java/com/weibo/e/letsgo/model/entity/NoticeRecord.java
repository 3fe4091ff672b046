/*
 * Notice row that adds text, a start and end time and a level to BaseRecord.
 */
package com.weibo.e.letsgo.model.entity;

public final class NoticeRecord extends BaseRecord {

	public String text = "";
	public long startTime = 0;
	public long endTime = 0;
	public int level = 0;
}
