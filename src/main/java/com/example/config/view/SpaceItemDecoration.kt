package com.example.config.view

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for the card grid: every item gets [space] on each side, and the outermost items
 * get [edge] towards the list border instead.
 */
class SpaceItemDecoration(private val space: Int, private val edge: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(space, space, space, space)
        val position = parent.getChildAdapterPosition(view)
        // A view with no adapter position, such as one being removed, keeps plain spacing on all
        // sides.
        if (position == RecyclerView.NO_POSITION) return
        if (position == 0) outRect.top = edge
        // With a single item, both its top and bottom get the edge value.
        if (position == state.itemCount - 1) outRect.bottom = edge
    }
}
