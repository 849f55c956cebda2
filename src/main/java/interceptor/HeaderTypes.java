/*
 * Defines the Header-Type marker values that HeaderInterceptor reads, plus ready-made name:value
 * header strings for callers.
 */
package interceptor;

public class HeaderTypes {

    static final String HEADER_TYPE_KEY = "Header-Type";
    static final String NORMAL = "normal";
    static final String LOGIN = "login";
    static final String NONE = "none";
    /**
     * For example, HEADER_LOGIN is "Header-Type:login".
     */
    public static final String HEADER_NORMAL = HEADER_TYPE_KEY + ":" + NORMAL;
    public static final String HEADER_LOGIN = HEADER_TYPE_KEY + ":" + LOGIN;
    public static final String HEADER_NONE = HEADER_TYPE_KEY + ":" + NONE;

    private HeaderTypes() {
    }
}
