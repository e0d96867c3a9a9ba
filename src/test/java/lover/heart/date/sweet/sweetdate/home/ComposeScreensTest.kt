package lover.heart.date.sweet.sweetdate.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.fragment.app.FragmentActivity
import androidx.compose.runtime.mutableStateListOf
import app.banner.BannerCarousel
import app.ui.pk.SelectGirlDialog
import com.example.config.model.FloatEntranceData
import com.example.config.CommonConfig
import com.example.config.R
import com.example.config.dialog.gift.lucky.LuckyGiftRuleDialog
import com.example.config.model.ConfigData
import com.example.config.model.RoomStatusData
import androidx.lifecycle.ViewModelProvider
import lover.heart.date.sweet.sweetdate.deleteaccount.DeleteAccountActivity
import lover.heart.date.sweet.sweetdate.deleteaccount.DeleteAccountViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import app.chat.LocalServer
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ComposeScreensTest {

    @get:Rule
    val local = LocalServer()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun root(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }

    private fun nodes(view: View): List<SemanticsNode> {
        idle()
        fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { walk(it) }
        return walk(root(view)!!.semanticsOwner.rootSemanticsNode)
    }

    private fun SemanticsNode.text() =
        config.getOrElse(SemanticsProperties.Text) { emptyList() }.joinToString { it.text } +
            config.getOrElseNullable(SemanticsProperties.EditableText) { null }?.text.orEmpty()

    private fun texts(view: View) = nodes(view).map { it.text() }.filter { it.isNotEmpty() }

    private fun click(view: View, label: String) {
        val node = nodes(view).first { it.text().contains(label) && SemanticsActions.OnClick in it.config }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun mainSurfaceFillsTheScreenThroughTheNavigationHost() {
        val activity = Robolectric.buildActivity(ComposeMainActivity::class.java).setup().get()
        val surface = nodes(activity.window.decorView).first()
        assertTrue(surface.size.width > 0 && surface.size.height > 0)
    }

    @Test
    fun deleteAccountNeedsTheAgreementThenConfirmationAndCanBeWithdrawn() {
        val activity = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get()
        val model = ViewModelProvider(activity)[DeleteAccountViewModel::class.java]
        val screen = activity.window.decorView

        click(screen, string(R.string.delete))
        assertEquals("You need to check the instructions for deleting your account", ShadowToast.getTextOfLatestToast())
        assertEquals(false, model.deleteData.deleteProcess)

        click(screen, string(R.string.delete_account_tv1))
        click(screen, string(R.string.delete))
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        fun find(v: View): TextView? = (v as? TextView)?.takeIf { it.text == string(R.string.delete_account_tv8) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(popup.contentView)!!.performClick()
        idle()
        assertEquals(true, model.deleteData.deleteProcess)

        click(screen, string(R.string.cancel))
        assertEquals(false, model.deleteData.deleteProcess)
    }

    @Test
    fun luckyGiftRulesShowTheConfiguredRule() {
        local.giveConfig("""{"newLuckyGiftRules":"Win big,x"}""")
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = LuckyGiftRuleDialog.newInstance()
        dialog.show(activity.supportFragmentManager, "rules")
        idle()
        val shown = texts(dialog.requireView())
        assertTrue(shown.contains(string(R.string.new_lucky_gift_rule_title)))
        assertTrue(shown.any { it.startsWith("Win big") })
    }

    @Test
    fun pkDialogStartsWithTheFirstTopicAndSendsIt() {
        local.giveConfig("""{"roomStatusData":{"threeSomeTopics":["Music","Travel"]}}""")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val selected = mutableListOf<String>()
        var dismissed = false
        activity.setContent {
            SelectGirlDialog("Me", null, "Her", null, 30, { dismissed = true }, { selected += it })
        }
        val dialog = activity.window.decorView
        assertTrue(texts(dialog).containsAll(listOf("30coins/min", "Me", "Her", "Music")))
        click(dialog, string(R.string.pk_select_girl_button))
        assertEquals(listOf("Music"), selected)
        click(dialog, string(R.string.cancel))
        assertTrue(dismissed)
    }

    @Test
    fun bannerCarouselReportsItsPageAndClicks() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val banners = mutableStateListOf(FloatEntranceData().apply { uri = "a" }, FloatEntranceData().apply { uri = "b" })
        val pages = mutableListOf<Int>()
        val clicks = mutableListOf<Int>()
        activity.setContent { BannerCarousel(200, 60, banners, "10", true, { pages += it }, { clicks += it }) }
        val carousel = activity.window.decorView
        idle()
        assertEquals(listOf(0), pages)

        nodes(carousel).first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(listOf(0), clicks)

        banners.clear()
        assertTrue(nodes(carousel).none { SemanticsActions.OnClick in it.config })
    }
}
