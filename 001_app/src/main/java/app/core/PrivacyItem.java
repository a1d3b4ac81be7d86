/*
 * A dialog row that can also receive privacy protection events.
 */
package app.core;

public interface PrivacyItem extends ViewableItem, EventListener<PrivacyProtectionEvent> {
}
