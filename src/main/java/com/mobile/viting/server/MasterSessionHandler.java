/*
 * Turns each frame from the master server channel into a typed reply object and hands it to the
 * MasterSession attached to that channel. messageReceived splits the buffer into a two-character
 * type and a JSON body, and uses Gson to parse the body into the response class chosen for that
 * type. Disconnects go to the same attached session, while exceptions go to the session held by
 * the MasterServer singleton. Because channelConnected is empty, the session must already be
 * attached to the channel when the first frame arrives.
 */
package com.mobile.viting.server;

import android.util.Log;

import com.google.gson.Gson;
import com.mobile.viting.server.masterdata.MessageResponse;
import com.mobile.viting.server.masterdata.MessageSendResponse;
import com.mobile.viting.server.masterdata.PresentResponse;
import com.mobile.viting.server.masterdata.RandomMatchSuccessResponse;
import com.mobile.viting.server.masterdata.ResponseRoot;
import com.mobile.viting.server.masterdata.TargetUserResponse;
import com.mobile.viting.server.masterdata.UserBlockResponse;
import com.mobile.viting.server.masterdata.UserSeqResponse;
import com.mobile.viting.server.masterdata.VideoPointResponse;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

public class MasterSessionHandler extends SimpleChannelUpstreamHandler {
	/**
	 * One Gson instance is reused to parse every frame this handler reads.
	 */
	private Gson gson = new Gson();

	@Override
	public void handleUpstream(ChannelHandlerContext ctx, ChannelEvent e)
			throws Exception {
		// Only delegates; the superclass dispatches each event to the typed methods below, such as
		// messageReceived and channelDisconnected.
		super.handleUpstream(ctx, e);
	}

	/**
	 * The empty body replaces the superclass method, which would pass the connected event up the
	 * pipeline, so later handlers never see it.
	 */
	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e)
			throws Exception {

	}

	@Override
	public void channelDisconnected(ChannelHandlerContext ctx,
			ChannelStateEvent e) throws Exception {
		// The event is passed on to later handlers before the session is told.
		super.channelDisconnected(ctx, e);

		// A channel with no attachment gives null here, and the null check below then skips the
		// notification.
		MasterSession session = (MasterSession) e.getChannel().getAttachment();

		if (session != null && session instanceof MasterSession) {
			session.onDisconnected();
		}
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		// The pipeline must deliver a ChannelBuffer here, or the cast throws ClassCastException.
		ChannelBuffer cb = (ChannelBuffer) e.getMessage();
		MasterSession session = (MasterSession) e.getChannel().getAttachment();

		// two-byte message type header followed by the JSON body
		byte[] msgTypeBytes = new byte[2];
		// For example, 20 readable bytes give a 2-byte type and an 18-byte body. A frame shorter
		// than 2 bytes gives a negative size and throws NegativeArraySizeException.
		byte[] jsonBytes = new byte[cb.readableBytes() - 2];

		cb.readBytes(msgTypeBytes);
		cb.readBytes(jsonBytes);

		// Both strings use the platform default charset. The type string is compared as text with
		// the MasterServerMsgType constants.
		String msgType = new String(msgTypeBytes);
		String jsonStr = new String(jsonBytes);

		// The whole JSON body is logged for every frame.
		Log.i("SOCKET Rcv", "jsonStr: " + jsonStr);

		// Every readable byte has already been consumed, so clear only resets the reader and
		// writer indices.
		cb.clear();

		// The class chosen for each type decides what listeners can cast to: MasterSocketLikeAPI
		// callers cast replies 34, 39 and 47 to TargetUserResponse, so those mappings must stay in step.
		// Types not listed here are dropped without telling the session.
		if (MasterServerMsgType.CONNECT.equals(msgType)) {
			// CONNECT and DISCONNECT replies carry only the ResponseRoot base fields to listeners.
			session.onMessageReceived(gson.fromJson(jsonStr, ResponseRoot.class));
		} else if (MasterServerMsgType.DISCONNECT.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr, ResponseRoot.class));
		}
		// 랜덤 매칭
		else if (MasterServerMsgType.RANDOM_MATCHING_START.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr, ResponseRoot.class));
		} 
		else if (MasterServerMsgType.RANDOM_MATCHING_SUCCESS.equals(msgType)) {
			// A match-success reply is the only one parsed as RandomMatchSuccessResponse.
			session.onMessageReceived(gson.fromJson(jsonStr,
					RandomMatchSuccessResponse.class));
		} 
		else if (MasterServerMsgType.RANDOM_MATCHING_CANCEL.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr, ResponseRoot.class));
		}
		// 화상 채팅
		else if (MasterServerMsgType.RANDOM_MATCHING_CONFIRM.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr, ResponseRoot.class));
		} else if (MasterServerMsgType.RANDOM_MATCHING_REQUEST_C.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr,
					TargetUserResponse.class));
		} else if (MasterServerMsgType.RANDOM_MATCHING_CONFIRM_RECEIVE.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr,
					TargetUserResponse.class));
		} else if (MasterServerMsgType.VOLUME_CONTROL_RESPONSE.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr, ResponseRoot.class));
		} else if (MasterServerMsgType.SCREEN_CONTROL_RESPONSE.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr, ResponseRoot.class));
		}
		// 메시지 전송.
		else if (MasterServerMsgType.MESSAGE_RESPONSE.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr, MessageResponse.class));
		} else if (MasterServerMsgType.TARGET_VIDEO_REQUEST.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr,
					TargetUserResponse.class));
		} else if (MasterServerMsgType.TARGET_VIDEO_RESPONSE.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr,
					TargetUserResponse.class));
		} else if (MasterServerMsgType.TARGET_VIDEO_PERMISSION_REQUEST.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr, ResponseRoot.class));
		} else if (MasterServerMsgType.TARGET_VIDEO_PERMISSION_RESPONSE.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr, TargetUserResponse.class));
		} 
		else if (MasterServerMsgType.DUPLICATE_CONNECT.equals(msgType)) {
			// A duplicate-connect notice carries a UserSeqResponse.
			session.onMessageReceived(gson.fromJson(jsonStr, UserSeqResponse.class));
		} 
		else if (MasterServerMsgType.USER_BLOCK.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr, UserBlockResponse.class));
		} 
		else if (MasterServerMsgType.MESSAGE_SEND_REQUEST.equals(msgType)) {
			// The incoming message type is the same constant that MasterSocket.messageSend puts on
			// its outgoing request.
			session.onMessageReceived(gson.fromJson(jsonStr, MessageSendResponse.class));
		} 
		else if (MasterServerMsgType.RANDOM_MATCHING_REQUEST_C_VIDEO.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr, TargetUserResponse.class));
		} 
		else if (MasterServerMsgType.PRESENT_SEND.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr, ResponseRoot.class));
		} 
		//선물 하기 결과를 받기
		else if (MasterServerMsgType.PRESENT_RECEIVE.equals(msgType)) {
			session.onMessageReceived(gson.fromJson(jsonStr, PresentResponse.class));
		}
		//영상으로 보기를 결과를 받기.
		else if (MasterServerMsgType.VIDEO_POINT_RESPONSE.equals(msgType)) {
			// A VIDEO_POINT_RESPONSE frame becomes a VideoPointResponse.
			session.onMessageReceived(gson.fromJson(jsonStr, VideoPointResponse.class));
		}
	}

	/**
	 * The superclass is not called, so the exception is not passed further up the pipeline.
	 */
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {

		// The session comes from the MasterServer singleton, not from the channel attachment as in
		// the two methods above.
		MasterSession session = MasterServer.getInstance().getSession();

		if (session != null && session instanceof MasterSession) {

			session.onException(e);
		}
	}

}
