/*
 * Tests the agreement screen the launcher opens. Each test launches LandingActivity, builds
 * GuideStartActivity from the intent it started, then clicks a view and inspects the next started
 * intent. The config and login answers set in local.answers decide where Agree leads: to
 * GuideSixActivity when showInitInfoPage is true, to SelectLoginActivity without a config, and to
 * HomePageActivity when both pages are off.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.content.Intent
import android.view.View
import com.example.config.CommonConfig
import com.example.config.ListStorage
import constants.AppDefaults
import org.junit.Before
import com.example.config.R
import com.example.config.UserSession
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.landing.LandingActivity
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import app.chat.LocalServer
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GuideStartActivityTest {

    @get:Rule
    val local = LocalServer()

    @Before
    fun freshInstall() {
        // Clears both stored page keys before each test. guide() then expects the launcher to
        // start GuideStartActivity.
        ListStorage.getInstance().remove(AppDefaults.initLoginPageKey())
        ListStorage.getInstance().remove(AppDefaults.initInfoPageKey())
    }

    private fun guide(): GuideStartActivity {
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        val next = shadowOf(landing).nextStartedActivity
        assertEquals(GuideStartActivity::class.java.name, next.component?.className)
        // The launcher finishes itself once it has handed over to the next screen.
        assertTrue(landing.isFinishing)
        return Robolectric.buildActivity(GuideStartActivity::class.java, next).setup().get()
    }

    private fun click(activity: GuideStartActivity, id: Int): Intent? {
        activity.findViewById<View>(id).performClick()
        // Returns null when the click started nothing.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun aNormalLaunchFetchesTheConfigAndAgreeSignsInAndFollowsIt() {
        local.answers["/api/config"] = """{"showInitLoginPage":false,"showInitInfoPage":true}"""
        local.answers["/api/user/login"] = """{"userId":"guest-7","coins":30}"""
        val guide = guide()
        // The config arrives asynchronously, so the click waits until the config data holds the
        // served value.
        local.awaitMain { CommonConfig.getInstance().configData?.showInitInfoPage == true }
        assertEquals(GuideSixActivity::class.java.name, click(guide, R.id.agree)?.component?.className)
        // Agree also signs in. The login answer's userId guest-7 and its 30 coins are expected in
        // UserSession and CommonConfig.
        local.awaitMain { UserSession.getUserId() == "guest-7" }
        assertEquals(30, CommonConfig.getInstance().getCoins())
    }

    @Test
    fun agreeWithoutConfigGoesToLogin() {
        local.answers.remove("/api/config")
        val next = click(guide(), R.id.agree)
        assertEquals(SelectLoginActivity::class.java.name, next?.component?.className)
    }

    @Test
    fun agreeGoesHomeWhenTheConfigSkipsBothPages() {
        local.answers["/api/config"] = """{"showInitLoginPage":false,"showInitInfoPage":false}"""
        val guide = guide()
        local.awaitMain { CommonConfig.getInstance().configData?.showInitInfoPage == false }
        val home = click(guide, R.id.agree)
        assertEquals(HomePageActivity::class.java.name, home?.component?.className)
        // Kotlin's infix and binds tighter than !=, so this checks that the CLEAR_TASK bit is set.
        assertTrue(home!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)

        // with both pages done, the launcher goes straight home
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        assertEquals(HomePageActivity::class.java.name, shadowOf(landing).nextStartedActivity.component?.className)
    }

    @Test
    fun refuseLeavesTheApp() {
        val activity = guide()
        activity.findViewById<View>(R.id.refuse).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun termsLinkOpensItsUrl() {
        val next = click(guide(), R.id.content_terms)
        assertEquals(Intent.ACTION_VIEW, next?.action)
        // The terms link opens the configured agreementUrl with ACTION_VIEW.
        assertEquals(CommonConfig.getInstance().agreementUrl, next?.data.toString())
    }
}
