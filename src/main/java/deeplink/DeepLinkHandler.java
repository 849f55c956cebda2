/*
 * Routes a link starting with the API base URL to a screen, reading the text after that prefix as
 * a user's unique name. The name is checked against the logged-in user, then against the cached
 * friend list. Otherwise the add-friend screen opens with the full link as its data.
 */
package deeplink;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.elrivia.doctorletter.R;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;
import com.elrivia.doctorletter.ui.activity.FriendDetailActivity;
import com.elrivia.doctorletter.ui.activity.addfriend.AddFriendActivity;

import app.messagetip.UserCache;
import app.util.ListUtils;
import app.util.ToastUtils;

import java.util.List;

public class DeepLinkHandler {

    public static final String API_BASE_URL = "http://api.app.example/u/v1/";

    /**
     * Removes every occurrence of the base URL, so ".../u/v1/abc" gives "abc". A null uri or empty
     * text gives null.
     */
    public static String toRelativePath(Uri uri){
        if (uri != null){
            String uriStr = uri.toString();
            if (!TextUtils.isEmpty(uriStr)){
                return uriStr.replace(API_BASE_URL, "");
            }
        }
        return null;
    }

    /**
     * Returns false for empty text, for a link without the prefix, or when any exception is
     * thrown. Returns true once one of the branches handles the link.
     */
    public static boolean openDeepLink(Context context, String uriStr){
        if (TextUtils.isEmpty(uriStr)){
            return false;
        }
        if (!uriStr.startsWith(API_BASE_URL)){
            return false;
        }
        String relativePath = uriStr.replace(API_BASE_URL, "");

        try {
            // if qr_code is mine.
            LoginRaw self = UserCache.getLoginRaw();
            if (relativePath == null){
                return false;
            }
            // Scanning one's own code only shows a toast and opens no screen.
            if (self != null && relativePath.equals(self.uniquename)){
                ToastUtils.show(R.string.code_is_self);
                return true;
            }

            // if already friend
            List<FriendRaw> friendList = UserCache.getFriendList();
            if (ListUtils.isNotEmpty(friendList)){
                for (FriendRaw friendRaw : friendList) {
                    // The first matching friend wins, and its id is passed under the "friendId"
                    // extra.
                    if (relativePath.equals(friendRaw.friend_uniquename)){
                        Intent i = new Intent();
                        i.putExtra("friendId", friendRaw.getFriendId());
                        i.setClass(context, FriendDetailActivity.class);
                        context.startActivity(i);
                        return true;
                    }
                }
            }

            // add friend
            Intent intent = new Intent(context, AddFriendActivity.class);
            // The add-friend screen gets the whole link, not the stripped name.
            intent.setData(Uri.parse(uriStr));
            context.startActivity(intent);
            return true;
        } catch (Exception e){
            return false;
        }
    }
}
