/*
 * An activity with no overrides, so it runs AppCompatActivity's defaults.
 */
package lover.heart.date.sweet.sweetdate.spin

import androidx.appcompat.app.AppCompatActivity

class SpinActivity : AppCompatActivity()
