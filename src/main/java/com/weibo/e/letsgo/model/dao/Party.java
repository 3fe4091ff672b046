/*
 * One row of PARTY (PartyDao): a party of the index list, kept so the list shows at start.
 */
package com.weibo.e.letsgo.model.dao;

/**
 * Unlike FriendEntity, the strings here have no defaults, so the no-argument constructor leaves
 * all nine null and every number at 0.
 */
public class Party {
    public long partyId;
    public String name;
    /**
     * status is a short, so an int value must be cast when stored here or passed to the
     * constructor.
     */
    public short status;
    public String description;
    public String owner;
    public String ownerId;
    public String ownerMobile;
    public String ownerAvatarUrl;
    public String address;
    /**
     * startTime and acceptTime are plain longs; the class does no conversion, so their unit is
     * whatever the code that fills them uses.
     */
    public long startTime;
    public long acceptTime;
    public String cycle;
    public int headCount;
    public String posterUrl;

    public Party() {
    }

    public Party(long partyId, String name, short status, String description, String owner, String ownerId, String ownerMobile, String ownerAvatarUrl, String address, long startTime, long acceptTime, String cycle, int headCount, String posterUrl) {
        this.partyId = partyId;
        this.name = name;
        this.status = status;
        this.description = description;
        this.owner = owner;
        this.ownerId = ownerId;
        this.ownerMobile = ownerMobile;
        this.ownerAvatarUrl = ownerAvatarUrl;
        this.address = address;
        this.startTime = startTime;
        this.acceptTime = acceptTime;
        this.cycle = cycle;
        this.headCount = headCount;
        this.posterUrl = posterUrl;
    }
}
