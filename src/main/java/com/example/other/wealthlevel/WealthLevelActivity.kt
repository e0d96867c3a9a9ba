/*
 * Declares a screen class that adds nothing to AppCompatActivity.
 */
package com.example.other.wealthlevel

import androidx.appcompat.app.AppCompatActivity

class WealthLevelActivity : AppCompatActivity()
