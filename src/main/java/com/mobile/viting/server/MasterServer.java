/*
 * Holds the single process-wide MasterSession behind an eagerly built singleton and forwards
 * connect, stop and send calls to it. initilize closes any earlier session, then sets the listener
 * before connect() so that the connect result can reach it.
 */
package com.mobile.viting.server;

import com.mobile.viting.model.ServerConfig;
import com.mobile.viting.server.masterdata.RequestRoot;

public class MasterServer {

	private MasterSession session;

	private MasterServer() {}

	private static MasterServer instance = new MasterServer();

	public static MasterServer getInstance() {
		return instance;
	}

	public void initilize(ServerConfig serverConfig, SessionListener masterListener) {
		if (this.session != null) {
			this.session.close();
		}

		this.session = new MasterSession(serverConfig.getSocketIp(), serverConfig.getSocketPort());
		this.session.masterListener = masterListener;
		this.session.connect();
	}

	public void stopClient() {
		if (this.session != null) {
			this.session.close();
		}
	}

	public MasterSession getSession() {
		return session;
	}

	public void setSession(MasterSession session) {
		this.session = session;
	}

	/**
	 * Requests are dropped without notice until initilize has created a session.
	 */
	public void send(RequestRoot request) {
		if (this.session != null) {
			this.session.send(request);
		}
	}
}
