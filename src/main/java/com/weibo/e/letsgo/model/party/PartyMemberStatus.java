/*
 * A party member's answer to the invitation, as the server's member status gives it: invited and
 * undecided, accepted (joined), or declined.
 */
package com.weibo.e.letsgo.model.party;

public final class PartyMemberStatus {
	public static final int INVITED = 0;
	public static final int ACCEPTED = 1;
	public static final int DECLINED = 2;
}
