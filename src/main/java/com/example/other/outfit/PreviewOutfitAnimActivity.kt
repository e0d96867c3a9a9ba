/*
 * Declares a screen class that adds nothing to AppCompatActivity.
 */
package com.example.other.outfit

import androidx.appcompat.app.AppCompatActivity

class PreviewOutfitAnimActivity : AppCompatActivity()
