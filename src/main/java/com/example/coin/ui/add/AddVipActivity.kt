package com.example.coin.ui.add

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import revenue.DelayedTask

/**
 * The VIP page: hosts AddVipFragment with the VIP level from "PARAMS_ARG" as its tab and the buy
 * reason from "PARAMS_ARG1".
 */
class AddVipActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this)
        // A generated id lets the fragment manager find the container again after the activity is
        // recreated.
        container.id = View.generateViewId()
        setContentView(container)
        // After recreation the fragment manager restores the fragment itself. Adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            val fragment = AddVipFragment.createInstance(
                intent.getStringExtra(AddVipFragment.PARAMS_ARG) ?: "",
                "",
                intent.getStringExtra(AddVipFragment.PARAMS_ARG1) ?: DelayedTask.defaultReason(),
                "VIP"
            )
            supportFragmentManager.beginTransaction().replace(container.id, fragment).commit()
        }
    }
}
