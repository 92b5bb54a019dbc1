/*
 * Stand-in for the Polyv download SDK, which no registry serves: a working replacement with only
 * the members this app calls.
 */
package com.easefun.polyvsdk;

public enum PolyvBitRate {
    liuChang(1);

    private final int num;

    PolyvBitRate(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
