/*
 * Wraps a friend together with the upper-case pinyin of its display name, used as an index key,
 * and groups names whose pinyin does not start with A to Z under "#". The type field tells title
 * rows from common rows and stays 0 (TYPE_COMMON) unless it is set.
 */
package com.elrivia.doctorletter.model.data.bean;

import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.ui.view.index.PinyinUtils;

import friend.FriendNames;

public class FriendWithPinyin {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_COMMON = 0;

    private FriendRaw friend;
    private String pinyin;
    public int type;
    public String firstLetter;

    public FriendWithPinyin() {

    }

    public FriendWithPinyin(FriendRaw friendRaw) {
        this.friend = friendRaw;

        this.pinyin = PinyinUtils.toPinyin(FriendNames.displayName(friendRaw)).toUpperCase();
        // If the pinyin is empty, firstLetter stays null and pinyin stays empty.
        if (pinyin.length() > 0) {
            firstLetter = pinyin.substring(0,1).toUpperCase();
            // For pinyin starting with a digit, say "8BALL", firstLetter becomes "#" and pinyin
            // becomes "#8BALL", so all such entries sort and group together.
            if(firstLetter.compareTo("A")<0 || firstLetter.compareTo("Z")>0) {
                pinyin = "#" + pinyin.toUpperCase();
                firstLetter="#";
            } else {
                pinyin = pinyin.toUpperCase();
            }
        }
    }

    public FriendRaw getFriend() {
        return friend;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setFriend(FriendRaw friend) {
        this.friend = friend;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }
}
