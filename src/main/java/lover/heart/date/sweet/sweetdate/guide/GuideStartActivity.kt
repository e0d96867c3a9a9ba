/*
 * Shows the agreement screen that opens the app. onCreate first chooses a plain theme or the
 * splash screen, may stop AutoSize, then inflates the layout. It links the terms and privacy text
 * to URLs from CommonConfig, each opened in a browser. Refuse exits the app. Agree picks home, the
 * info guide or login from two config flags, and forwards the launching intent's extras and data
 * to the chosen screen. Every onResume logs an event and tracks the page.
 */
package lover.heart.date.sweet.sweetdate.guide

import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.example.config.AppContextHolder
import com.example.config.CommonConfig
import com.example.config.HuaWeiScreenUtils
import com.example.config.ListStorage
import com.example.config.LoginHelper
import com.example.config.R
import com.example.config.SystemUtil
import com.example.config.log.umeng.log.UmengEventLogger
import com.example.config.clickWithTrigger
import constants.AppDefaults
import common.StartNameProvider
import lover.heart.date.sweet.sweetdate.home.HomePageActivity
import lover.heart.date.sweet.sweetdate.databinding.ActivityAgreementLayoutBinding
import lover.heart.date.sweet.sweetdate.login.SelectLoginActivity
import me.jessyan.autosize.AutoSizeConfig

class GuideStartActivity : AppCompatActivity() {

    private var binding: ActivityAgreementLayoutBinding? = null

    /**
     * True only on API 31 (S) and API 32 (S_V2); on those levels the splash screen is skipped and
     * AppTheme2 is set instead.
     */
    val shouldAvoidSplashScreen: Boolean =
        Build.VERSION.SDK_INT == Build.VERSION_CODES.S || Build.VERSION.SDK_INT == Build.VERSION_CODES.S_V2

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both branches run before super.onCreate, so the theme or splash screen is in place
        // before the window and content are created.
        if (shouldAvoidSplashScreen) {
            setTheme(R.style.AppTheme2)
        } else {
            installSplashScreen()
        }
        // AutoSize is switched off for listed device models or when the config disables it
        if (!AutoSizeConfig.getInstance().isStop) {
            if (CommonConfig.getInstance().autoSizeExcludedModels.contains(Build.MODEL) || CommonConfig.getInstance().autoSizeDisabled) {
                AutoSizeConfig.getInstance().stop(this)
            }
        }
        super.onCreate(savedInstanceState)

        HuaWeiScreenUtils.hideBottomUIMenu(this)

        binding = ActivityAgreementLayoutBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        binding?.apply {
            refuse?.clickWithTrigger {
                AppContextHolder.exitApp()
            }
        }


        val agreementText = "Please carefully read and be aware of the \nUser terms & Privacy Policy"
        val spanStr = SpannableStringBuilder()
        spanStr.append(agreementText)
        // startIndex is the offset of "&" within the second line only, which is 11. The second
        // line starts at index 43, after 42 characters and the newline. So the first span covers
        // 43 until 11 + 42 = 53, which is the 10 characters of "User terms". The fixed offsets
        // hold only while agreementText stays exactly as written.
        val startIndex = "User terms & Privacy Policy".indexOf("&")

        // Links "User terms" and "Privacy Policy" in the second line
        spanStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                toTermsUrl(CommonConfig.getInstance().userTermsUrl)
            }

            override fun updateDrawState(ds: TextPaint) {
                // super applies the default link styling, then the colour and underline below
                // override it; the second span uses the same style.
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#FF11D9DF")
                ds.isUnderlineText = true
            }
        }, 43, startIndex + 42, 0)
        // Covers 11 + 45 = 56 until 70: "Privacy" starts 13 characters into the second line (43 +
        // 13) and the text ends at 70.
        spanStr.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                toTermsUrl(CommonConfig.getInstance().privacyPolicyUrl)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#FF11D9DF")
                ds.isUnderlineText = true
            }
        }, startIndex + 45, 70, 0)
        binding?.apply {
            desc1.text = resources.getString(R.string.activity_agreement_layout_tv3, "Datewave")
            contentTerms.apply {
                // Assigning flags replaces every paint flag with underline alone, which is why
                // anti-aliasing is switched back on in the next line.
                paint?.flags = android.graphics.Paint.UNDERLINE_TEXT_FLAG
                paint?.isAntiAlias = true
                this@apply.clickWithTrigger {
                    toTermsUrl(CommonConfig.getInstance().agreementUrl)
                }
            }

            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans,
            // and the two links would not respond.
            privacyTv.movementMethod = LinkMovementMethod.getInstance()
            // SPANNABLE keeps the spans attached to the text the view holds.
            privacyTv.setText(spanStr, TextView.BufferType.SPANNABLE)
            agree.clickWithTrigger {
                LoginHelper.startLoginMock()

                // Compares with false, so a null configData or a null flag sends the user to
                // login, the else branch.
                if (CommonConfig.getInstance().configData?.showInitLoginPage == false) {
                    // A null configData or flag here leads to GuideSixActivity, not home.
                    if (CommonConfig.getInstance().configData?.showInitInfoPage == false) {
                        // Both keys are written true before home starts, and only on this route.
                        ListStorage.getInstance().putBoolean(AppDefaults.initLoginPageKey(), true)
                        ListStorage.getInstance().putBoolean(AppDefaults.initInfoPageKey(), true)
                        val homeIntent = Intent(this@GuideStartActivity, HomePageActivity::class.java)
                        // CLEAR_TASK takes effect only with NEW_TASK: home then replaces this screen
                        // on the task, so back does not return to it.
                        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        // Extras and data URI of the intent that opened this screen are copied, so
                        // the next screen gets the same input; each route does this.
                        intent.extras?.let { homeIntent.putExtras(it) }
                        intent.data?.let { homeIntent.data = it }
                        startActivity(homeIntent)
                    } else {
                        // No task flags here, and this activity is not finished, so it stays
                        // beneath the info screen.
                        val infoIntent = Intent(this@GuideStartActivity, GuideSixActivity::class.java)
                        intent.extras?.let { infoIntent.putExtras(it) }
                        intent.data?.let { infoIntent.data = it }
                        startActivity(infoIntent)
                    }
                } else {
                    val loginIntent = Intent(this@GuideStartActivity, SelectLoginActivity::class.java)
                    intent.extras?.let { loginIntent.putExtras(it) }
                    intent.data?.let { loginIntent.data = it }
                    // STARTNAME is added only on the login route.
                    loginIntent.putExtra("STARTNAME", StartNameProvider.startName())
                    startActivity(loginIntent)
                }
            }
        }
    }

    /**
     * Used for all three links: the two spans and contentTerms.
     */
    private fun toTermsUrl(terms: String) {
        SystemUtil.openBrowser(terms)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the browser logs Boot_page_1 again.
        UmengEventLogger.instance.onEvent("Boot_page_1")
        PageTracker.track(this)
    }
}
