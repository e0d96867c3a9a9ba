/*
 * Three lifecycle callbacks feed dispatchVisible, which drops any call that leaves visibleToUser
 * unchanged, so a hide while paused or a resume while hidden fires nothing. On the first flip to
 * visible, onFragmentFirstVisible runs before onFragmentVisibleChange. Subclasses override the two
 * open hooks and give showError, and showBuyVipAndCoins passes its arguments on to ViewUtils.
 */
package com.example.config.base.fragment

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.example.config.ViewUtils
import com.hwangjr.rxbus.RxBus
import io.reactivex.disposables.CompositeDisposable

/**
 * Base of the fragments that can sell. It tells the fragment when it becomes visible to the user
 * (resumed and not hidden; the first time also through onFragmentFirstVisible), registers its
 * RxBus subscribers while it exists, and keeps its subscriptions.
 */
abstract class BasePayFragment : Fragment() {

    /**
     * onDestroy calls clear, not dispose, so this still accepts new subscriptions afterwards.
     */
    val compositeDisposable = CompositeDisposable()
    /**
     * Set in onViewCreated and set back to null in onDestroyView, so it is null outside the view's
     * lifetime.
     */
    var rootView: View? = null

    private var firstVisible = true
    private var visibleToUser = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxBus.get().register(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootView = view
    }

    override fun onResume() {
        super.onResume()
        // A fragment that resumes while hidden stays invisible; onHiddenChanged reports it once it
        // is shown.
        if (!isHidden) dispatchVisible(true)
    }

    override fun onPause() {
        super.onPause()
        dispatchVisible(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Being shown while paused does not count as visible; the next onResume reports it.
        dispatchVisible(!hidden && isResumed)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        rootView = null
    }

    override fun onDestroy() {
        RxBus.get().unregister(this)
        compositeDisposable.clear()
        super.onDestroy()
    }

    private fun dispatchVisible(visible: Boolean) {
        // Example: onHiddenChanged(true) already sent false, so the false from a later onPause is
        // dropped here.
        if (visible == visibleToUser) return
        visibleToUser = visible
        // firstVisible is never reset, so a recreated view on the same instance does not fire
        // onFragmentFirstVisible again.
        if (visible && firstVisible) {
            firstVisible = false
            onFragmentFirstVisible()
        }
        onFragmentVisibleChange(visible)
    }

    open fun onFragmentFirstVisible() {}

    open fun onFragmentVisibleChange(isVisible: Boolean) {}

    abstract fun showError()

    /** Opens the VIP-and-coins purchase popup over the host activity. */
    open fun showBuyVipAndCoins(
        saveType: Int,
        showCoins: Int,
        fromPage: String,
        aboveString: String,
        showRef: String,
        giftId: String,
        authorId: String,
        avatarUrl: String,
        bottomString: String,
        buttonText: String,
        fullOneButtonType: Int,
        locale: String = "",
        pageType: String = "",
        pageIndex: Int = 0,
        coinsBtnText: String = "",
        vipSource: String = "",
        statsPage: String = ""
    ) {
        // Does nothing when the fragment is not attached. statsPage wins unless it is empty, e.g.
        // statsPage "" and pageType "home" send PAGE "home".
        val activity = activity ?: return
        ViewUtils.showBuyVipAndCoins(
            saveType, showCoins, fromPage, aboveString, showRef, giftId, authorId, avatarUrl,
            bottomString, buttonText, fullOneButtonType,
            author_country = locale,
            activity = activity,
            PAGE = statsPage.ifEmpty { pageType },
            buyType = vipSource
        )
    }
}
