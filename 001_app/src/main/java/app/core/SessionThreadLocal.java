/*
 * Per-thread holder of an SQLiteSession. The first get on each thread calls createSession, which
 * takes a session from the database's 二難 method. Subclasses can override createSession.
 */
package app.core;

import com.norsavia.securestorage.database.SQLiteDatabase;
import com.norsavia.securestorage.database.SQLiteSession;

public class SessionThreadLocal extends ThreadLocal<SQLiteSession> {
	final SQLiteDatabase database;

	public SessionThreadLocal(SQLiteDatabase database) {
		this.database = database;
	}

	@Override
	protected SQLiteSession initialValue() {
		return createSession();
	}

	protected SQLiteSession createSession() {
		return database.二難();
	}
}
