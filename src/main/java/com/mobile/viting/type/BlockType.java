/*
 * Integer codes 1 to 3 for the reason a block is made.
 */
package com.mobile.viting.type;

public class BlockType {
    public static final int LUSTFUL = 1; //음란성
    public static final int VIOLENCE = 2; // 폭력성
    public static final int HACK = 3;
}
