package com.example.config.view

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import basepopup.PopupDialogBase
import com.example.config.R
import com.example.config.clickWithTrigger

/**
 * Tells the user how many coins they just got; "ok" closes it.
 */
class CoinPopup(activity: FragmentActivity, private val coinCount: String) : PopupDialogBase() {

    init {
        initActivity(activity)
    }

    override fun createContentView() {
        setLayout(R.layout.popu_success, -1, -2)
        setFocusable(true).setOutsideTouchable(true)
    }

    override fun bindView(view: View?, popup: PopupDialogBase?) {
        (findViewById(R.id.buy_number_et) as TextView?)?.text = "+$coinCount"
        findViewById(R.id.cancel)?.visibility = View.GONE
        findViewById(R.id.ok)?.clickWithTrigger { dismiss() }
    }

    companion object {
        fun create(activity: FragmentActivity, coinCount: String): CoinPopup {
            val popup = CoinPopup(activity, coinCount)
            popup.show()
            return popup
        }
    }
}
