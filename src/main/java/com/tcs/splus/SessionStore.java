package com.tcs.splus;

import org.hibernate.StatelessSession;

/**
 * The sessions a service method runs on: the one on the database its ServiceMethod connects to,
 * and the one on the global database.
 */
public class SessionStore {

	private final StatelessSession defaultSession;

	private final StatelessSession globalSession;

	/**
	 * The framework opens and closes both sessions, so handlers use them but do not close them.
	 */
	public SessionStore(StatelessSession defaultSession, StatelessSession globalSession) {
		this.defaultSession = defaultSession;
		this.globalSession = globalSession;
	}

	public StatelessSession getDefaultSession() {
		return defaultSession;
	}

	/**
	 * Null when neither this call nor an enclosing one connected to the global database.
	 */
	public StatelessSession getGlobalSession() {
		return globalSession;
	}
}
