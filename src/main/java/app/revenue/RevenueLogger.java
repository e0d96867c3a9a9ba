package app.revenue;

import com.example.config.AppContextHolder;
import com.facebook.appevents.AppEventsLogger;
import com.tencent.bugly.crashreport.CrashReport;

import java.math.BigDecimal;
import java.util.Currency;

public final class RevenueLogger {

    public static final RevenueLogger instance = new RevenueLogger();

    private RevenueLogger() {}

    /**
     * Value is always logged as USD.
     */
    public final void logRevenue(double value) {
        try {
            AppEventsLogger l = AppEventsLogger.Companion.newLogger(AppContextHolder.context());
            Currency usd = Currency.getInstance("USD");
            // new BigDecimal(double) keeps the exact binary value, so 0.1 becomes
            // 0.1000000000000000055511151231257827...; BigDecimal.valueOf would give 0.1.
            BigDecimal bd = new BigDecimal(value);
            l.logPurchase(bd, usd);
        } catch (Exception e) {
            CrashReport.postCatchedException(e);
        }
    }
}
