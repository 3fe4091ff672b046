/*
 * Orders list entries by pinyin, putting every '#' entry after all others; other entries use plain
 * String.compareTo, so 'li' sorts before 'liu' and 'wang'. It assumes every pinyin has at least
 * one character, which sortByPinyin ensures before sorting.
 */
package com.weibo.e.letsgo.fragments.party;

import com.weibo.e.letsgo.model.party.SessionInfo;

import java.util.Comparator;

class PartyCreateInvitationFragment$4 implements Comparator {
    final PartyCreateInvitationFragment this$0;

    PartyCreateInvitationFragment$4(PartyCreateInvitationFragment partycreateinvitationfragment) {
        this$0 = partycreateinvitationfragment;
    }

    public int compare(SessionInfo contactInfo1, SessionInfo contactInfo2) {
        String p1 = contactInfo1.pinyin;
        String p2 = contactInfo2.pinyin;
        if (p1.substring(0, 1).equals("#") && !p2.substring(0, 1).equals("#"))
            return 1;
        if (!p1.substring(0, 1).equals("#") && p2.substring(0, 1).equals("#"))
            return -1;
        else
            return p1.compareTo(p2);
    }

    /**
     * Untyped entry point that Collections.sort calls; it casts both arguments to SessionInfo.
     */
    public int compare(Object obj, Object obj1) {
        return compare((SessionInfo)obj, (SessionInfo)obj1);
    }
}
