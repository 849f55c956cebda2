/*
 * Public-field record of one account transaction. The type field holds one of the ConsumeType
 * string constants declared here, and money holds the amount.
 */
package com.elrivia.doctorletter.model.data.bean;

public class TradeDetailBean {
    public static final String ConsumeTypeRecharge = "recharge"; //充值
    public static final String ConsumeTypeToaccount = "toaccount"; //提现
    public static final String ConsumeTypeAutoRevokeLetter = "revoke_auto"; //收到自动撤回信返还
    public static final String ConsumeTypeLetter = "letter";
    public static final String ConsumeTypeReceiveGift = "receive_gift";  //收到赠送的红包
    public static final String ConsumeTypeGift = "gift"; //赠送通信币
    public static final String ConsumeTypeRevokeLetter = "revoke_letter"; //主动撤回信返还
    public static final String ConsumeTypeReceiveLetter = "receive_letter"; //收到一条信
    public static final String ConsumeTypeLetterAutoBeRevoked = "auto_revoked"; //我发到他人的信自动撤回
    public static final String ConsumeTypeLetterBeRevoked = "letter_revoked"; //我发到他人的信被撤回

    public long ctime;
    /**
     * Compare this value to the constants with equals, since it is a String assigned from outside
     * the class.
     */
    public String type;
    public String data;
    public String info;
    public long userid;
    public long receiveid;
    public String consumeid;
    /**
     * As a double, money can carry binary rounding error, so sums over many records may differ
     * slightly from exact decimal totals.
     */
    public double money;
}
