/*
 * Receives notice that a message was shown, became due, or produced an event with its info, action
 * and reason.
 */
package app.core;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;

public interface MessageStatusListener {

    void onMessageShown(long messageId, long shownAt, IpmMessageSeverityEnum severity, boolean isReminder);

    void onMessageDue(long messageId);

    void onMessageEvent(MessageInfo info, int actionType, long start, long end, String action, String reason);
}
