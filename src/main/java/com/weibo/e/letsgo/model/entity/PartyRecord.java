/*
 * Party row that adds a name, id, create and update times, a flag, a summary and a sync state
 * (default 1) to BaseRecord.
 */
package com.weibo.e.letsgo.model.entity;

public final class PartyRecord extends BaseRecord {

	public String name = "";
	public long partyId = 0;
	public long createTime = 0;
	public long updateTime = 0;
	
	public int syncState = 1;
	public int flag = 0;
	public String summary = "";
}
