/*
 * Stand-in for the app's HTTP backend, which can't be had: used by tests and local runs only.
 * An API refusal; the server answers it as {"code":N} with a code from the app's constant.ErrorCode.
 */
package server;

final class ApiException extends Exception {

    private static final long serialVersionUID = 1L;

    static final int INVALID_GIFT = 40000002;
    static final int INVALID_AVATAR = 40000003;
    static final int INVALID_FRIEND_TYPE = 40000004;
    static final int INVALID_CHARGE_TYPE = 40000005;
    static final int INVALID_LIMIT = 40000007;
    static final int INVALID_TYPE = 40000008;
    static final int INVALID_PRIZE = 40000009;
    static final int REQUEST_EXISTS = 40000010;
    static final int ALREADY_FRIEND = 40000011;
    static final int REQUEST_PROCEEDED = 40000012;
    static final int INVALID_LETTER_TYPE = 40000013;
    static final int INVALID_MESSAGE_TYPE = 40000014;
    static final int INVALID_CONTENT = 40000015;
    static final int INVALID_MOBILE = 40000017;
    static final int INVALID_CAPTCHA = 40000018;
    static final int REQUEST_NOT_MINE = 40000019;
    static final int TOKEN = 40100010;
    static final int MESSAGE_NOT_MINE = 40300003;
    static final int USER_NOT_FOUND = 40400001;
    static final int FRIEND_NOT_FOUND = 40400002;
    static final int MESSAGE_NOT_FOUND = 40400003;
    static final int MESSAGE_NOT_FOR_ME = 40400004;
    static final int ORDER_NOT_FOUND = 40400011;
    static final int LACK_OF_MONEY = 50000001;
    static final int MESSAGE_ALREADY_READ = 50000004;
    static final int LACK_OF_MONEY_LOCKED = 50000009;

    final int code;

    ApiException(int code) {
        super("code " + code);
        this.code = code;
    }
}
