package com.example.config.sevendaystask

import androidx.appcompat.app.AppCompatActivity

/**
 * The seven days task page.
 */
class SevenDaysTaskActivity : AppCompatActivity()
