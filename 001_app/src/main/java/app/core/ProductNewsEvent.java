/*
 * Pairs an action message with a notification event type and a value; getNewsItem returns the
 * message, which serves as the key.
 */
package app.core;

import com.evvania.ipm.IpmNotificationEventType;

public class ProductNewsEvent extends KeyedSetting<ActionMessage, IpmNotificationEventType> {
	
	public ProductNewsEvent(ActionMessage message, IpmNotificationEventType type, Object value) {
		super(message, type, value);
	}
	
	public ActionMessage getNewsItem() {
		return getKey();
	}
}
