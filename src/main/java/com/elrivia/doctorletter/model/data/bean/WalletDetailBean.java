/*
 * Plain holder for one wallet entry's type code, amount and time, each read and written through a
 * getter and setter with no validation or conversion.
 */
package com.elrivia.doctorletter.model.data.bean;

/**
 * One wallet entry: type 1 reward, 2 deposit, 3 rollback.
 */
public class WalletDetailBean {

    private int type;
    private double money;
    private long time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
