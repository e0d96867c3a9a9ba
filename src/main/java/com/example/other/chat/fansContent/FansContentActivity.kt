/*
 * Declares the fans content screen as an activity with no behaviour of its own.
 */
package com.example.other.chat.fansContent

import androidx.appcompat.app.AppCompatActivity

class FansContentActivity : AppCompatActivity()
