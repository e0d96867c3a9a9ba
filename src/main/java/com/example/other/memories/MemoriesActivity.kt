/*
 * Declares a screen class that adds nothing to AppCompatActivity.
 */
package com.example.other.memories

import androidx.appcompat.app.AppCompatActivity

class MemoriesActivity : AppCompatActivity()
