package com.example.config.coin

import androidx.appcompat.app.AppCompatActivity

/**
 * The recharge page, opened from a recharge push.
 */
class AddActivity : AppCompatActivity()
