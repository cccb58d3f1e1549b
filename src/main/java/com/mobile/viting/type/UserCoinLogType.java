package com.mobile.viting.type;

/**
 * Integer codes 1 to 8 for why a coin log entry was written, from message use to point send.
 */
public class UserCoinLogType {
    public static final int MESSAGE_USE = 1;
    public static final int COIN = 2;
    public static final int PRESENT = 3;
    public static final int ADMIN_ADD = 4; //관리자 추가
    public static final int EVENT_ADD = 5; //이벤트 추가
    public static final int ITEM_PURCHASE = 6;
    public static final int VIDEO_CHAT = 7; //영상채팅

    public static final int POINT_SEND = 8; //포인트 전송
}
