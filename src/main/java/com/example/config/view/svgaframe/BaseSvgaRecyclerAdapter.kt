package com.example.config.view.svgaframe

import androidx.recyclerview.widget.RecyclerView
import com.example.config.view.AvatarFrameView
import com.opensource.svgaplayer.SVGAVideoEntity

/**
 * An adapter whose items show avatar frame animations. Parsed animations are cached per position
 * in [svgaMap]; [releaseCommon] stops the frames of the visible holders and empties the cache.
 */
abstract class BaseSvgaRecyclerAdapter<VH : RecyclerView.ViewHolder> : RecyclerView.Adapter<VH>() {

    /**
     * Must be set by the owner. While it is null, releaseCommon only empties the cache.
     */
    var recyclerView: RecyclerView? = null

    /**
     * Keyed by adapter position. A null value is allowed.
     */
    val svgaMap: MutableMap<Int, SVGAVideoEntity?> = HashMap()

    abstract fun release()

    abstract fun stopAnim()

    abstract fun resumeAndStartAnim(headerView: AvatarFrameView, position: Int)

    abstract fun resumeAnim()

    /**
     * Reaches only the holders currently attached to the list; recycled holders are not touched.
     */
    fun releaseCommon() {
        val list = recyclerView
        if (list != null) {
            for (i in 0 until list.childCount) {
                val holder = list.getChildViewHolder(list.getChildAt(i))
                // Holders that don't implement SvgaFrameHolder are skipped.
                if (holder is SvgaFrameHolder) {
                    holder.getAvatarView().releaseAnim()
                    holder.getLeftAvatarView()?.releaseAnim()
                }
            }
        }
        svgaMap.clear()
    }
}
