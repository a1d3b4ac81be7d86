/*
 * Shares one Android service binding per ServiceKey among any number of client ServiceConnection
 * objects. bindService and unbindService wrap the name in a ServiceKey and delegate to
 * bindInternal and unbindInternal. Those look up or create a ServiceSession in the sessions map
 * while holding that map's lock. Each session binds once through the helper using its own
 * ConnectionRelay, which forwards connect and disconnect callbacks to every registered connection
 * and updates the session state. When the last connection leaves, a delayed message with what 0
 * lets handleMessage unbind the session and drop it if it is still idle.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

final class ServiceBindingManager extends ServiceBase implements Handler.Callback {
	private static final byte[] keyBytes = new byte[] { 125, 112, 25, -103, 39, 7, -47, 42, -2, -3, 10, 7, -32, 35,
			-4, -10, 14, 5, -12, 11, -3, 4, 19, 14, 5, -12, -5, 3, -33, 45, 0, 1, -8, -1, 18, -10, 7, 0, -77, 78, 9,
			-1, 2, -83, 79, 2, 6, -83, 67, 4, -68, 79, 8, -8, 1, 31, 8, -15, 6, -6, -70, 85, -4, -78, 67, 8, 6, -9,
			-67, 66, -64, 40, 39, 7, -31, 19, 14, 5, -12, -5, 3, -33, 45, 0, 1, -8, -1, 18, -10, 7, 0, -77, 85, -11,
			-6, 20, -83, 88, -21, 19, -82, 66, 12, 7, -12, -3, 4, 22, -88, 68, 13, 0, 1, -8, -1, 18, -14, 0, -67, 67,
			4, 2, 10, 4, -12, -54, -13, 1, 68, 13, 0, -7, 4, -1, -41, 34, 0, -8, 20, -14, 11, 2, -14, 10, 7, -83, 68,
			13, 0, 1, -8, -1, 18, -10, 7, 0, -77, 84, 2, -18, 20, 2, -1, -82, 71, 10, 4, -81, 84, -13, 14, 5, -12, -5,
			3, -68, 68, 13, 0, -7, 4, -1, -44, -25, 31, 8, -15, 6, -6, -70, 85, -4, -78, 86, -6, -11, 8, 6, -9, -67,
			66, -64, 40, 39, 7, -31, 19, 14, 5, -12, -5, 3, -33, 45, 0, 1, -8, -1, 18, -10, 7, 0, -77, 1, 85, -11, -6,
			20, -83, 88, -21, 19, -82, 79, 2, 6, -83, 67, 14, 7, -6, -9, -67, 67, 4, 2, 10, 4, -12, -54, -13, 1, 68,
			13, 0, -7, 4, -1, -41 };
	private static int offset = 0xd2;
	private final Context appContext;
	private final Handler handler;
	private final BinderHelper helper;
	/**
	 * Maps each key to its single session; the map also serves as the lock for every session's
	 * connection set, state and binder, including inside ConnectionRelay callbacks.
	 */
	private final HashMap<ServiceKey, ServiceSession> sessions = new HashMap<ServiceKey, ServiceSession>();
	private final long timeoutMillis;

  ServiceBindingManager(final Context c) {
	  this.appContext = c.getApplicationContext();
	  // The handler runs on the main looper with this object as its callback, so delayed
	  // idle-unbind messages are handled by handleMessage on the main thread.
	  this.handler = new Handler(c.getMainLooper(), this);
	  this.helper = BinderHelper.getInstance();
	  // Fixed delay of 5000 ms between a session losing its last connection and being unbound.
	  this.timeoutMillis = 5000;
	}

	/**
	 * Throws IllegalStateException, with the key appended to a decodeText message, when no session
	 * exists for the key or the connection was never added to it.
	 */
	private void unbindInternal(final ServiceKey serviceKey, final ServiceConnection serviceConnection, final String method) {
		Preconditions.checkNotNull(serviceConnection, decodeText(keyBytes[34], -keyBytes[57], keyBytes[31]));
		synchronized (this.sessions) {
			final ServiceSession serviceSession = this.sessions.get(serviceKey);
			if (serviceSession == null) {
				throw new IllegalStateException(decodeText(0x83, keyBytes[55], keyBytes[46]) + serviceKey);
			}
			if (!serviceSession.hasConnection(serviceConnection)) {
				throw new IllegalStateException(decodeText(0xb4, 0x39, keyBytes[30]) + serviceKey);
			}
			serviceSession.removeConnection(serviceConnection, method);
			if (serviceSession.hasNoConnections()) {
				// Unbind the idle session after the timeout unless a new connection arrives.
				final Message obtainMessage = this.handler.obtainMessage(0, serviceSession);
				this.handler.sendMessageDelayed(obtainMessage, this.timeoutMillis);
			}
		}
	}

	// Rebuilds a string from the running differences stored in keyBytes.
	private static String decodeText(final int offsetKey, final int lengthKey, final int valueKey) {
		// Reads the table from offsetKey + 4 and produces lengthKey + 19 bytes, starting at 84 -
		// valueKey; each later byte is the previous one plus the next table byte minus 1.
		int pos = offsetKey + 4;
		int index = 0;
		final int length = lengthKey + 19;
		int value = 84 - valueKey;
		final byte[] table = keyBytes;
		final byte[] out = new byte[length];
		final int last = length - 1;
		if (table == null) {
			value = last + pos++ - 1;
		}
		while (true) {
			out[index] = (byte) value;
			if (index == last) {
				// The String(byte[], int hibyte) constructor with hibyte 0 maps each byte to one
				// char in the 0–255 range; intern returns the canonical instance.
				return new String(out, 0).intern();
			}
			index++;
			final byte b = table[pos];
			pos++;
			value = value + b - 1;
		}
	}

	/**
	 * Returns the session's bind-request flag, which shows whether the system accepted the bind,
	 * not whether the service is already connected.
	 */
	private boolean bindInternal(final ServiceKey serviceKey, final ServiceConnection serviceConnection, final String method) {
		Preconditions.checkNotNull(serviceConnection, decodeText(keyBytes[34], -keyBytes[57], keyBytes[31]));
		synchronized (this.sessions) {
			ServiceSession serviceSession = this.sessions.get(serviceKey);
			if (serviceSession == null) {
				serviceSession = new ServiceSession(serviceKey);
				// The connection is added before bind is called, so the relay can forward the
				// first connect callback to it; the session is stored even if bind fails, leaving
				// it in state 2.
				serviceSession.addConnection(serviceConnection, method);
				serviceSession.bind(method);
				this.sessions.put(serviceKey, serviceSession);
			} else {
				// A new connection is arriving, so any pending idle unbind for this session is
				// cancelled.
				this.handler.removeMessages(0, serviceSession);
				if (serviceSession.hasConnection(serviceConnection)) {
					throw new IllegalStateException(decodeText(0x33, 0x3e, keyBytes[30]) + serviceKey);
				}
				serviceSession.addConnection(serviceConnection, method);
				// State 1 hands the cached binder to the new connection right away, and state 2
				// retries the bind; in state 3 a bind is already pending and the relay will
				// deliver it.
				switch (serviceSession.getState()) {
					case 1:
						serviceConnection.onServiceConnected(serviceSession.getComponentName(), serviceSession.getBinder());
						break;
					case 2:
						serviceSession.bind(method);
						break;
				}
			}
			return serviceSession.isBound();
		}
	}

	@Override
	public boolean handleMessage(final Message message) {
		switch (message.what) {
			case 0:
				final ServiceSession obj = (ServiceSession)message.obj;
				synchronized (this.sessions) {
					// Emptiness is checked again under the lock; the session is unbound only if a
					// bind was accepted, and it is removed from the map in either case.
					if (obj.hasNoConnections()) {
						if (obj.isBound()) {
              obj.unbind(decodeText(keyBytes[30], keyBytes[30], keyBytes[110]));
            }
						this.sessions.remove(obj.key);
					}
				}
				return true;
			default:
				// Any other what value is left unhandled, so false is returned.
				return false;
		}
  }

	@Override
	public void unbindService(final String name, final ServiceConnection serviceConnection, final String method) {
		unbindInternal(new ServiceKey(name), serviceConnection, method);
	}

	@Override
	public boolean bindService(final String name, final ServiceConnection serviceConnection, final String method) {
		return bindInternal(new ServiceKey(name), serviceConnection, method);
	}

	/**
	 * Key identity comes from packageName and component together; the only constructor sets
	 * component to null, so toString and toIntent take the packageName branch.
	 */
	static final class ServiceKey {
		private static final byte[] encodedTable = new byte[] { 110, 60, 52, -112, -15, -1, 60, -60, -11, -3, 5, -8,
				4, 52, -54, -16, 7, -17, 0, 3, 2, 51, -60, -9, -9 };
		private static int seed = 0x0028;
		private final ComponentName component;
		private final String packageName;

		public ServiceKey(final String packageName) {
			this.packageName = Preconditions.checkNotNull(packageName);
			this.component = null;
		}

		// Rebuilds a string from the running differences stored in encodedTable.
		private static String decodeText(final int lengthKey, final int offsetKey, final int valueKey) {
			final byte[] table = encodedTable;
			int index = 0;
			// Reads the table from offsetKey * 3 + 4 and produces 22 - lengthKey * 2 bytes,
			// starting at valueKey * 4 + 99; each later byte is the previous one minus the next
			// table byte minus 3.
			int pos = offsetKey * 3 + 4;
			int value = valueKey * 4 + 99;
			final int length = 22 - lengthKey * 2;
			final byte[] out = new byte[length];
			final int last = length - 1;
			if (table == null) {
				pos++;
				value = last + -value - 3;
			}
			while (true) {
				out[index] = (byte) value;
				if (index++ == last) {
					return new String(out, 0);
				}
				final byte b = table[pos];
				pos++;
				value = value + -b - 3;
			}
		}

		@Override
		public boolean equals(final Object that) {
			return ((this == that) || ((that instanceof ServiceKey)
          && Equality.equal(this.packageName, ((ServiceKey) that).packageName)
          && Equality.equal(this.component, ((ServiceKey) that).component)));
		}

		@Override
		public int hashCode() {
			// Hashes the same two fields that equals compares, so equal keys find the same map
			// entry.
			return Equality.hash(new Object[]{this.packageName, this.component});
		}

		@Override
	  public String toString() {
			return (this.packageName == null) ? this.component.flattenToString() : this.packageName;
		}

		public Intent toIntent() {
			// With a package name, that name becomes the intent action and the package is set to a
			// decoded, interned string; otherwise the intent targets the component explicitly.
			return (this.packageName != null) ? new Intent(this.packageName).setPackage(decodeText(encodedTable[0x12], encodedTable[0x12], encodedTable[0x12]).intern())
          : new Intent().setComponent(this.component);
		}
	}

	/**
	 * state is 1 when connected, 2 when not bound or disconnected, and 3 while a bind request
	 * awaits its callback; a new session starts in state 2.
	 */
	final class ServiceSession {
		private IBinder binder;
		private ComponentName componentName;
		private final Set<ServiceConnection> connections;
		private boolean bindRequested;
		private final ConnectionRelay relay;
		private final ServiceKey key;
		private int state;

		public ServiceSession(final ServiceKey serviceKey) {
			this.key = serviceKey;
			this.relay = new ConnectionRelay();
			this.connections = new HashSet<ServiceConnection>();
			this.state = 2;
		}

		public IBinder getBinder() {
			return this.binder;
		}

		public int getState() {
			return this.state;
		}

		public void removeConnection(final ServiceConnection connection, final String s) {
			// Notifies the helper with the connection before removing it from the set.
			ServiceBindingManager.this.helper.reportBindFailure(ServiceBindingManager.this.appContext, connection);
			this.connections.remove(connection);
		}

		/**
		 * Releases the relay through the helper, clears the bind flag and returns to state 2; the
		 * cached binder and component name are left as they are.
		 */
		public void unbind(final String s) {
			ServiceBindingManager.this.helper.reportUnbind(ServiceBindingManager.this.appContext, this.relay);
			this.bindRequested = false;
			this.state = 2;
		}

		public ComponentName getComponentName() {
			return this.componentName;
		}

		public void addConnection(final ServiceConnection connection, final String s) {
			ServiceBindingManager.this.helper.reportBind(ServiceBindingManager.this.appContext, connection, s, this.key.toIntent());
			this.connections.add(connection);
		}

		public void bind(final String s) {
			// State 3 is set before the bind call, so a bindInternal that arrives meanwhile waits
			// for the relay instead of binding again.
			this.state = 3;
			this.bindRequested = ServiceBindingManager.this.helper.bindTrackedWithName(ServiceBindingManager.this.appContext, s, this.key.toIntent(), this.relay, 0x81);
			// If the bind is refused, the session reverts to state 2 and the relay is released; an
			// IllegalArgumentException from the release is ignored so bind still returns normally.
			if (!this.bindRequested) {
				this.state = 2;
        try {
          ServiceBindingManager.this.helper.reportUnbind(ServiceBindingManager.this.appContext, this.relay);
        } catch (final IllegalArgumentException ex) {}
      }
		}

		public boolean isBound() {
			return this.bindRequested;
		}

		public boolean hasConnection(final ServiceConnection connection) {
			return this.connections.contains(connection);
		}

		public boolean hasNoConnections() {
			return this.connections.isEmpty();
		}

	  /**
	   * The one ServiceConnection each session registers with the system; it fans callbacks out to
	   * all client connections while holding the sessions lock.
	   */
	  public class ConnectionRelay implements ServiceConnection {
      @Override
      public void onServiceConnected(final ComponentName name, final IBinder binder) {
        synchronized (ServiceBindingManager.this.sessions) {
          // The binder and name are cached before state becomes 1, so connections added later get
          // them directly in bindInternal.
          ServiceSession.this.binder = binder;
          ServiceSession.this.componentName = name;
          for (final ServiceConnection connection : ServiceSession.this.connections) {
            connection.onServiceConnected(name, binder);
          }
          ServiceSession.this.state = 1;
        }
      }

      @Override
      public void onServiceDisconnected(final ComponentName name) {
        synchronized (ServiceBindingManager.this.sessions) {
          // The binder is cleared but the name kept; state 2 makes the next bindInternal call bind
          // again.
          ServiceSession.this.binder = null;
          ServiceSession.this.componentName = name;
          for (final ServiceConnection connection : ServiceSession.this.connections) {
            connection.onServiceDisconnected(name);
          }
          ServiceSession.this.state = 2;
        }
      }
	  }
	}
}
