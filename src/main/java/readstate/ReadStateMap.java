/*
 * Keeps a read flag per friend id. An id first queried through isRead is recorded as unread.
 */
package readstate;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 已经读过的联系人状态
 */
public class ReadStateMap {

    private Map<String, Boolean> states = new HashMap<>();

    public synchronized void markAllRead(){
        for (Map.Entry<String, Boolean> entry : states.entrySet()) {
            entry.setValue(true);
        }
    }

    /**
     * Unknown ids are stored as false and reported unread, so later markAllRead calls cover them
     * too.
     */
    public synchronized boolean isRead(String friendId) {
        Boolean read = states.get(friendId);
        if (read != null){
            return read;
        }
        states.put(friendId, false);
        return false;
    }

    public synchronized void markUnread(String friendId) {
        states.put(friendId, false);
    }

    /**
     * Only ids already in the map change. With a and b stored, calling this for c marks both read
     * and does not add c.
     */
    public synchronized void markOnlyUnread(String friendId){
        for (Map.Entry<String, Boolean> entry : states.entrySet()) {
            if (TextUtils.equals(entry.getKey(), friendId)){
                entry.setValue(false);
            } else {
                entry.setValue(true);
            }
        }
    }

}
