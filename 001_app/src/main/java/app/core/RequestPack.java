/*
 * Groups the types for an account request: AccountRequest carries an account, three flags and a
 * token; AccountSyncTask sends it by registering a listener with the callbacks; and
 * ParcelablePayload wraps the returned Status2 as the result. Parcel writing for both parcelable
 * types is handed to their CREATOR classes' static writeToParcel.
 */
package app.core;

import com.google.android.gms.common.internal.safeparcel.SafeParcelable;
import android.accounts.Account;
import android.os.Parcel;

import java.util.List;

public class RequestPack {
	public static class ParcelablePayload implements ValueSupplier, SafeParcelable {
		
		public static final InputParcelCreator CREATOR;
		final int version;
		public Status2 session;
		public List<PulseRecord> items;
		public String[] tags;
		
		static {
			CREATOR = new InputParcelCreator();
		}
		
		public ParcelablePayload() {
			
			// This form fixes version at 1 and leaves session, items and tags null.
			version = 1;
		}
		
		ParcelablePayload(final int version, final Status2 session, final List<PulseRecord> items, final String[] tags) {
			
			this.version = version;
			this.session = session;
			this.items = items;
			this.tags = tags;
		}
		
		@Override
		public int describeContents() {
			final InputParcelCreator creator = ParcelablePayload.CREATOR;
			return 0;
		}
		
		@Override
		public void writeToParcel(final Parcel parcel, final int flags) {
			final InputParcelCreator creator = ParcelablePayload.CREATOR;
			InputParcelCreator.writeToParcel(this, parcel, flags);
		}
		
		@Override
		public Status2 getResult() {
			return session;
		}
	}
	
	public static class AccountRequest implements SafeParcelable {
		public static final AccountInfoCreator2 CREATOR;
		final int version;
		public final Account account;
		public final boolean flagOne;
		public final boolean flagTwo;
		public final boolean flagThree;
		public final String token;
		
		static {
			CREATOR = new AccountInfoCreator2();
		}
		
		public AccountRequest() {
			// Defaults to a null account and token with all flags false; version becomes 1 through
			// the public constructor.
			this(null, false, false, false, null);
		}
		
		AccountRequest(final int version, final Account account, final boolean flagOne, final boolean flagTwo, final boolean flagThree, final String token) {
			
			this.version = version;
			this.account = account;
			this.flagOne = flagOne;
			this.flagTwo = flagTwo;
			this.flagThree = flagThree;
			this.token = token;
		}
		
		public AccountRequest(final Account account, final boolean flagOne, final boolean flagTwo, final boolean flagThree, final String token) {
			this(1, account, flagOne, flagTwo, flagThree, token);
		}
		
		@Override
		public int describeContents() {
			final AccountInfoCreator2 creator = AccountRequest.CREATOR;
			return 0;
		}
		
		@Override
		public void writeToParcel(final Parcel parcel, final int flags) {
			final AccountInfoCreator2 creator = AccountRequest.CREATOR;
			AccountInfoCreator2.writeToParcel(this, parcel, flags);
		}
		
		/**
		 * Only token and flagTwo have setters, so build() always yields a null account, flagOne
		 * and flagThree false, and version 1.
		 */
		public static final class AccountRequestBuilder {
			private boolean flagThree;
			private boolean flagOne;
			private String token;
			private Account account;
			private boolean flagTwo;
			
			public AccountRequestBuilder setToken(final String token) {
				this.token = token;
				return this;
			}
			
			public AccountRequestBuilder setFlagTwo(final boolean flagTwo) {
				this.flagTwo = flagTwo;
				return this;
			}
			
			public AccountRequest build() {
				return new AccountRequest(account, flagOne, flagTwo, flagThree, token);
			}
		}
	}
	
	public static class AccountSyncTask extends PendingOp.ApiCall {
		
		
		private final AccountRequest account;
		
		public AccountSyncTask(AccountRequest request, ApiClient source) {
			// Binds the call to the shared Dispatcher.instance and the given client.
			super(Dispatcher.instance, source);
			account = request;
		}
		
		@Override
		protected ValueSupplier createResult(final Status2 status) {
			return createPayload(status);
		}
		
		protected ParcelablePayload createPayload(final Status2 status) {
			final ParcelablePayload parcelablePayload = new ParcelablePayload();
			parcelablePayload.session = status;
			return parcelablePayload;
		}
		
		protected void configure(TaskConfig config) {
			// Registers the stored request with a ListenerAdapter that receives this task as both
			// arguments.
			config.getCallbacks().setListener(account, new ListenerAdapter(this, this));
		}
		
		@Override
		protected void configure(ServiceApi.ClientCallbacks callbacks) {
			configure((TaskConfig) callbacks);
		}
	}
}
