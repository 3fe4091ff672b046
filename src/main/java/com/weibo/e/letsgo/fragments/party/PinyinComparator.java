/*
 * Orders list entries by pinyin, putting every '#' entry after all others; other entries use plain
 * String.compareTo, so 'li' sorts before 'liu' and 'wang'. It assumes every pinyin has at least
 * one character, which sortByPinyin ensures before sorting.
 */
package com.weibo.e.letsgo.fragments.party;

import com.weibo.e.letsgo.model.party.InviteRow;

import java.util.Comparator;

class PinyinComparator implements Comparator {
    final PartyCreateInvitationFragment fragment;

    PinyinComparator(PartyCreateInvitationFragment fragment) {
        this.fragment = fragment;
    }

    public int compare(InviteRow lhs, InviteRow rhs) {
        String leftPinyin = lhs.pinyin;
        String rightPinyin = rhs.pinyin;
        if (leftPinyin.substring(0, 1).equals("#") && !rightPinyin.substring(0, 1).equals("#"))
            return 1;
        if (!leftPinyin.substring(0, 1).equals("#") && rightPinyin.substring(0, 1).equals("#"))
            return -1;
        else
            return leftPinyin.compareTo(rightPinyin);
    }

    /**
     * Untyped entry point that Collections.sort calls; it casts both arguments to InviteRow.
     */
    public int compare(Object lhs, Object rhs) {
        return compare((InviteRow)lhs, (InviteRow)rhs);
    }
}
