package app.core;

import android.accounts.Account;

/** Asks the sign-in service to resolve an account for one client session. */
public final class AccountToken {
    final Account account;
    final int sessionId;

    public AccountToken(Account account, int sessionId) {
        this.account = account;
        this.sessionId = sessionId;
    }
}
