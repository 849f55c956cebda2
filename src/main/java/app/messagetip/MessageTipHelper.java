package app.messagetip;

import android.content.Intent;

import app.util.BroadcastUtil;

/**
 * Keeps the message tips in step with the server and tells the screens when they change.
 */
public class MessageTipHelper {
    public static final String ACTION_MSG_TIP_CHANGE = "action_msg_tip_change";

    public static void broadcastTipChange() {
        BroadcastUtil.sendBroadcast(new Intent(ACTION_MSG_TIP_CHANGE));
    }
}
