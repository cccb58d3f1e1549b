/*
 * Boxed Integer user levels: normal 0, gold 1 and VIP 2.
 */
package com.mobile.viting.type;

public class UserLevelType {

    public static final Integer NORMAL = 0; //일반
    public static final Integer GOLD = 1;
    public static final Integer VIP = 2; //vip
}
