/*
 * One row of PARTY_MEMBERS (PartyMembersDao): a member of a party and the status of the invitation.
 */
package com.weibo.e.letsgo.model.dao;

public class PartyMember {
    public Long id;
    public String uid;
    public String nickname;
    public String mobile;
    public String avatar;
    public short status;
    public long partyId;

    public PartyMember() {
    }

    public PartyMember(Long id, String uid, String nickname, String mobile, String avatar, short status, long partyId) {
        this.id = id;
        this.uid = uid;
        this.nickname = nickname;
        this.mobile = mobile;
        this.avatar = avatar;
        this.status = status;
        this.partyId = partyId;
    }
}
