/*
 * Integer codes 1 to 4 for the category an item belongs to.
 */
package com.mobile.viting.type;

public class ItemType {
    public static final int VIDEO = 1;
    public static final int LIVE_CHAT = 2;
    public static final int PRESENT = 3;
    public static final int ETC = 4;
}
