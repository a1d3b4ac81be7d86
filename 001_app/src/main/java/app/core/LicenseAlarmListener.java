/*
 * A callback for license notifications. When one is shown, it sets the matching reference's id to
 * -1 under the owner's lock, then tells the scheduler after releasing the lock.
 */
package app.core;

import com.dorrarex.components.ipm.ContentReference;

class LicenseAlarmListener implements MessageCallback {
    final ContentManager owner;

    LicenseAlarmListener(ContentManager owner) {
        this.owner = owner;
    }

    @Override
    public void onShown(long messageId) {
        boolean hasAvailableDates;
        synchronized (owner.lock) {
            owner.changeMessageId(messageId, -1L, ContentReference.ContentType.LICENSE_NOTIFICATION);
            hasAvailableDates = !owner.scheduledMessages.isEmpty();
        }
        owner.notifyStateChanged(hasAvailableDates);
    }
}
