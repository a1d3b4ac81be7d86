/*
 * Supplies scheduling times for messages and accepts created, expiry, deadline, last-run and
 * modified times, either as raw longs or through a message callback.
 */
package app.core;

public interface ScheduleTimes {
	long resolveTime(InAppMessage item);
	long resolveTimeRef(ActionMessage item);

	void setCreatedDate(MessageCallback caller);
	void setExpiryDate(MessageCallback caller);
	void setCreatedTime(long created);
	void setExpiryTime(long expiration);
	void setDeadline(long value);
	void setLastRun(long mainDate);
	void setModifiedTime(long identifier);
	void setDeadlineDate(MessageCallback deadlineCallback);
	void setLastRunDate(MessageCallback callback);
}
