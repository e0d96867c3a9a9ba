/*
 * Logs a purchase amount in US dollars to the Facebook app-events logger through one shared
 * instance, reporting any exception to Bugly instead of throwing.
 */
package app.revenue;

import com.example.config.AppContextHolder;
import com.facebook.appevents.AppEventsLogger;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.BigDecimal;
import java.util.Currency;

public final class RevenueLogger {

    public static final RevenueLogger instance = new RevenueLogger();

    private RevenueLogger() {}

    public final void logRevenue(double value) {
        try {
            // A new logger is built on every call from the app-wide context.
            AppEventsLogger logger = AppEventsLogger.newLogger(AppContextHolder.context());
            Currency usd = Currency.getInstance("USD");
            // BigDecimal.valueOf keeps the decimal value, so 0.1 stays 0.1.
            BigDecimal amount = BigDecimal.valueOf(value);
            logger.logPurchase(amount, usd);
        } catch (Exception e) {
            // Failures are reported, not rethrown, so callers never see them.
            CrashReport.postCatchedException(e);
        }
    }
}
