/*
 * An activity with no overrides, so it runs AppCompatActivity's defaults.
 */
package lover.heart.date.sweet.sweetdate.square.details

import androidx.appcompat.app.AppCompatActivity

class SquareDetailsActivity : AppCompatActivity()
