/*
 * Checks that RevenueLogger sends revenue as the SDK's purchase event in USD, by parsing the event
 * the Facebook SDK writes to its log. It also checks that GetAliTokenResult reads its server
 * fields through Gson while its toString text contains neither the secret nor the token.
 */
package app.revenue

import com.example.config.model.GetAliTokenResult
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.appevents.AppEventsConstants
import com.google.gson.Gson
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class RevenueLoggerTest {

    @Test
    fun revenueIsLoggedAsAPurchaseInUsd() {
        // the SDK writes each event it creates to the log when asked to
        FacebookSdk.setIsDebugEnabled(true)
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS)
        RevenueLogger.instance.logRevenue(0.1)
        // Debug mode is switched off again so that later SDK calls stop writing events to the log.
        FacebookSdk.setIsDebugEnabled(false)

        // single fails if the log holds no created event, or more than one.
        val created = ShadowLog.getLogsForTag("FacebookSDK.AppEvents").map { it.msg }.single { it.startsWith("Created app event") }
        // The log line wraps the event JSON, so the text from the first { to the last } is parsed.
        val event = JSONObject(created.substring(created.indexOf('{'), created.lastIndexOf('}') + 1))
        assertEquals(AppEventsConstants.EVENT_NAME_PURCHASED, event.getString("_eventName"))
        // A delta of 0.0 requires the amount to arrive unchanged.
        assertEquals(0.1, event.getDouble("_valueToSum"), 0.0)
        assertEquals("USD", event.getString(AppEventsConstants.EVENT_PARAM_CURRENCY))
    }

    @Test
    fun tokenModelReadsTheServerAnswerAndKeepsItsSecretsOutOfItsText() {
        val token = Gson().fromJson(
            """{"accessKeyId":"id","accessKeySecret":"secret","securityToken":"tok","ossBucket":"b"}""",
            GetAliTokenResult::class.java
        )
        assertEquals("id", token.accessKeyId)
        assertEquals("secret", token.accessKeySecret)
        assertEquals("tok", token.securityToken)
        assertEquals("b", token.ossBucket)
        assertFalse(token.toString().contains("secret") || token.toString().contains("tok"))
    }
}
