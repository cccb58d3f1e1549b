/*
 * Builds a new pipeline for every connection, because the frame decoder buffers partial lines per
 * channel and cannot be shared. Inbound data passes the framer and then the handler. Outbound
 * writes pass only the encoder, since Netty sends downstream events from the tail toward the head
 * through downstream handlers only.
 */
package com.mobile.viting.server;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;

/**
 * Pipeline of every master connection. Incoming bytes are cut into lines (the "\n" is dropped),
 * so MasterSessionHandler gets one frame per message: the two-byte type and the JSON.
 * MessageEncoder writes outgoing requests in the same form.
 */
public class MasterSessionPipelineFactory implements ChannelPipelineFactory {

	/**
	 * Longest frame accepted, in bytes; a longer line is discarded and reported to exceptionCaught.
	 */
	private static final int MAX_FRAME_LENGTH = 1024 * 1024;

	@Override
	public ChannelPipeline getPipeline() throws Exception {
		ChannelPipeline pipeline = Channels.pipeline();
		// lineDelimiter accepts both "\r\n" and "\n" as line ends.
		pipeline.addLast("framer", new DelimiterBasedFrameDecoder(MAX_FRAME_LENGTH, Delimiters.lineDelimiter()));
		pipeline.addLast("encoder", new MessageEncoder());
		// Placed last, so it receives complete frames from the framer.
		pipeline.addLast("handler", new MasterSessionHandler());
		return pipeline;
	}
}
