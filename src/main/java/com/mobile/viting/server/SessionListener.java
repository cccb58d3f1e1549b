/*
 * Callbacks for session events: connect, disconnect, parsed replies, server failure and channel
 * exceptions. MasterSocketLikeAPI implements it and acts only in onReceived.
 */
package com.mobile.viting.server;

import com.mobile.viting.server.masterdata.ResponseRoot;

import org.jboss.netty.channel.ExceptionEvent;

public interface SessionListener {

	public boolean onConnected();
	
	public boolean onDisconnected();
	
	public boolean onReceived(ResponseRoot obj);
	
	public void onServerFail(ResponseRoot obj);
	
	public boolean onException(org.jboss.netty.channel.ExceptionEvent e);
}
