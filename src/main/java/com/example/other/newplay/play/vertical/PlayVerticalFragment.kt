package com.example.other.newplay.play.vertical

import androidx.fragment.app.Fragment

class PlayVerticalFragment : Fragment() {

    // Bundle keys of the vertical player: the whole list, the tapped girl and her index in it.
    object PlayVerticalExtras {
        fun girlListKey(): String = "girl_list"
        fun girlKey(): String = "girl"
        /**
         * Position of the girl within the list stored under girlListKey().
         */
        fun indexKey(): String = "index"
    }
}
