/*
 * Static helpers that send one request each to the master server and return without waiting for a
 * reply. Each helper builds a request object, sets its message type and the current user's seq
 * taken from AppData, and passes it to MasterServer.getInstance().send. Replies, if any, come back
 * later through MasterSessionHandler and the session's listeners. Most helpers read AppData's user
 * without a null check, so they need a logged-in user. disconnect and messageRoomExit instead do
 * nothing when the user is null.
 */
package com.mobile.viting.server;

import com.mobile.viting.GlobalApplication;
import com.mobile.viting.data.AppData;
import com.mobile.viting.server.masterdata.HeartBeatRequest;
import com.mobile.viting.server.masterdata.MessageSendRequest;
import com.mobile.viting.server.masterdata.PresentRequest;
import com.mobile.viting.server.masterdata.RandomMatchConfirmRequest;
import com.mobile.viting.server.masterdata.RandomMatchRequest;
import com.mobile.viting.server.masterdata.RoomStateRequest;
import com.mobile.viting.server.masterdata.SocketConnectRequest;
import com.mobile.viting.server.masterdata.SocketDisconnectRequest;
import com.mobile.viting.server.masterdata.TargetUserRequest;
import com.mobile.viting.server.masterdata.VideoControlRequest;
import com.mobile.viting.server.masterdata.VideoPointRequest;

import unnamed.DeviceUtils;

public class MasterSocket {
	/**
	 * Sends only the user seq under HEART_BEAT; how often it is called is up to the caller.
	 */
	public static void heartbeat() {
		HeartBeatRequest request = new HeartBeatRequest();
		request.setMsgType(MasterServerMsgType.HEART_BEAT);
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		MasterServer.getInstance().send(request);
	}

	/**
	 * 접속 하기
	 */
	public static void connect() {
		// Needs both AppData's login, for platform type and id, and its user, for the seq. The
		// device UUID comes from DeviceUtils using the application context.
		SocketConnectRequest request = new SocketConnectRequest();
		request.setMsgType(MasterServerMsgType.CONNECT);
		request.setPlatformType(AppData.getInstance().getLogin()
				.getPlatformType());
		request.setId(AppData.getInstance().getLogin().getId());
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		request.setDeviceId(DeviceUtils
				.getDevicesUUID(GlobalApplication.getApplication()));
		MasterServer.getInstance().send(request);
	}

	/**
	 * 접속 끊기
	 */
	public static void disconnect() {
		// The null check lets disconnect run after the user has been cleared: in that case nothing
		// is sent.
		if(AppData.getInstance().getUser()!= null) {
			SocketDisconnectRequest request = new SocketDisconnectRequest();
			request.setMsgType(MasterServerMsgType.DISCONNECT);
			request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
			MasterServer.getInstance().send(request);
		}
		
	}

	/**
	 * 랜덤 매칭 시작
	 */
	public static void randomMatchStart() {
		// Start, cancel and both webcam-user match helpers build the same RandomMatchRequest. Only
		// the message type differs between them.
		RandomMatchRequest request = new RandomMatchRequest();
		request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_START);
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		MasterServer.getInstance().send(request);
	}

	/**
	 * 랜덤 매칭 취소
	 */
	public static void randomMatchCancel() {
		RandomMatchRequest request = new RandomMatchRequest();
		request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_CANCEL);
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		MasterServer.getInstance().send(request);
	}

	/**
	 * 웹캠유저 매칭 시작
	 */
	public static void CuserMatchStart() {
		RandomMatchRequest request = new RandomMatchRequest();
		request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_REQUEST_C);
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		MasterServer.getInstance().send(request);
	}
	
	/**
	 * 웹캠 화상 매칭 시작
	 */
	public static void CVideouserMatchStart() {
		RandomMatchRequest request = new RandomMatchRequest();
		request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_REQUEST_C_VIDEO);
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		MasterServer.getInstance().send(request);
	}

	/**
	 * 랜덤 매칭 확인
	 */
	public static void randomMatchConfirm(int status, int targetUserSeq) {
		// The parameter order is (status, targetUserSeq), the same as setVideoVolume,
		// setVideoScreen and videoCallRequest.
		RandomMatchConfirmRequest request = new RandomMatchConfirmRequest();
		request.setMsgType(MasterServerMsgType.RANDOM_MATCHING_CONFIRM);
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		request.setTargetUserSeq(targetUserSeq);
		request.setStatus(status);
		MasterServer.getInstance().send(request);
	}

	/**
	 * 화상 통화 클라이언트간 정보 전송 (볼륨 전송)
	 */
	public static void setVideoVolume(int status, int targetUserSeq) {
		// Volume and screen orientation share VideoControlRequest. The value being sent travels in
		// status, and only the message type tells the two apart.
		VideoControlRequest request = new VideoControlRequest();
		request.setMsgType(MasterServerMsgType.VOLUME_CONTROL_REQUEST);
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		request.setTargetUserSeq(targetUserSeq);
		request.setStatus(status);
		MasterServer.getInstance().send(request);
	}

	/**
	 * 화상 통화 클라이언트간 정보 전송 (화면 방향전송)
	 */
	public static void setVideoScreen(int status, int targetUserSeq) {
		VideoControlRequest request = new VideoControlRequest();
		request.setMsgType(MasterServerMsgType.SCREEN_CONTROL_REQUEST);
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		request.setTargetUserSeq(targetUserSeq);
		request.setStatus(status);
		MasterServer.getInstance().send(request);
	}

	/**
	 * 메시지 수신 중 준비 요청
	 */
	public static void messageRoomAccess(int targetUserSeq) {
		// Sends the user seq and the target user seq under MESSAGE_ROOM_ACCESS.
		RoomStateRequest request = new RoomStateRequest();
		request.setMsgType(MasterServerMsgType.MESSAGE_ROOM_ACCESS);
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		request.setTargetUserSeq(targetUserSeq);
		MasterServer.getInstance().send(request);
	}

	/**
	 * 메시지 수신 종료
	 */
	public static void messageRoomExit(int targetUserSeq) {
		// As in disconnect, a missing user skips the send instead of throwing.
		if(AppData.getInstance().getUser()!= null) {
			RoomStateRequest request = new RoomStateRequest();
			request.setMsgType(MasterServerMsgType.MESSAGE_ROOM_EXIT);
			request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
			request.setTargetUserSeq(targetUserSeq);
			MasterServer.getInstance().send(request);
		}
	}

	/**
	 * 메시지 전송
	 */
	public static void messageSend(int targetUserSeq, String msgContents,
			int messageContentType,Integer width, Integer height, Integer playTime) {
		// width, height and playTime are boxed. A null leaves that field of the request unset.
		MessageSendRequest request = new MessageSendRequest();
		request.setMsgType(MasterServerMsgType.MESSAGE_SEND_REQUEST);
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		request.setTargetUserSeq(targetUserSeq);
		request.setMessageContentType(messageContentType);
		//이미지 메시지 일때 추가.
		if(width!=null) {
			request.setWidth(width);
		}
		if(height!=null) {
			request.setHeight(height);
		}
		//동영상 플레이타임 추가
		if(playTime!=null) {
			request.setPlayTime(playTime);
		}
		// The content is set for every message content type, whether text, image or video.
		request.setContent(msgContents);
		MasterServer.getInstance().send(request);
	}

	/**
	 * 화상 통화 요청(상대방)
	 */
	public static void videoCallRequest(int status, int targetUserSeq) {
		// status is passed through unchanged to the server.
		TargetUserRequest request = new TargetUserRequest();
		request.setMsgType(MasterServerMsgType.TARGET_VIDEO_REQUEST);
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		request.setTargetUserSeq(targetUserSeq);
		request.setStatus(status);
		MasterServer.getInstance().send(request);
	}

	/**
	 * video side view 처리
	 */

	public static void videoPermissionRequest(int targetUserSeq, int status) {
		// This method takes (targetUserSeq, status), the reverse of the other status-taking
		// helpers, so callers must match this order.
		TargetUserRequest request = new TargetUserRequest();
		request.setMsgType(MasterServerMsgType.TARGET_VIDEO_PERMISSION_REQUEST);
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		request.setTargetUserSeq(targetUserSeq);
		request.setStatus(status);
		MasterServer.getInstance().send(request);
	}
	/**
	 * 선물하기
	 */
	public static void presentSend(int targetUserSeq, Integer type,int videoChatTime,int point) {
		PresentRequest request = new PresentRequest();
		request.setMsgType(MasterServerMsgType.PRESENT_SEND);
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		request.setTargetUserSeq(targetUserSeq);
		// A null type leaves targetAppType unset. videoChatTime and point are always set.
		if(type != null) {
			request.setTargetAppType(type);
		}
		request.setVideoChatTime(videoChatTime);
		request.setPoint(point);
		MasterServer.getInstance().send(request);
	}
	
	/**
	 * Unlike presentSend, type here is a primitive int, so targetAppType is always set.
	 */
	public static void videoPointRequest(int targetUserSeq, int type,int point) {
		VideoPointRequest request = new VideoPointRequest();
		request.setMsgType(MasterServerMsgType.VIDEO_POINT_REQUEST);
		request.setUserSeq(AppData.getInstance().getUser().getUserSeq());
		request.setTargetUserSeq(targetUserSeq);
		request.setTargetAppType(type);
		request.setPoint(point);
		MasterServer.getInstance().send(request);
	}

}
