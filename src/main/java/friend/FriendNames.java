/*
 * Picks a friend's display name in order: the remark if non-empty, then the nickname, then the
 * user name, else an empty string.
 */
package friend;

import android.text.TextUtils;

import com.elrivia.doctorletter.model.data.parse.FriendRaw;

public class FriendNames {
    public static String displayName(FriendRaw friend) {
        if (!TextUtils.isEmpty(friend.getRemark())){
            return friend.getRemark();
        } else if (!TextUtils.isEmpty(friend.getFriendNickName())){
            return friend.getFriendNickName();
        } else if (!TextUtils.isEmpty(friend.getFriendUserName())){
            return friend.getFriendUserName();
        } else {
            return "";
        }
    }
}
