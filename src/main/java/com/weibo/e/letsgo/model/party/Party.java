/*
 * Holds one party's details and its member list. The constructor fills every field with a
 * placeholder: id "0", empty strings, and an activity time equal to the current time in seconds.
 * parseDetail then overwrites these fields from a detail response whose payload sits under "data".
 * It also replaces members with a fresh MemberList and recounts joinedCount from the accepted
 * members.
 */
package com.weibo.e.letsgo.model.party;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public final class Party {

	public String id;
	public String topic;
	public int status;
	public String description;
	public String creatorNickname;
	public String creatorId;
	public String creatorMobile;
	public String creatorAvatar;
	public String location;
	/**
	 * The constructor seeds activityTime by dividing currentTimeMillis by 1000. acceptedTime stays
	 * null until a response supplies it.
	 */
	public Long activityTime;
	public Long acceptedTime;
	public String period;
	public String posterUrl;
	public int joinedCount;
	Context context;
	public MemberList members;

	public Party(Context context) {
		this.context = context;
		members = new MemberList();
		id = "0";
		topic = "";
		status = 0;
		description = "";
		creatorNickname = "";
		creatorId = "0";
		creatorMobile = "";
		creatorAvatar = "";
		location = "";
		activityTime = System.currentTimeMillis() / 1000;
		period = "";
		posterUrl = "";
	}
	
	/**
	 * Fields are assigned in order, so a failure part-way leaves a mix of old and new values.
	 * getJSONObject and getJSONArray throw for a missing data, poster, creator_avatar or members
	 * key, and the exception is caught and printed. For example, a body without "members" updates
	 * every scalar field but keeps the old members and joinedCount, because those two are assigned
	 * only after the loop. Missing optional keys give "" for strings and 0 for numbers.
	 */
	public final void parseDetail(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			JSONObject data = json.getJSONObject("data");
			id = data.optString("id");
			topic = data.optString("topic");
			status = data.optInt("status");
			posterUrl = data.getJSONObject("poster").optString("middle");
			location = data.optString("location");
			creatorNickname = data.optString("creator_nickname");
			creatorMobile = data.optString("creator_mobile");
			creatorAvatar = data.getJSONObject("creator_avatar")
					.optString("square");
			period = data.optString("period");
			activityTime = data.optLong("activity_time");
			acceptedTime = data.optLong("accepted_time");
			creatorId = data.optString("creator_id");
			description = data.optString("description");
			JSONArray memberArray = data.getJSONArray("members");
			MemberList memberList = new MemberList();
			int acceptCount = 0;
			for (int i = 0; i < memberArray.length(); i++) {
				// Each item is built with a link to the new list before it is added to that list.
				MemberItem memberItem = new MemberItem(memberList);
				JSONObject member = (JSONObject) memberArray.get(i);
				memberItem.avatar = member.getJSONObject("avatar").optString(
						"avatar");
				memberItem.id = member.optString("uid");
				memberItem.mobile = member.optString("mobile");
				memberItem.nickname = member.optString("nickname");
				// member status: 0, 1 (accepted, counted) or 2
				switch (member.optInt("status")) {
				case 0:
					memberItem.type = PartyMemberStatus.INVITED;
					break;
				case 1:
					memberItem.type = PartyMemberStatus.ACCEPTED;
					acceptCount ++;
					break;
				case 2:
					memberItem.type = PartyMemberStatus.DECLINED;
					break;
				// Any other status leaves the item's type unset here and does not count toward
				// joinedCount, but the member is still added.
				default:
					break;
				}
				memberList.add(memberItem);
			}
			members = memberList;
			// For member statuses [1, 0, 1, 2], acceptCount reaches 2, so joinedCount is 2.
			joinedCount = acceptCount;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
