/*
 * Declares the couple zone screen as an activity with no behaviour of its own.
 */
package com.example.other.couple

import androidx.appcompat.app.AppCompatActivity

class CoupleZoneActivity : AppCompatActivity()
