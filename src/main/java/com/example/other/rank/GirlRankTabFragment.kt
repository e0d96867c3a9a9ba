/*
 * A Fragment that adds only a companion returning one fixed key string.
 */
package com.example.other.rank

import androidx.fragment.app.Fragment

class GirlRankTabFragment : Fragment() {

    companion object {
        fun girlKey(): String = "girl"
    }
}
