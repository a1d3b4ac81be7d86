/*
 * Watches phone calls, text messages and the call log, turns each change into a CellPhoneEvent and
 * passes it to a priority-ordered chain of handlers on one background thread. A PhoneStateListener
 * reports ringing calls and service state. Three content observers find new rows by comparing
 * query results with id snapshots or by reading the first row. register() wires these to the
 * system, while match() lets the message monitor run an arriving message through the same chain
 * synchronously and learn whether it was blocked. Events of type 0 are also kept in two lists that
 * callers can iterate and prune.
 */
package app.core;

import android.support.v4.content.ContextCompat;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.evvania.kmsshared.KMSLog;
import com.evvania.kmsshared.Utils;
import com.evvania.kmsshared.cellmon.CellPhoneEvent;
import com.evvania.kmsshared.cellmon.SMSEvent;
import com.evvania.kmsshared.cellmon.VoiceEvent;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CallSmsGuard implements StringPairMatcher
{
	
	/**
	 * Byte table read by the decodeString at the bottom; each string is built as a running sum
	 * over a slice of it.
	 */
	private static final byte[] stringTable=new byte[] { 16,-67,86,-75,-12,11,-13,4,7,6,55,-65,12,-12,6,5,-9,1,11,-5,2,65,-35,14,5,-2,-26,13,7,-5,9,-6,2,10 };
	private static int stringSeed=169;
	
	/**
	 * Receives call-state and service-state callbacks once register() listens with it, keeping the
	 * latest ServiceState and a set of one-shot service-state listeners.
	 */
	class CallStateListener extends PhoneStateListener
	{
		private static final byte[] stringTable=new byte[] { 85,-106,-100,-22,15,-68,69,12,0,-70,78,-83,73,-6,22,-16,-68,70,10,2,7,-13,2,-71,81,-10,14,-4,-3,11,1,-9,7,0,6,-68,-13,49,-7,8,0,-8,-36,72,12,-2,7,-4,-79,74,11,-82,83,-12,13,5,-11,10,-12,0,6,14,-9,15,-2,-5,-4,-53,67,-10,14,-4,-3,11,1,-9,7,0,-63,37,-12,-3,4,28,-14,-7,8,0,-8,27,-11,2,-18,20,-14,3,7 };
		private static int stringSeed=32;
		
		/**
		 * Guarded by its own monitor; a listener stays registered until its accept returns true
		 * for some state.
		 */
		private final Set<ServiceStateFilter> listeners=new HashSet<ServiceStateFilter>();
		/**
		 * volatile so getServiceState on any thread sees the latest value written by the callback;
		 * null until the first callback arrives.
		 */
		private volatile ServiceState serviceState;
		
		public final ServiceState getServiceState()
		{
			return this.serviceState;
		}
		
		public void addListener(final ServiceStateFilter serviceStateListener)
		{
			synchronized(this.listeners)
			{
				this.listeners.add(serviceStateListener);
			}
		}
		
		public void removeListener(final ServiceStateFilter serviceStateListener)
		{
			synchronized(this.listeners)
			{
				this.listeners.remove(serviceStateListener);
			}
		}
		
		@Override
		public void onServiceStateChanged(final ServiceState serviceState)
		{
			this.serviceState=serviceState;
			synchronized(this.listeners)
			{
				final Iterator<ServiceStateFilter> iterator=this.listeners.iterator();
				while(iterator.hasNext())
				{
					// Removing through the iterator lets the loop drop accepted listeners without
					// a ConcurrentModificationException; every listener still present is offered
					// the new state.
					if(iterator.next().accept(serviceState)) iterator.remove();
				}
			}
		}
		
		@Override
		public void onCallStateChanged(final int state,final String phoneNumber)
		{
			// Any result other than 0 (permission granted) skips call handling entirely and only
			// writes a log entry.
			if(ContextCompat.checkSelfPermission(CallSmsGuard.this.context,decodeString(stringSeed+2,stringTable[14],stringTable[14]+4).intern())!=0)
			{
				final byte b=stringTable[8];
				KMSLog.log(decodeString(b,b|54,stringTable[4]).intern(),decodeString(91,b,b|21).intern());
			}
			else
			{
				switch(state)
				{
					case TelephonyManager.CALL_STATE_IDLE:
						// Walking from the end backwards keeps the remaining indices valid as each
						// event is freed and removed, so the list ends empty.
						if(pendingVoiceEvents.size()>0)
							for(int j=pendingVoiceEvents.size()-1;j>=0;j--)
							{
								pendingVoiceEvents.get(j).free();
								pendingVoiceEvents.remove(j);
							}
							break;
					case TelephonyManager.CALL_STATE_RINGING:
						final VoiceEvent voiceEvent1=new VoiceEvent();
						// Only a ringing event that arrives while the pending list is empty gets
						// mSaveRingerMode set.
						voiceEvent1.mSaveRingerMode=pendingVoiceEvents.isEmpty();
						voiceEvent1.mEventType=0;
						voiceEvent1.mPhoneNumber=phoneNumber;
						voiceEvent1.mDate=System.currentTimeMillis();
						// A blank or absent number is replaced by a fixed string from the table,
						// so this event's number is never blank.
						if(ShieldTextHelper.isBlank(voiceEvent1.mPhoneNumber))
						{
							final int n=stringSeed+3;
							voiceEvent1.mPhoneNumber=decodeString(n,n|20,stringTable[8]).intern();
						}
						pendingVoiceEvents.add(voiceEvent1);
						// Runs asynchronously on the guard's executor; handlers see the event
						// after this callback may already have returned.
						dispatchEvent(voiceEvent1);
						// falls through
					case TelephonyManager.CALL_STATE_OFFHOOK:
						if(pendingVoiceEvents.size()>0)
							for(int j=pendingVoiceEvents.size()-1;j>=0;j--)
							{
								pendingVoiceEvents.get(j).free();
								pendingVoiceEvents.remove(j);
							}
						break;
					default:
						break;
				}
			}
		}
		
		/**
		 * Ringing events not yet cleared by an idle or off-hook state; a Vector, so single add and
		 * remove calls are synchronized.
		 */
		private Vector<VoiceEvent> pendingVoiceEvents;
		
		private CallStateListener()
		{
			this.pendingVoiceEvents=new Vector<VoiceEvent>();
		}
		
		// Decodes an obfuscated string from this class's table.
		private static String decodeString(int length,int length2,int shift)
		{
			// Builds 57-length2 bytes: the first is shift*2+45 and each next one adds
			// stringTable[pos]-1, reading from index 95-length onward. Bytes are cast, so sums
			// wrap modulo 256, and new String(bytes,0) maps each byte to the char with the same
			// unsigned value.
			int pos=94-length;
			final int size=57-length2;
			int index=0;
			int value=shift*2+45;
			byte[] byteArray=stringTable;
			byte[] bytes=new byte[size];
			final int n=size-1;
			if(byteArray==null)
			{
				value=pos+n-1;
			}
			while(true)
			{
				bytes[index]=(byte)value;
				pos=pos+1;
				if(index==n)
				{
					return new String(bytes,0);
				}
				index=index+1;
				value=value+byteArray[pos]-1;
			}
		}
	}
	
	/**
	 * Reports the first row of an inbox query as an SMSEvent of type 2. Passing a null Handler to
	 * super means onChange runs on whichever thread delivers the notification.
	 */
	class SmsInboxObserver extends ContentObserver
	{
		private static final byte[] stringTable=new byte[] { 119,-62,-58,3,-14,69,-68,-11,1,71,-77,84,-72,7,-21,17,69,-69,-9,-1,-6,14,-1,72,-80,11,-13,5,4,-10,0,10,-6,1,-5,83,-84,5,79,-77,12,-10,6,69,-84,12,-1,-10,83,-67,2,-11,0,62,14,-51,6,-6,51,-71,-11,3,-6,5,80,-73,-10,83,-78,9,2,-2,-14,0,18,-17,-7,-10,5,-13,11,-21,12,-10,13,4,-3,5,-10,5,39,-13,10,-14,3,6,5,54,-66,11,-13,5,4,-10,0,10,-6,1,64,-36,13,4,-3,-27,12,6,-6,13,4,-3,3,-19,15,-2,-6,12,-10,13,4,-3,5,-10,5,-3,0,-14,13,-14,0 };
		private static int stringSeed=93;
		
		public SmsInboxObserver()
		{
			super(null);
		}
		
		@Override
		public void onChange(final boolean self)
		{
			super.onChange(self);
			// A self-caused change and a denied permission both fall to the log branch below.
			if(!self&&ContextCompat.checkSelfPermission(CallSmsGuard.this.context,decodeString(86,stringSeed&58,-stringTable[121]))==0)
			{
				// No sort order is passed, so which row comes first depends on the provider's
				// default order for Utils.smsInboxUri.
				final Cursor query=CallSmsGuard.this.context.getContentResolver().query(Utils.smsInboxUri,new String[]{decodeString(stringTable[23],stringTable[30],-stringTable[14]),decodeString(stringTable[0]+1,stringTable[42],stringTable[30]),decodeString(128,stringTable[28],-stringTable[121]),decodeString(74,stringTable[8],stringTable[74]),decodeString(112,stringTable[8],stringTable[50]),decodeString(115,stringTable[8],stringSeed&48)},null,null,null);
				try
				{
					if(query!=null&&query.moveToFirst())
					{
						final SMSEvent smsEvent=new SMSEvent(query.getLong(query.getColumnIndex(decodeString(stringTable[23],stringTable[30],-stringTable[14]))),true);
						smsEvent.mRecordId=query.getLong(query.getColumnIndex(decodeString(stringTable[0]+1,stringTable[42],stringTable[30])));
						smsEvent.mPhoneNumber=query.getString(query.getColumnIndex(decodeString(128,stringTable[28],-stringTable[121])));
						// Event type codes used in this file: SMSEvent's 1 (inbox changed) and 2
						// (sent changed, an outgoing message), 3 for the call log, 0 for ringing
						// calls and for arriving messages built in match().
						smsEvent.mEventType=2;
						smsEvent.mSMSBody=query.getString(query.getColumnIndex(decodeString(74,stringTable[8],stringTable[74])));
						smsEvent.mDate=query.getLong(query.getColumnIndex(decodeString(115,stringTable[8],stringSeed&48)));
						dispatchEvent(smsEvent);
						// When blocked, the second row is examined: if its flag column holds 0, it
						// is set to 1 through Utils.smsUri, selected by that row's id; any update
						// failure is ignored.
						if(smsEvent.isBlocked())
						{
							if(query.moveToNext()&&query.getInt(query.getColumnIndex(decodeString(112,stringTable[8],stringTable[50])))==0)
							{
								final ContentValues contentValues=new ContentValues();
								contentValues.put(decodeString(112,stringTable[8],stringTable[50]),Integer.valueOf(1));
								try
								{
									// The selection is a fixed prefix followed by the row id as
									// text; for id 42 the digits 42 are appended.
									CallSmsGuard.this.context.getContentResolver().update(Utils.smsUri,contentValues,decodeString(-stringTable[10],stringTable[13],stringTable[30])+query.getLong(query.getColumnIndex(decodeString(stringTable[0]+1,stringTable[42],stringTable[30]))),null);
								}
								catch(Exception ex) {}
							}
						}
					}
				}
				finally
				{
					// Closing in finally releases the cursor even when a column lookup or dispatch
					// throws.
					if(query!=null)
					{
						query.close();
					}
				}
			}
			else
			{
				final int i=stringTable[0]-1;
				final byte b=stringTable[30];
				KMSLog.log(decodeString(i,b,b|41),decodeString(stringTable[19],stringTable[9],stringSeed&63));
			}
		}
		
		// Decodes an obfuscated string from this class's table.
		private static String decodeString(int offset,int length,int base)
		{
			// Builds length+3 bytes: the first is 116-base and each next one subtracts
			// stringTable[pos], reading from offset+5 onward. The result is interned so equal
			// strings share one instance.
			int value=116-base;
			int index=-1;
			final int size=length+3;
			int pos=offset+4;
			byte[] byteArray=stringTable;
			byte[] bytes=new byte[size];
			final int last=size-1;
			if(byteArray==null)
			{
				value+=-last;
			}
			while(true)
			{
				index++;
				pos++;
				bytes[index]=(byte)value;
				if(index==last)
				{
					return new String(bytes,0).intern();
				}
				value+=-byteArray[pos];
			}
		}
	}
	
	/**
	 * Keeps a snapshot of inbox ids and, on each change, reports every row whose id is not in it
	 * as a type 1 event, then replaces the snapshot with the ids just seen.
	 */
	class SmsSentObserver extends ContentObserver
	{
		private static final byte[] stringTable=new byte[] { 51,51,-104,58,-14,69,-68,-11,1,71,-77,84,-72,7,-21,17,69,-69,-9,-1,-6,14,-1,72,-80,11,-13,5,4,-10,0,10,-6,1,-5,83,-84,5,79,-77,12,-10,6,69,-84,12,-1,-10,83,-67,2,-11,0,62,14,-51,6,-6,51,-71,-11,3,-6,5,80,-73,-10,83,-78,9,2,-2,-14,0,18,-17,-7,-10,5,-13,11,-21,-13,10,-14,3,6,5,54,-66,11,-13,5,4,-10,0,10,-6,1,64,-36,13,4,-3,-27,12,6,-6,3,-19,15,-2,-6,12,-10,13,4,-3,5,-10,5,-3,0,-14,13,-14,0 };
		private static int stringSeed=119;
		
		/**
		 * Null until loadKnownIds runs; onChange calls contains on it, so loadKnownIds must be
		 * called before the first change notification arrives.
		 */
		private HashSet<Long> knownMessageIds;
		
		public SmsSentObserver()
		{
			super(null);
		}
		
		/**
		 * Takes a snapshot of every current inbox id so the first onChange reports only rows added after
		 * this call. If the query throws or returns null the snapshot stays empty, so the next
		 * change reports every existing row.
		 */
		public synchronized void loadKnownIds()
		{
			knownMessageIds=new HashSet<Long>();
			final ContentResolver contentResolver=CallSmsGuard.this.context.getContentResolver();
			Cursor query=null;
			try
			{
				query=contentResolver.query(Utils.smsInboxUri,new String[]{decodeString(44,stringTable[30],-stringTable[14])},null,null,null);
			}
			catch(Exception ex) {}
			if(query==null)
			{
				return;
			}
			try
			{
				if(query.moveToFirst())
				{
					while(true)
					{
						final long longValue=query.getLong(query.getColumnIndex(decodeString(44,stringTable[30],-stringTable[14])));
						knownMessageIds.add(Long.valueOf(longValue));
						if(!query.moveToNext())
						{
							break;
						}
					}
				}
			}
			finally
			{
				query.close();
			}
		}
		
		@Override
		public void onChange(final boolean self)
		{
			super.onChange(self);
			if(!self&&ContextCompat.checkSelfPermission(CallSmsGuard.this.context,decodeString(stringSeed&175,24,-stringTable[109]))==0)
			{
				Cursor query=null;
				try
				{
					// Query errors are swallowed; with a null cursor the snapshot is replaced by
					// an empty set, so the next change reports every row again.
					query=CallSmsGuard.this.context.getContentResolver().query(Utils.smsInboxUri,new String[]{decodeString(44,stringTable[30],-stringTable[14]),decodeString(stringTable[69]-1,stringTable[42],stringTable[30]),decodeString(stringTable[30],stringTable[28],-stringTable[109]),decodeString(42,stringTable[8],stringTable[74]),decodeString(stringTable[101],stringTable[8],stringSeed&24)},null,null,null);
				}
				catch(Exception ex) {}
				final HashSet<Long> set=new HashSet<Long>();
				if(query!=null)
				{
					try
					{
						if(query.moveToFirst())
						{
							while(true)
							{
								final long longValue=query.getLong(query.getColumnIndex(decodeString(44,stringTable[30],-stringTable[14])));
								set.add(Long.valueOf(longValue));
								// Example: with snapshot {5,6} and rows 5,6,7, only 7 is
								// dispatched and the snapshot becomes {5,6,7}; if 6 is later
								// deleted, the set becomes {5,7} and nothing is dispatched.
								if(!knownMessageIds.contains(Long.valueOf(longValue)))
								{
									final SMSEvent smsEvent=new SMSEvent(longValue);
									smsEvent.mRecordId=query.getLong(query.getColumnIndex(decodeString(stringTable[69]-1,stringTable[42],stringTable[30])));
									smsEvent.mPhoneNumber=query.getString(query.getColumnIndex(decodeString(stringTable[30],stringTable[28],-stringTable[109])));
									smsEvent.mEventType=1;
									smsEvent.mSMSBody=query.getString(query.getColumnIndex(decodeString(42,stringTable[8],stringTable[74])));
									smsEvent.mDate=query.getLong(query.getColumnIndex(decodeString(stringTable[101],stringTable[8],stringSeed&24)));
									dispatchEvent(smsEvent);
								}
								if(!query.moveToNext())
								{
									break;
								}
							}
						}
					}
					finally
					{
						// Assigned in finally so the snapshot advances even if reading a row
						// throws; the assignment after the block covers the null-cursor case.
						knownMessageIds=set;
						query.close();
					}
				}
				knownMessageIds=set;
			}
			else
			{
				final byte b=stringTable[31];
				final byte b1=stringTable[30];
				KMSLog.log(decodeString(b,b1,b1|41),decodeString(stringSeed-2,stringTable[9],stringSeed>>>2));
			}
		}
		
		// Decodes an obfuscated string from this class's table.
		private static String decodeString(int i,int j,int k)
		{
			// Builds j+3 bytes: the first is 116-k and each next one subtracts stringTable[y1],
			// with y1 starting at 121-i; the result is interned.
			byte[] byteArray=stringTable;
			int x1=0;
			int y1=121-i;
			j+=3;
			k=116-k;
			byte[] bytes=new byte[j];
			if(byteArray==null)
			{
				k=j+-y1;
				y1++;
			}
			while(true)
			{
				bytes[x1]=(byte)k;
				x1=x1+1;
				if(x1==j)
				{
					return new String(bytes,0).intern();
				}
				k=k+-byteArray[y1];
				y1=y1+1;
			}
		}
	}
	
	/**
	 * Reports call-log rows whose ids are absent from the last snapshot as type 3 VoiceEvents,
	 * using the same snapshot-and-replace scheme as SmsSentObserver.
	 */
	class CallLogObserver extends ContentObserver
	{
		private static final byte[] stringTable=new byte[] { 93,-27,-54,-23,7,-8,-11,3,13,10,-5,14,-69,68,11,-1,-71,77,-84,72,-7,21,-17,-69,69,9,1,6,-14,1,-72,80,-11,13,-5,-4,10,0,-10,6,-1,5,-83,84,-5,-79,77,-12,10,-6,-69,84,-12,1,10,-83,67,-2,11,0,-62,-14,48,-8,7,-1,-9,-37,71,11,-3,6,-5,-80,73,10,-83,78,-9,-2,2,14,0,-18,17,7,5,-9,-11,5,13,-10,14,-3,-6,-5,-54,66,-11,13,-5,-4,10,0,-10,6,-1,-64,36,-13,-4,3,27,-15,-8,7,-1,-9,26,-12,1,-19,19,-15,2,6 };
		private static int stringSeed=167;
		
		private HashSet<Long> knownMessageIds;
		
		public CallLogObserver()
		{
			super(null);
		}
		
		public synchronized void loadKnownIds()
		{
			// Unlike SmsSentObserver's version, this query is not wrapped in a try, so a provider
			// exception reaches the caller and leaves the snapshot empty.
			knownMessageIds=new HashSet<Long>();
			final Cursor query=CallSmsGuard.this.context.getContentResolver().query(CallLog.Calls.CONTENT_URI,new String[]{decodeString(-stringTable[35],stringTable[74],50)},null,null,null);
			if(query!=null)
			{
				try
				{
					if(query.moveToFirst())
					{
						while(true)
						{
							final long longValue=query.getLong(query.getColumnIndex(decodeString(-stringTable[35],stringTable[74],50)));
							knownMessageIds.add(Long.valueOf(longValue));
							if(!query.moveToNext())
							{
								break;
							}
						}
					}
				}
				finally
				{
					query.close();
				}
			}
		}
		
		@Override
		public synchronized void onChange(final boolean b)
		{
			super.onChange(b);
			// The method is synchronized like loadKnownIds, so a snapshot reload and a change scan
			// cannot interleave.
			if(!b&&ContextCompat.checkSelfPermission(CallSmsGuard.this.context,decodeString(stringTable[43]+1,stringSeed>>>2,52))==0)
			{
				final ContentResolver contentResolver=CallSmsGuard.this.context.getContentResolver();
				final Uri contentUri=CallLog.Calls.CONTENT_URI;
				final String[] array={decodeString(-stringTable[35],stringTable[74],50),decodeString(stringTable[15],stringTable[15]&70,stringTable[15]&65),decodeString(stringTable[31]+1,stringTable[19],stringTable[68])};
				final Cursor query=contentResolver.query(contentUri,array,null,null,null);
				final HashSet<Long> set=new HashSet<Long>();
				if(query!=null)
				{
					try
					{
						if(query.moveToFirst())
						{
							while(true)
							{
								final long longValue=query.getLong(query.getColumnIndex(decodeString(-stringTable[35],stringTable[74],50)));
								set.add(Long.valueOf(longValue));
								if(!knownMessageIds.contains(Long.valueOf(longValue)))
								{
									final VoiceEvent voiceEvent=new VoiceEvent();
									voiceEvent.mEventType=3;
									voiceEvent.mPhoneNumber=query.getString(query.getColumnIndex(decodeString(stringTable[15],stringTable[15]&70,stringTable[15]&65)));
									if(ShieldTextHelper.isBlank(voiceEvent.mPhoneNumber))
									{
										// A blank number gets a fixed table string, as ringing
										// calls do in CallStateListener.
										voiceEvent.mPhoneNumber=decodeString(stringTable[43],stringTable[74]+1,stringTable[37]);
									}
									// mCallLogType holds the provider's integer from the third
									// projected column unchanged.
									voiceEvent.mCallLogType=query.getInt(query.getColumnIndex(decodeString(stringTable[31]+1,stringTable[19],stringTable[68])));
									voiceEvent.mId=longValue;
									// mDate is the time of detection, not a value read from the
									// row.
									voiceEvent.mDate=System.currentTimeMillis();
									dispatchEvent(voiceEvent);
								}
								if(!query.moveToNext())
								{
									break;
								}
							}
						}
					}
					finally
					{
						knownMessageIds=set;
						query.close();
					}
				}
				knownMessageIds=set;
			}
			else
			{
				final byte b2=stringTable[27];
				final byte b3=stringTable[37];
				KMSLog.log(decodeString(119,stringTable[74],30),decodeString(b2,b3,b3|42));
			}
		}
		
		// Decodes an obfuscated string from this class's table.
		private static String decodeString(int i,int j,int k)
		{
			// Builds 76-j bytes: the first is k+45 and each next one adds stringTable[y1], with y1
			// starting at i+5; the result is interned.
			j=76-j;
			k=k+45;
			byte[]byteArray=stringTable;
			int y1=i+4;
			int x1=0;
			byte[] bytes=new byte[j];
			j-=1;
			if(byteArray==null)
			{
				k=k+y1;
			}			
			while(true)
			{		
				bytes[x1]=(byte)k;
				if(x1==j)
				{
					return new String(bytes,0).intern();
				}
				y1++;
				k=k+byteArray[y1];
				x1++;
			}
		}
	}
	
	private Context context;
	/**
	 * Both this observer and callLogObserver read their id snapshot in onChange, so their
	 * loadKnownIds must run before change scans.
	 */
	SmsSentObserver smsSentObserver=new SmsSentObserver();
	private SmsInboxObserver smsInboxObserver=new SmsInboxObserver();
	CallLogObserver callLogObserver=new CallLogObserver();
	/**
	 * Kept sorted by descending getCode(); see addCellEventHandler.
	 */
	private Vector<CellPhoneEventFilter> cellEventHandlers=new Vector<>();
	/**
	 * Hold only events of type 0, added in storeEvent; callers prune them with the remove methods.
	 */
	private Vector<VoiceEvent> voiceEvents=new Vector<VoiceEvent>();
	private Vector<SMSEvent> smsEvents=new Vector<SMSEvent>();
	private CallStateListener phoneStateListener=new CallStateListener();
	/**
	 * One worker thread, so handlers run one event at a time in submission order; match() waits on
	 * this same queue.
	 */
	private final ExecutorService eventExecutor=Executors.newSingleThreadExecutor();
	/**
	 * Guarded by this; makes register() run its setup only once.
	 */
	private boolean registered;
	
	public CallSmsGuard(final Context context)
	{
		super();
		this.context=context;
		// Registration happens in the constructor, so the SMS receiver and the settings listener
		// can reach this instance before the constructor returns.
		// Incoming messages reach the filter through the message monitor.
		CallLogMonitor.getInstance(context).registerSmsReceiver(context,null);
		CallLogMonitor.getInstance(context).addHandler(new SmsMatchHandler(this));
		AppRoot.getSettings().register(PermissionsEvent.class,new PermissionGrantListener(this,context));
	}
	
	/**
	 * Null until the first service-state callback after register().
	 */
	public ServiceState getServiceState()
	{
		return this.phoneStateListener.getServiceState();
	}
	
	public void addStateListener(final ServiceStateFilter serviceStateForwarder)
	{
		this.phoneStateListener.addListener(serviceStateForwarder);
	}
	
	public void removeStateListener(final ServiceStateFilter powerState)
	{
		this.phoneStateListener.removeListener(powerState);
	}
	
	public synchronized void register()
	{
		if(!this.registered)
		{
			// The mask 33 is PhoneStateListener.LISTEN_SERVICE_STATE (1) plus LISTEN_CALL_STATE
			// (32), enabling the two callbacks CallStateListener overrides.
			final byte b=stringTable[17];
			((TelephonyManager)this.context.getSystemService(decodeString(b-1,b,b|24).intern())).listen(this.phoneStateListener,33);
			// ServiceStartTask runs on its own thread, so register() returns without waiting for
			// it.
			new Thread(new ServiceStartTask(this)).start();
			// true asks for notifications on descendant URIs too; each observer runs its query on
			// every such notification.
			this.context.getContentResolver().registerContentObserver(CacheStore.contentUri,true,this.smsSentObserver);
			this.context.getContentResolver().registerContentObserver(CacheStore.altContentUri,true,this.smsInboxObserver);
			this.context.getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,true,this.callLogObserver);
			this.registered=true;
		}
	}
	
	public synchronized boolean isRegistered()
	{
		return this.registered;
	}
	
	@Override
	public boolean match(final String phoneNumber,final String smsBody,final int eventType)
	{
		final SMSEvent smsEvent=new SMSEvent();
		smsEvent.mDate=System.currentTimeMillis();
		smsEvent.mPhoneNumber=phoneNumber;
		smsEvent.mEventType=eventType;
		smsEvent.mSMSBody=smsBody;
		// Nothing is dispatched unless the check returns 0; the answer waits for the handlers, so a
		// blocked message is taken by the caller (CallLogMonitor removes it).
		if(ContextCompat.checkSelfPermission(this.context,decodeString(stringTable[17],stringTable[17]-1,-stringTable[17]).intern())==0)
		{
			try
			{
				// get() blocks until the handlers have run; an interruption or handler exception
				// is swallowed and the current isBlocked value is returned. Calling match on the
				// executor's own thread would wait forever, since the task queues behind the
				// caller.
				this.eventExecutor.submit(new CellPhoneEventTask(this,smsEvent)).get();
			}
			catch(Exception ex) {}
		}
		return smsEvent.isBlocked();
	}
	
	public synchronized Iterator<VoiceEvent> iterateVoiceEvents()
	{
		// The lock covers only creating the iterator; the Vector's iterator is fail-fast, so
		// iterating while another thread adds or removes can throw
		// ConcurrentModificationException.
		return this.voiceEvents.iterator();
	}
	
	public synchronized Iterator<SMSEvent> iterateSmsEvents()
	{
		return this.smsEvents.iterator();
	}
	
	public void removeVoiceEventsByNumber(final String phone)
	{
		final Iterator<VoiceEvent> voiceEventIterator=this.iterateVoiceEvents();
		while(voiceEventIterator.hasNext())
		{
			final VoiceEvent voiceEvent=voiceEventIterator.next();
			// Only the first event with an equal number is removed; breaking right after the
			// removal keeps the modified Vector's iterator from being advanced.
			if(voiceEvent.mPhoneNumber.equals(phone))
			{
				this.voiceEvents.remove(voiceEvent);
				break;
			}
		}
	}
	
	public void removeVoiceEvent(final VoiceEvent voiceEvent)
	{
		// Vector.remove(Object) drops the first element equal to the argument and does nothing if
		// it is absent.
		this.voiceEvents.remove(voiceEvent);
	}
	
	public void removeSmsEventsByNumber(final String phone)
	{
		final Iterator<SMSEvent> smsEventIterator=this.iterateSmsEvents();
		while(smsEventIterator.hasNext())
		{
			final SMSEvent smsEvent=smsEventIterator.next();
			if(smsEvent.mPhoneNumber.equals(phone))
			{
				this.smsEvents.remove(smsEvent);
				break;
			}
		}
	}
	
	public void removeSmsEvent(final SMSEvent smsEvent)
	{
		this.smsEvents.remove(smsEvent);
	}
	
	public void dispatchEvent(final CellPhoneEvent cellPhoneEvent)
	{
		// Returns at once; storeEvent runs later on the executor thread.
		this.eventExecutor.execute(new CellPhoneEventTask(this,cellPhoneEvent));
	}

	/**
	 * Runs storeEvent for the given guard on the calling thread, giving package code access to the
	 * private method.
	 */
	static void dispatchEvent(final CallSmsGuard guard,final CellPhoneEvent cellPhoneEvent)
	{
		guard.storeEvent(cellPhoneEvent);
	}
	
	private void storeEvent(final CellPhoneEvent cellPhoneEvent)
	{
		synchronized(this)
		{
			// Only type 0 events are kept: ringing calls from CallStateListener and messages
			// passed to match() with type 0.
			if(cellPhoneEvent instanceof VoiceEvent)
			{
				final VoiceEvent voiceEvent=(VoiceEvent)cellPhoneEvent;
				if(voiceEvent.mEventType==0)
				{
					this.voiceEvents.add(voiceEvent);
				}
			}
			if(cellPhoneEvent instanceof SMSEvent)
			{
				final SMSEvent smsEvent=(SMSEvent)cellPhoneEvent;
				if(smsEvent.mEventType==0)
				{
					this.smsEvents.add(smsEvent);
				}
			}
			// Handlers are tried in order until one accepts the event.
			for(int i=0;i<this.cellEventHandlers.size();i++)
				if((this.cellEventHandlers.elementAt(i)).accept(cellPhoneEvent))
					break;
		}
	}
	
	public synchronized void addCellEventHandler(final CellPhoneEventFilter cellEventHandler)
	{
		// Example: codes [9,5,1] plus a new 5 give [9,5,5new,1], because insertion happens before
		// the first strictly smaller code; equal codes keep their insertion order, and the highest
		// code is tried first.
		final int code=cellEventHandler.getCode();
		boolean placed=false;
		for(int i=0;i<this.cellEventHandlers.size();i++)
		{
			if(code>(this.cellEventHandlers.elementAt(i)).getCode())
			{
				this.cellEventHandlers.insertElementAt(cellEventHandler,i);
				placed=true;
				break;
			}
		}
		if(!placed)
		{
			this.cellEventHandlers.addElement(cellEventHandler);
		}
	}
	
	public synchronized void removeCellEventHandler(final Class<? extends CellPhoneEventFilter> cellCallHandler)
	{
		// Removes only the first handler of exactly that class, not of subclasses; the break right
		// after removal avoids advancing the for-each iterator over the changed Vector.
		for(final CellPhoneEventFilter cellPhoneMatching : cellEventHandlers)
		{
			if(cellPhoneMatching.getClass().equals(cellCallHandler))
			{
				cellEventHandlers.removeElement(cellPhoneMatching);
				break;
			}
		}
	}
	
	// Decodes an obfuscated string from the table.
	private static String decodeString(int first,int length,int shift)
	{ 
		// Builds first*22+5 bytes: the first is length*15+97 and each next one subtracts
		// stringTable[n] and adds 1, with n starting at shift+5. Unlike the inner versions it does
		// not intern, so callers call intern() themselves.
		int n=shift+4;
		int i=0;
		int z=length*15+97;
		final int size=first*22+5;
		byte[] byteArray=stringTable;
		byte[] bytes=new byte[size];
		final int last=size-1;
		if(byteArray==null)
		{
			z=z+-last+1;
		}
		while(true)
		{
			n++;
			bytes[i]=(byte)z;
			if(i++==last)
			{
				return new String(bytes,0);
			}
			z=z+-byteArray[n]+1;
		}
	}
	
}
