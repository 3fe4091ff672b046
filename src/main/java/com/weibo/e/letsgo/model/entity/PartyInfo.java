/*
 * Flat party summary: status starts at -1, ids, counts and times start at zero, strings start
 * empty and selected starts false.
 */
package com.weibo.e.letsgo.model.entity;

public final class PartyInfo {

	public int status = -1;
	public long partyId = 0;
	public int memberCount = 0;
	public String name = "";
	public long startTime = 0;
	public String avatar = "";
	public String location = "";
	public String mobile = "";
	public int role = 0;
	public boolean selected = false;
}
