package com.example.config.coin

import androidx.appcompat.app.AppCompatActivity
import com.example.config.PayInfoHolder

/**
 * The web payment page.
 */
class PayActivity : AppCompatActivity() {
    /**
     * Each call asks PayInfoHolder again; nothing is cached here.
     */
    companion object {
        /** The payment page's address from the pay info; empty while there is none. */
        fun payUrl(): String = PayInfoHolder.payInfo()?.url ?: ""
    }
}
