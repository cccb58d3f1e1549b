/*
 * Serializes each outgoing RequestRoot to JSON with Gson and adds a trailing newline. It then
 * writes the message type bytes followed by the JSON into a new dynamic buffer. This
 * header-then-JSON layout matches what MasterSessionHandler reads.
 */
package com.mobile.viting.server;

import com.google.gson.Gson;
import com.mobile.viting.server.masterdata.RequestRoot;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.oneone.OneToOneEncoder;

public class MessageEncoder extends OneToOneEncoder {
	Gson	gson	= new Gson();

	@Override
	protected Object encode(ChannelHandlerContext ctx, Channel channel, Object msg) throws Exception {
		RequestRoot request = (RequestRoot) msg;		
		String jsonStr = gson.toJson(request);
		
		// The newline ends every frame.
		jsonStr += "\n";
		
		byte[] jsonBytes = jsonStr.getBytes();
		ChannelBuffer cb = ChannelBuffers.dynamicBuffer();
		// The header length is the byte length of msgType, and MasterSessionHandler reads back
		// exactly two bytes, so every type must encode to two bytes.
		cb.writeBytes(request.getMsgType().getBytes()); // MsgType Header
		cb.writeBytes(jsonBytes); // Json Body
		
		return cb;
		
		
	}
	
	
}
