/*
 * Integer codes 1 to 5 for why a point log entry was written, including admin add and admin
 * remove.
 */
package com.mobile.viting.type;

public class UserPointLogType {
   public static final int VIDEO_CHAT_RESPONSE = 1;
   public static final int PRESENT = 2;
   public static final int EXCHANGE = 3;
   public static final int ADMIN_ADD = 4; //관리자
   public static final int ADMIN_REMOVE = 5; //관리자
}
