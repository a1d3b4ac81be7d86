package app.core;

import android.accounts.Account;

import java.util.Map;
import java.util.Set;

/**
 * The settings an ApiClient connects with: the account, the scopes asked for by all its APIs,
 * the per-API scope filters, a label and the sign-in options.
 */
public final class SyncRequest {
    private final Account account;
    private final Set<VersionedName> items;
    private final Map<ServiceApi<?>, Filter> extras;
    private final String label;
    private final TraceOptions options;
    private Integer priority;

    public SyncRequest(Account account, Set<VersionedName> items, Map<ServiceApi<?>, Filter> extras, String label, TraceOptions options) {
        this.account = account;
        this.items = items;
        this.extras = extras;
        this.label = label;
        this.options = options;
    }

    public Account getAccount() {
        return account;
    }

    /** The account, or the placeholder that stands for the device's default account. */
    public Account getAccountOrDefault() {
        return account != null ? account : new Account("<<default account>>", "com.google");
    }

    public Set<VersionedName> getItems() {
        return items;
    }

    public Map<ServiceApi<?>, Filter> getExtras() {
        return extras;
    }

    public String getLabel() {
        return label;
    }

    public TraceOptions getOptions() {
        return options;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    /** The scopes one API asks for beyond the common ones; exclude marks them optional. */
    public static final class Filter {
        public final Set<VersionedName> items;
        public final boolean exclude;

        public Filter(Set<VersionedName> items, boolean exclude) {
            this.items = items;
            this.exclude = exclude;
        }
    }
}
