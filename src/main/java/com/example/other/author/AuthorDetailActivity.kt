/*
 * Declares the author detail screen as an activity with no behaviour of its own.
 */
package com.example.other.author

import androidx.appcompat.app.AppCompatActivity

class AuthorDetailActivity : AppCompatActivity()
