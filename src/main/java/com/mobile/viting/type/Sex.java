/*
 * Boxed Integer codes for the two sexes, 1 and 2.
 */
package com.mobile.viting.type;

public class Sex {
    public static final Integer MAN = 1;
    public static final Integer WOMAN = 2;
}
