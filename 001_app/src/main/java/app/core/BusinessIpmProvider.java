/*
 * Builds in-app messages about license expiry from the given Context's string resources, plus the
 * two single messages returned by getDefaultInfo and getLatestInfo. Each getter creates its
 * message objects on its first call, caches them in a field and returns that same instance on
 * later calls, so the strings are read once per provider. createInfo instead makes a new
 * PromoIpmMessage on every call; that message reads its strings through this provider's context
 * and forms its link through buildUrl. isEnabled decides whether the messages apply and is read
 * anew on each call.
 */
package app.core;

import android.content.Context;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.evvania.R;

import java.util.ArrayList;

/**
 * Produces the IPM messages about license expiration and sales promotion.
 */
public class BusinessIpmProvider implements MessageInfoSource {
    /**
     * Package-private so PromoIpmMessage can fetch its strings through provider.context.
     */
    final Context context;
    /**
     * Each of these four caches stays null until its getter first runs.
     */
    private SimpleMessageInfo authFailedMessage;
    private MessageInfo ccExpirationMessage;
    private ArrayList<MessageInfo> expirationMessages;
    private ArrayList<MessageEntry> scheduledMessages;

    public BusinessIpmProvider(Context context) {
        this.context = context;
    }

    @Override public MessageInfo createInfo(String id, boolean prerenew, String source, String campaign) {
        return new PromoIpmMessage(this, id, prerenew, source, campaign);
    }

    @Override public Iterable<MessageInfo> getAllInfos() {
        if (expirationMessages == null) {
            expirationMessages = new ArrayList<>();

            String announcement = context.getString(R.string.str_bby_ipm_message_announcement);
            String title = context.getString(R.string.str_bby_ipm_message_title);
            String textTemplate = context.getString(R.string.bby_30_days_before_expiration);
            // The list order is fixed: the 30-day message first, then one message for each value
            // in CodeTables.shortBits in that array's order, then the day-zero message. The 30-day
            // text is the template as read, with no String.format applied.
            expirationMessages.add(new SimpleMessageInfo(30, title, announcement,
                    textTemplate, IpmMessageSeverityEnum.SeverityMedium, -1));

            textTemplate = context.getString(R.string.bby_x_days_before_expiration);
            for (int daysTillEnd : CodeTables.shortBits) {
                // String.format gets the day count as its only argument and uses the default
                // locale.
                String text = String.format(textTemplate, daysTillEnd);
                expirationMessages.add(new SimpleMessageInfo(daysTillEnd, title, announcement,
                        text, IpmMessageSeverityEnum.SeverityMedium, -1));
            }

            textTemplate = context.getString(R.string.bby_0_day_before_expiration);
            // Among the expiration messages, only this entry uses SeverityHigh and passes 0 rather
            // than -1 as its last argument.
            expirationMessages.add(new SimpleMessageInfo(0, title, announcement, textTemplate,
                    IpmMessageSeverityEnum.SeverityHigh, 0));
        }
        return expirationMessages;
    }

    @Override public Iterable<MessageEntry> getEntries() {
        if (scheduledMessages == null) {
            scheduledMessages = new ArrayList<>();

            String announcement = context.getString(R.string.str_bby_ipm_message_announcement);
            String title = context.getString(R.string.str_bby_ipm_message_title);
            String textTemplate = context.getString(R.string.bby_after_expiration);
            SimpleMessageInfo info;

            info = new SimpleMessageInfo(1, title, announcement, textTemplate,
                    IpmMessageSeverityEnum.SeverityHigh, -1);
            // Only one scheduled entry is built, and its text goes in unformatted, unlike the
            // per-day messages.
            MessageEntry entry = new MessageEntry(-1, -30, info);
            scheduledMessages.add(entry);
        }
        return scheduledMessages;
    }

    @Override public String buildKey(String key, String source, String campaign) {
        return buildUrl(key, R.string.bby_business_url, source, campaign);
    }

    @Override public MessageInfo getDefaultInfo() {
        if (authFailedMessage == null) {
            String announcement = context.getString(R.string.str_bby_ipm_message_announcement);
            String title = context.getString(R.string.str_bby_ipm_message_title);
            String text = context.getString(R.string.bby_cc_auth_failed);
            authFailedMessage = new SimpleMessageInfo(0, title, announcement, text,
                    IpmMessageSeverityEnum.SeverityHigh, -1);
        }
        return authFailedMessage;
    }

    @Override public MessageInfo getLatestInfo() {
        if (ccExpirationMessage == null) {
            String announcement = context.getString(R.string.str_bby_ipm_message_announcement);
            String title = context.getString(R.string.str_bby_ipm_message_title);
            String text = context.getString(R.string.bby_cc_expiration);
            ccExpirationMessage = new SimpleMessageInfo(0, title, announcement, text,
                    IpmMessageSeverityEnum.SeverityMedium, -1);
        }
        return ccExpirationMessage;
    }

    @Override public boolean isEnabled() {
        // Not cached: the option is read on every call, so a changed setting shows up on the next
        // call.
        return OptionRegistry.getLayoutOptions().hasTimestamp();
    }

    /**
     * The key is prepended unchanged; only the template string passes through parseQuery.
     */
    String buildUrl(final String key, int temmplate, final String source, final String campaign) {
        // Joins key and the parsed template with no separator, so key "Hi " and a parsed template
        // "X" give "Hi X". source becomes ProductUrlBuilder's first constructor argument and
        // campaign its second.
        return new StringBuilder()
                .append(key)
                .append(new ProductUrlBuilder(source, campaign).parseQuery(context.getString(temmplate)))
                .toString();
    }
}
