/*
 * Declares a screen class that adds nothing to AppCompatActivity.
 */
package com.example.other.groupChat

import androidx.appcompat.app.AppCompatActivity

class GroupChatActivity : AppCompatActivity()
