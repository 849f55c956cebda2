package app.util;

import java.util.Map;

/**
 * Adds the request timestamp to a parameter map before it is sent; a null map is left alone.
 */
public class ParamSigner {

    public static void sign(Map<String, String> params) {
        if (params != null) {
            params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
    }
}
