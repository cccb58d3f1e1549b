/*
 * Defines the two-character message type codes that MasterSession compares with
 * ResponseRoot.getMsgType() to pick how an incoming message is handled. The codes are Strings, so
 * they must be compared with equals.
 */
package com.mobile.viting.server;

public class MasterServerMsgType {

	/**
	 * Declaration order does not follow code order ("02" comes before "01"), so always compare
	 * against the named constant, never a position or range.
	 */
	public static final String CONNECT = "00";								//接続
	public static final String DUPLICATE_CONNECT = "02";					//重複ログイン
	public static final String DISCONNECT = "01";							//切断
	public static final String HEART_BEAT = "03";							//ハートビート

	public static final String VIDEO_POINT_REQUEST = "50";					// 動画ポイントリクエスト
	public static final String VIDEO_POINT_RESPONSE = "51";					// 動画ポイントレスポンス

	/**
	 * MasterSession itself acts on 65, which raises notifications, and on 64, whose reply it casts
	 * to MessageSendResponse. All codes still reach every registered listener first.
	 */
	public static final String MESSAGE_ROOM_ACCESS = "62";					//メッセージルーム参加
	public static final String MESSAGE_ROOM_EXIT = "63";					//メッセージルーム退出
	public static final String MESSAGE_SEND_REQUEST = "64";					//メッセージ送信(リクエスト）
	public static final String MESSAGE_RESPONSE = "65";						//メッセージ受信(レスポンス)

	public static final String PRESENT_SEND = "48";							//プレゼント送信
	public static final String PRESENT_RECEIVE = "49";						//プレゼント受信

	public static final String RANDOM_MATCHING_REQUEST_C = "34";			//ランダムマッチングリクエストC
	public static final String RANDOM_MATCHING_REQUEST_C_VIDEO = "47";		//ランダムマッチング　動画リクエストC
	public static final String RANDOM_MATCHING_START = "31";				//ランダムマッチング開始
	public static final String RANDOM_MATCHING_SUCCESS = "32";				//ランダムマッチング成功
	public static final String RANDOM_MATCHING_CANCEL = "33";				//ランダムマッチングキャンセル
	public static final String RANDOM_MATCHING_CONFIRM = "35";				//マッチング確定
	public static final String RANDOM_MATCHING_CONFIRM_RECEIVE = "36";		//マッチング確定受信

	public static final String SCREEN_CONTROL_REQUEST = "43";				//画面コントロールリクエスト
	public static final String SCREEN_CONTROL_RESPONSE = "44";				//画面コントロールレスポンス
	public static final String VOLUME_CONTROL_REQUEST = "41";				//音量コントロールリクエスト
	public static final String VOLUME_CONTROL_RESPONSE = "42";				//音量コントロールレスポンス

	public static final String TARGET_VIDEO_REQUEST = "39";				//動画リクエスト
	public static final String TARGET_VIDEO_RESPONSE = "40";				//動画レスポンス

	public static final String TARGET_VIDEO_PERMISSION_REQUEST = "45";		// 動画許可リクエスト
	public static final String TARGET_VIDEO_PERMISSION_RESPONSE = "46";		// 動画許可レスポンス

	/**
	 * A message with this code is cast to UserBlockResponse, stored on the user, and can end the
	 * app through a dialog.
	 */
	public static final String USER_BLOCK = "91";							//UserBlock
}
