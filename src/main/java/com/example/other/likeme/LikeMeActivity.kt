/*
 * Declares a screen class that adds nothing to AppCompatActivity.
 */
package com.example.other.likeme

import androidx.appcompat.app.AppCompatActivity

class LikeMeActivity : AppCompatActivity()
