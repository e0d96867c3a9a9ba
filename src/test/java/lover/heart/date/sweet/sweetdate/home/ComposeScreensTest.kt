/*
 * Tests Compose screens and dialogs through their semantics tree rather than through views.
 * nodes() settles the main looper and flattens the tree of the first Compose root under a view,
 * text() and click() read and act on those nodes, and awaitMain() polls while server answers come
 * back. The delete-account screen is driven against LocalServer answers queued per step, checking
 * both the requests sent and the texts shown. The lucky-gift rules, PK topic dialog and banner
 * carousel take their content from served config or from their arguments.
 */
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
import com.example.config.R
import com.example.config.dialog.gift.lucky.LuckyGiftRuleDialog
import lover.heart.date.sweet.sweetdate.deleteaccount.DeleteAccountActivity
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
import okhttp3.mockwebserver.MockResponse
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ComposeScreensTest {

    @get:Rule
    val local = LocalServer()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * A depth-first search for the first view that is a Compose root.
     */
    private fun root(view: View): RootForTest? = view as? RootForTest
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { root(group.getChildAt(it)) } }

    private fun nodes(view: View): List<SemanticsNode> {
        idle()
        // A pre-order walk, so the root node comes first; the main surface test relies on this
        // order.
        fun walk(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { walk(it) }
        return walk(root(view)!!.semanticsOwner.rootSemanticsNode)
    }

    /**
     * Joins a node's Text values with ", " and appends any editable text, so a node with texts A
     * and B reads "A, B".
     */
    private fun SemanticsNode.text() =
        config.getOrElse(SemanticsProperties.Text) { emptyList() }.joinToString { it.text } +
            config.getOrElseNullable(SemanticsProperties.EditableText) { null }?.text.orEmpty()

    private fun texts(view: View) = nodes(view).map { it.text() }.filter { it.isNotEmpty() }

    private fun click(view: View, label: String) {
        // Picks the first node whose text contains label and that has an OnClick action. Invoking
        // the action directly skips touch input, and the idle that follows lets the resulting
        // recomposition run.
        val node = nodes(view).first { it.text().contains(label) && SemanticsActions.OnClick in it.config }
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun string(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    @Test
    fun mainSurfaceFillsTheScreenThroughTheNavigationHost() {
        val activity = Robolectric.buildActivity(ComposeMainActivity::class.java).setup().get()
        // The first node is the root of the tree, and its nonzero size shows that the content
        // fills the window.
        val surface = nodes(activity.window.decorView).first()
        assertTrue(surface.size.width > 0 && surface.size.height > 0)
    }

    /** Idles the main looper until [done] holds or [ms] pass (the server's answer comes back on an io thread first). */
    private fun awaitMain(ms: Long = 5000, done: () -> Boolean = { false }) {
        val end = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
    }

    private fun answer(data: String) = MockResponse().setBody("""{"code":0,"data":$data}""")

    /**
     * Keeps only the method and path, so "GET /api/user/delete/state HTTP/1.1" becomes "GET
     * /api/user/delete/state". takeRequest waits up to 2 s for the request.
     */
    private fun lastRequest() = local.server.takeRequest(2, TimeUnit.SECONDS)!!.requestLine.substringBefore(" HTTP")

    private fun openDeleteAccount(state: String): View {
        // Queued before the activity starts, because the screen asks for its state as it opens.
        local.server.enqueue(answer(state))
        val screen = Robolectric.buildActivity(DeleteAccountActivity::class.java).setup().get().window.decorView
        assertEquals("GET /api/user/delete/state", lastRequest())
        return screen
    }

    // Presses Delete and confirms in the popup that a ticked agreement opens.
    private fun confirmDelete(screen: View) {
        click(screen, string(R.string.delete))
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        assertTrue(popup.isShowing)
        // The confirming view is a plain TextView in the popup, found by its exact
        // delete_account_tv8 text.
        fun find(v: View): TextView? = (v as? TextView)?.takeIf { it.text == string(R.string.delete_account_tv8) }
            ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(popup.contentView)!!.performClick()
    }

    @Test
    fun deleteAccountShowsTheServersCodeAndSendsTheConfirmedDeletion() {
        val screen = openDeleteAccount("""{"deleteProcess":false,"secretCode":"K7Q2"}""")
        awaitMain { texts(screen).contains("K7Q2") }
        assertTrue(texts(screen).contains("K7Q2"))

        click(screen, string(R.string.delete))
        // Without the instructions ticked, Delete only shows a toast. The request count stays at
        // 1, which is the state request alone.
        assertEquals("You need to check the instructions for deleting your account", ShadowToast.getTextOfLatestToast())
        assertEquals(1, local.server.requestCount)

        local.server.enqueue(answer("""{"deleteProcess":true,"optionDesc":"Your account will be deleted in 7 days"}"""))
        // Clicking delete_account_tv1 is the step the toast asked for; after it, confirmDelete can
        // find its popup.
        click(screen, string(R.string.delete_account_tv1))
        confirmDelete(screen)
        assertEquals("POST /api/user/delete", lastRequest())
        awaitMain { texts(screen).contains("Your account will be deleted in 7 days") }
        assertTrue(texts(screen).contains("Your account will be deleted in 7 days"))
    }

    @Test
    fun deleteAccountCancelIsSentAndAFailedDeletionLeavesTheForm() {
        val screen = openDeleteAccount("""{"deleteProcess":true,"optionDesc":"Deletion pending"}""")
        awaitMain { texts(screen).contains("Deletion pending") }

        local.server.enqueue(answer("""{"deleteProcess":false,"secretCode":"K7Q2"}"""))
        click(screen, string(R.string.cancel))
        assertEquals("POST /api/user/delete/cancel", lastRequest())
        awaitMain { texts(screen).contains("K7Q2") }
        assertTrue(texts(screen).contains("K7Q2"))

        // The server refuses the deletion, by its status or by its code: the form stays.
        click(screen, string(R.string.delete_account_tv1))
        // One refusal comes by HTTP status 500 and one by a nonzero code. Each follows the same
        // confirm and must leave the secret code on screen.
        for (refusal in listOf(MockResponse().setResponseCode(500), MockResponse().setBody("""{"code":1,"msg":"later"}"""))) {
            local.server.enqueue(refusal)
            confirmDelete(screen)
            assertEquals("POST /api/user/delete", lastRequest())
            // The default condition is never true, so this idles for the full 500 ms, giving a
            // refused answer time to change the screen if it would.
            awaitMain(500)
            assertTrue(texts(screen).contains("K7Q2"))
        }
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
        // Only the prefix "Win big" of the rule text is asserted.
        assertTrue(shown.any { it.startsWith("Win big") })
    }

    @Test
    fun pkDialogStartsWithTheFirstTopicAndSendsIt() {
        local.giveConfig("""{"roomStatusData":{"threeSomeTopics":["Music","Travel"]}}""")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val selected = mutableListOf<String>()
        var dismissed = false
        activity.setContent {
            // The arguments include the price 30, shown as "30coins/min", and callbacks that
            // record a dismissal and the topic sent.
            SelectGirlDialog("Me", null, "Her", null, 30, { dismissed = true }, { selected += it })
        }
        val dialog = activity.window.decorView
        assertTrue(texts(dialog).containsAll(listOf("30coins/min", "Me", "Her", "Music")))
        click(dialog, string(R.string.pk_select_girl_button))
        // With no choice made, the first configured topic, Music, is the one sent.
        assertEquals(listOf("Music"), selected)
        click(dialog, string(R.string.cancel))
        assertTrue(dismissed)
    }

    @Test
    fun bannerCarouselReportsItsPageAndClicks() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        val banners = mutableStateListOf(FloatEntranceData().apply { uri = "a" }, FloatEntranceData().apply { uri = "b" })
        val pages = mutableListOf<Int>()
        val clicks = mutableListOf<Int>()
        activity.setContent { BannerCarousel(200, 60, banners, "10", true, { pages += it }, { clicks += it }) }
        val carousel = activity.window.decorView
        idle()
        // The first composition reports page 0 exactly once.
        assertEquals(listOf(0), pages)

        // Invokes the first clickable node, the first banner, which reports index 0.
        nodes(carousel).first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(listOf(0), clicks)

        banners.clear()
        // Clearing the state list recomposes the carousel with no clickable banner left.
        assertTrue(nodes(carousel).none { SemanticsActions.OnClick in it.config })

        // The carousel's 5-second auto-scroll loop would go on dispatching to Compose's main-thread dispatcher after
        // the test; a dispatch dropped by the looper reset between tests stalls recomposition for the later tests.
        controller.destroy()
        idle()
    }
}
