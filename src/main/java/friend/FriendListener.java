package friend;

import com.elrivia.doctorletter.model.data.bean.FriendReqAction;
import com.elrivia.doctorletter.model.data.parse.FriendReqRaw;

/**
 * 监听好友同步完成
 */
public interface FriendListener {

    /**
     * 新请求
     */
    void onRequestReceived(FriendReqRaw request);

    /**
     * 处理完请求
     */
    void onActionReceived(FriendReqAction action);

    /**
     * 全部完成
     */
    void onDone();

}
