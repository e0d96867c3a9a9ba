/*
 * Adapter that shows recommended authors as 80 dp wide items, each an avatar above a one-line
 * nickname, and hands tap events to a callback.
 */
package com.example.other.author

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.example.config.model.Girl

/**
 * Horizontal list of recommended authors: avatar above nickname. A tap hands the tapped item
 * view to the callback.
 */
class AuthorRecommendAdapter(private val callback: Callback) :
    RecyclerView.Adapter<AuthorRecommendAdapter.Holder>() {

    interface Callback {
        fun onItemClick(view: View)
    }

    private val list = ArrayList<Girl>()

    /**
     * Copies the given items into its own list, so later changes to the caller's list do not show,
     * and redraws every item.
     */
    fun setDate(list: List<Girl>) {
        this.list.clear()
        this.list.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Throws for a position outside the list, like list[position].
     */
    fun getItem(position: Int): Girl = list[position]

    override fun getItemCount(): Int = list.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        // 80 dp in pixels, e.g. density 2.0 gives 160 px for both the item width and the square
        // avatar.
        val size = (80 * parent.resources.displayMetrics.density).toInt()
        val item = LinearLayout(parent.context)
        item.orientation = LinearLayout.VERTICAL
        item.layoutParams = RecyclerView.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT)
        val avatar = ImageView(parent.context)
        avatar.scaleType = ImageView.ScaleType.CENTER_CROP
        item.addView(avatar, LinearLayout.LayoutParams(size, size))
        val name = TextView(parent.context)
        name.maxLines = 1
        item.addView(name, LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT))
        return Holder(item, avatar, name)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val girl = list[position]
        holder.name.text = girl.nickname ?: ""
        // Uses the first avatarList entry's url, and falls back to the avatar field when that list
        // is null or empty.
        Glide.with(holder.avatar).load(girl.avatarList?.getOrNull(0)?.url ?: girl.avatar).into(holder.avatar)
        // The callback gets the item view, not the position or the Girl.
        holder.itemView.setOnClickListener { callback.onItemClick(it) }
    }

    class Holder(itemView: View, val avatar: ImageView, val name: TextView) : RecyclerView.ViewHolder(itemView)
}
