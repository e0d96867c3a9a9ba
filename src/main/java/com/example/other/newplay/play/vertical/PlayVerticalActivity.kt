/*
 * Declares a screen class that adds nothing to AppCompatActivity.
 */
package com.example.other.newplay.play.vertical

import androidx.appcompat.app.AppCompatActivity

class PlayVerticalActivity : AppCompatActivity()
