/*
 * Read-only queries on a set of stored phone numbers: emptiness, membership, listing, and blocked
 * or whitelisted status.
 */
package app.core;

import java.util.List;

public interface ContactStore {
  public abstract boolean isEmpty();

  public abstract boolean contains(String s);

  public abstract List<String> getNumbers();

  public abstract boolean isBlocked(String number);

  public abstract boolean isWhitelisted(String number);
}
