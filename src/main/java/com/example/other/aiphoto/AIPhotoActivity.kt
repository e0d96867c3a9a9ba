/*
 * Declares the AI photo screen as an activity with no behaviour of its own.
 */
package com.example.other.aiphoto

import androidx.appcompat.app.AppCompatActivity

class AIPhotoActivity : AppCompatActivity()
