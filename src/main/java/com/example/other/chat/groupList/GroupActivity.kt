/*
 * Declares the group list screen as an activity with no behaviour of its own.
 */
package com.example.other.chat.groupList

import androidx.appcompat.app.AppCompatActivity

class GroupActivity : AppCompatActivity()
