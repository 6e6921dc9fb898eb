package sb;

import com.qualaro.model.BoxLogicSettings;

import java.util.Locale;

/**
 * Prices with the settings' price format before them, to two decimals.
 */
public final class PriceFormatter {
    private PriceFormatter() {
    }

    public static String format(float price) {
        return BoxLogicSettings.getPriceFormat() + String.format(Locale.US, "%.2f", price);
    }

    public static String formatPrice(float price) {
        return format(price);
    }

    /**
     * With convert and currency conversion on, the amount in the converted currency.
     */
    public static String formatAmount(float amount, boolean convert) {
        if (convert && AppUtils.isCurrencyConversionEnabled())
            return AppUtils.formatPrice(AppUtils.convertPrice(amount).toString());
        return format(amount);
    }
}
