/*
 * A fragment with no view code that supplies two argument-key names.
 */
package lover.heart.date.sweet.sweetdate.profile.ui.rank

import androidx.fragment.app.Fragment

class HomeRankTabFragment : Fragment() {

    companion object {
        fun showAloneKey(): String = "show_alone"
        fun tabKey(): String = "tab"
    }
}
