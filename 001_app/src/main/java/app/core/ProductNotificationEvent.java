/*
 * Pairs an in-app message with a notification event type and a value; getNewsArticle returns that
 * message, which serves as the key.
 */
package app.core;

import com.evvania.ipm.IpmNotificationEventType;

public class ProductNotificationEvent extends KeyedSetting<InAppMessage, IpmNotificationEventType> {

	public ProductNotificationEvent(InAppMessage newsArticle, IpmNotificationEventType type, Object value) {
		super(newsArticle, type, value);
	}

	public InAppMessage getNewsArticle() {
		return getKey();
	}
}
