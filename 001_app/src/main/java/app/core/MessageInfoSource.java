/*
 * Supplies message entries and infos, builds keys from action, reason and extra strings, and
 * creates infos from those keys.
 */
package app.core;

public interface MessageInfoSource {

    boolean isEnabled();

    Iterable<MessageEntry> getEntries();

    String buildKey(String action, String reason, String extra);

    MessageInfo createInfo(String key, boolean isReminder, String s, String extra);

    MessageInfo getDefaultInfo();

    MessageInfo getLatestInfo();

    Iterable<MessageInfo> getAllInfos();
}
