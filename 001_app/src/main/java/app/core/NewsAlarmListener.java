/*
 * A callback for news messages. When one is shown, it sets its id to -2 so getActiveMessages picks
 * it up, clears the cached list, and notifies after releasing the lock.
 */
package app.core;

import com.dorrarex.components.ipm.ContentReference;

class NewsAlarmListener implements MessageCallback {
    final ContentManager owner;

    NewsAlarmListener(ContentManager owner) {
        this.owner = owner;
    }

    @Override
    public void onShown(long messageId) {
        boolean hasAvailableDates;
        synchronized (owner.lock) {
            owner.changeMessageId(messageId, -2L, ContentReference.ContentType.NEWS);
            hasAvailableDates = !owner.scheduledMessages.isEmpty();
            owner.invalidateCache();
        }
        owner.notifyStateChanged(hasAvailableDates);
    }
}
