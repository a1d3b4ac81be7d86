/*
 * Describes one promotion message for a numeric SKU id. It takes its title and text from the
 * owning provider's context on each call rather than caching them. getSummary picks a string by
 * SKU and by the prerenew flag, then appends the promotion URL that provider.buildUrl forms from
 * the stored link source and campaign. The id, severity and priority are fixed values.
 */
package app.core;

import com.dorrarex.components.ipm.IpmMessageSeverityEnum;
import com.evvania.R;

/**
 * A {@link MessageInfo} implementation for SKU promotion IPM messages.
 */
class PromoIpmMessage implements MessageInfo {
    final BusinessIpmProvider provider;
    final String skuId;
    /**
     * Makes getSummary choose the pre-renewal wording for the SKU.
     */
    final boolean prerenew;
    final String linkSource;
    final String linkCampaign;

    PromoIpmMessage(BusinessIpmProvider provider, String skuId, boolean prerenew,
            String linkSource, String linkCampaign) {
        this.provider = provider;
        this.skuId = skuId;
        this.prerenew = prerenew;
        this.linkSource = linkSource;
        this.linkCampaign = linkCampaign;
    }

    @Override public int getId() {
        return 0;
    }

    @Override public String getTitle() {
        return provider.context.getString(R.string.str_bby_ipm_message_title);
    }

    @Override public String getText() {
        return provider.context.getString(R.string.str_bby_ipm_message_announcement);
    }

    @Override public String getSummary() {
        int template;
        // skuId must parse as an int, because Integer.valueOf throws NumberFormatException for a
        // null or non-numeric id. Only the four listed ids produce text, and any other id returns
        // null.
        switch (Integer.valueOf(skuId)) {
            case 3812809: template = prerenew
                ? R.string.str_bby_ipm_message_sku_3812809_prerenew
                : R.string.str_bby_ipm_message_sku_3812809;
                break;
            case 3812818: template = prerenew
                ? R.string.str_bby_ipm_message_sku_3812818_prerenew
                : R.string.str_bby_ipm_message_sku_3812818;
                break;
            case 3812936: template = prerenew
                ? R.string.str_bby_ipm_message_sku_3812936_prerenew
                : R.string.str_bby_ipm_message_sku_3812936;
                break;
            case 3812909: template = prerenew
                ? R.string.str_bby_ipm_message_sku_3812909_prerenew
                : R.string.str_bby_ipm_message_sku_3812909;
                break;
            default: return null;
        }

        // For example, skuId "3812818" with prerenew true uses the _prerenew string, and the
        // parsed promotion template is then appended to it.
        String text = provider.context.getString(template);
        return provider.buildUrl(text, R.string.bby_promo_url, linkSource, linkCampaign);
    }

    @Override public IpmMessageSeverityEnum getSeverity() {
        // Gives no severity, unlike the SimpleMessageInfo messages, so callers receive null.
        return null;
    }

    @Override public int getPriority() {
        return -1;
    }
}
