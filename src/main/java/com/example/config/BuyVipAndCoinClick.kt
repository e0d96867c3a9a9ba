package com.example.config

/** Runs the page's action when the popup's button is pressed with enough coins. */
class BuyVipAndCoinClick(@Transient private val onEnoughClick: (() -> Unit)?) : ViewUtils.ClickCallBack {
    override fun enoughClick(type: Int) {
        // A null action makes the press do nothing.
        onEnoughClick?.invoke()
    }
}
