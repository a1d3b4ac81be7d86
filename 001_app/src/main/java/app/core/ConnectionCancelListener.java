/*
 * Cancellation callback bound to one pool connection and the id captured with it. On cancel, it
 * locks the object returned by SQLiteConnectionPool.難經本義(pool) and calls the two-argument 難經本義
 * only when the connection's 四難 still equals that id.
 */
package app.core;

import com.norsavia.securestorage.database.CancellationSignal;
import com.norsavia.securestorage.database.SQLiteConnectionPool;

public class ConnectionCancelListener implements CancellationSignal.u96e3u7d93u672cu7fa9 {
	final SQLiteConnectionPool pool;
	final SQLiteConnectionPool.u96e3u7d93u672cu7fa9 connection;
	final int connectionId;

	public ConnectionCancelListener(SQLiteConnectionPool pool, SQLiteConnectionPool.u96e3u7d93u672cu7fa9 connection, int connectionId) {
		this.pool = pool;
		this.connection = connection;
		this.connectionId = connectionId;
	}

	@Override
	public void onCancel() {
		synchronized (SQLiteConnectionPool.難經本義(pool)) {
			// If 四難 no longer matches the captured id, nothing is done.
			if (connection.四難 == connectionId) {
				SQLiteConnectionPool.難經本義(pool, connection);
			}
		}
	}
}
