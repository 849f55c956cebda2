/*
 * Keeps named boolean flags, grouped per class, in one synchronized singleton. A flag exists only
 * after getFlag or clearFlag has touched it, and that first touch stores false. resetAll sets
 * every known flag of a class to true, and setExclusive sets all of them true except the named
 * one.
 */
package route;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FlagStore {

    private static final FlagStore INSTANCE = new FlagStore();

    private Map<Class, Map<String, Boolean>> flagMap;

    private FlagStore() {
        flagMap = new HashMap<>();
    }

    public static FlagStore getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces the class's map with one holding just this flag, which is why callers use it only
     * when no map exists yet.
     */
    private void putDefault(Class clazz, String flag) {
        Map<String, Boolean> map = new HashMap<>();
        map.put(flag, false);
        flagMap.put(clazz, map);
    }

    /**
     * Does nothing for a class that has no flags yet.
     */
    public synchronized void resetAll(Class clazz) {
        Map<String, Boolean> map = flagMap.get(clazz);
        if (map != null) {
            Set<Map.Entry<String, Boolean>> entrySet = map.entrySet();
            for (Map.Entry<String, Boolean> entry : entrySet) {
                entry.setValue(true);
            }
        }
    }

    public synchronized boolean getFlag(Class clazz, String flag) {
        boolean result;
        Map<String, Boolean> map = flagMap.get(clazz);
        if (map != null) {
            Boolean stored = map.get(flag);
            if (stored != null) {
                result = stored;
            } else {
                result = false;
                map.put(flag, false);
            }
        } else {
            result = false;
            putDefault(clazz, flag);
        }
        return result;
    }

    public synchronized void clearFlag(Class clazz, String flag) {
        Map<String, Boolean> map = flagMap.get(clazz);
        if (map != null) {
            map.put(flag, false);
        } else {
            putDefault(clazz, flag);
        }
    }

    /**
     * Only stored flags change. With flags a and b stored, setExclusive(c, "a") leaves a false and
     * b true, while an unstored name adds nothing and turns every flag true.
     */
    public synchronized void setExclusive(Class clazz, String flag) {
        Map<String, Boolean> map = flagMap.get(clazz);
        if (map != null) {
            Set<Map.Entry<String, Boolean>> entrySet = map.entrySet();
            for (Map.Entry<String, Boolean> entry : entrySet) {
                entry.setValue(!TextUtils.equals(entry.getKey(), flag));
            }
        }
    }
}
