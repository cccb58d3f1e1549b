/*
 * Integer codes 1 to 3 for the method an exchange is paid through.
 */
package com.mobile.viting.type;

public class ExchangeType {
    public static final int ACCOUNT = 1; //무통장
    public static final int PAYPAL = 2; //페이팔
    public static final int ALIPAY = 3; //알리페이
}
