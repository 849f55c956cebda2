/*
 * Preference key strings; renaming one leaves values saved under the old key unreachable.
 */
package constant;

public class PrefKeys {
    /**
     * HeaderInterceptor reads this key to fill the Authorization header.
     */
    public static final String LOGIN_TOKEN = "pref_login_token";
    public static final String RECEIVE_NEW_MSG = "pref_receive_new_msg";
    public static final String NO_DISTURB = "pref_no_disturb";
    public static final String KEY_BOARD_HEIGHT = "pref_key_board_height";
    public static final String ALI_PAY_ACCOUNT = "pref_ali_pay_account";
}
