/*
 * A fragment with no view code that supplies the source-channel key.
 */
package lover.heart.date.sweet.sweetdate.square.details

import androidx.fragment.app.Fragment

class SquareDetailsFragment : Fragment() {

    companion object {
        fun sourceChannelKey(): String = "source_channel"
    }
}
