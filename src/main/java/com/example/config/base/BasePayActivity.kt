package com.example.config.base

import android.os.Bundle
import android.view.Gravity
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.example.config.BuyCountDownCallback
import com.example.config.ViewUtils
import com.hwangjr.rxbus.RxBus
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the screens that can sell: registers the screen's RxBus subscribers while it exists,
 * routes back presses to onBackPressedCompat, keeps the screen's subscriptions, and opens the buy
 * popups.
 */
abstract class BasePayActivity : AppCompatActivity() {

    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy, so subscribers live as long as the screen.
        RxBus.get().register(this)
        // Tied to this activity's lifecycle. Subclasses override onBackPressedCompat to change
        // back handling.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressedCompat()
            }
        })
    }

    override fun onDestroy() {
        RxBus.get().unregister(this)
        // Disposed before super.onDestroy(). The field is null afterwards, so later users must
        // handle null.
        compositeDisposable?.dispose()
        compositeDisposable = null
        super.onDestroy()
    }

    open fun onBackPressedCompat() {
        finish()
    }

    /** True while the screen is resumed. */
    fun isFront(): Boolean = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)

    /** Dims the screen behind a popup. */
    fun darkWindow() {
        setWindowAlpha(0.5f)
    }

    fun resetWindow() {
        setWindowAlpha(1f)
    }

    private fun setWindowAlpha(alpha: Float) {
        val lp = window.attributes
        lp.alpha = alpha
        window.attributes = lp
    }

    /** Shows the count-down offer of the special product, when there is one. */
    open fun openBuyCountDown() {
        val sku = ViewUtils.pickSpecialSku() ?: return
        // Checked after picking the product, so no popup is shown on a finishing window.
        if (isFinishing || isDestroyed) return
        ViewUtils.buildBuyCountDownPopup(this, sku, javaClass.simpleName, "-1", BuyCountDownCallback())
            .showAtLocation(window.decorView, Gravity.CENTER, 0, 0)
    }

    /** Offers VIP and coins when the user has run out of coins. */
    open fun openCoinFinishPop() {
        // Skipped while finishing or destroyed, so the buy popup never opens on a closing screen.
        if (isFinishing || isDestroyed) return
        ViewUtils.showBuyVipAndCoins(
            0, 0, "", "", "", "coin_out", "0", "", "", "", 0, true,
            activity = this, PAGE = javaClass.simpleName
        )
    }
}
