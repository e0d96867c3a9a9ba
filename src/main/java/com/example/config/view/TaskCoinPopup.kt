package com.example.config.view

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import basepopup.PopupDialogBase
import com.example.config.R
import com.example.config.clickWithTrigger

/**
 * Shows the tasks done and the coins they earned; "ok" closes it.
 */
class TaskCoinPopup(
    activity: FragmentActivity,
    private val taskCount: String,
    private val coinCount: String,
    private val clickCallBack: TaskClickListener
) : PopupDialogBase() {

    interface TaskClickListener

    override fun createContentView() {
        setLayout(R.layout.popu_success, -1, -2)
        setFocusable(true).setOutsideTouchable(true)
    }

    override fun bindView(view: View?, popup: PopupDialogBase?) {
        (findViewById(R.id.buy_number_et) as TextView?)?.text = "$taskCount\n+$coinCount"
        findViewById(R.id.cancel)?.visibility = View.GONE
        findViewById(R.id.ok)?.clickWithTrigger { dismiss() }
    }

    init {
        initActivity(activity)
        show()
    }
}
