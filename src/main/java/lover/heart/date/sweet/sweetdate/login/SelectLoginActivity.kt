/*
 * An activity with no overrides, so it runs AppCompatActivity's defaults.
 */
package lover.heart.date.sweet.sweetdate.login

import androidx.appcompat.app.AppCompatActivity

class SelectLoginActivity : AppCompatActivity()
