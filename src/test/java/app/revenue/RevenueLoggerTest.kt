package app.revenue

import com.example.config.model.GetAliTokenResult
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RevenueLoggerTest {

    @Test
    fun revenueLoggingNeverThrowsIntoTheCaller() {
        // without a configured Facebook SDK the logger's failure is reported, not thrown
        RevenueLogger.instance.logRevenue(0.1)
    }

    @Test
    fun tokenModelReadsTheServerAnswer() {
        val token = Gson().fromJson(
            """{"accessKeyId":"id","accessKeySecret":"secret","securityToken":"tok","ossBucket":"b"}""",
            GetAliTokenResult::class.java
        )
        assertEquals("GetAliTokenResult{ securityToken='tok', accessKeySecret='secret', accessKeyId=id}", token.toString())
        assertEquals(-1L, token.expirationTime)
        assertEquals("b", token.ossBucket)
    }
}
