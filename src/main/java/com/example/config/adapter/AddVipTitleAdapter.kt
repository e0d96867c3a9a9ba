package com.example.config.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.config.model.SkuModel

/**
 * The VIP type tabs above the VIP pager. The item layout's root is the tab's TextView; the
 * selected tab is marked through the view's selected state.
 */
class AddVipTitleAdapter(layoutResId: Int, data: MutableList<SkuModel>?) :
    BaseQuickAdapter<SkuModel, BaseViewHolder>(layoutResId, data) {

    /**
     * -1 means no tab is selected.
     */
    private var selectItem = -1

    fun setSelectItem(position: Int) {
        // Picking the same position skips the full rebind.
        if (selectItem == position) return
        selectItem = position
        // Rebinds every tab so the previously selected one is cleared too.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: SkuModel) {
        (holder.itemView as? TextView)?.text = item.vipType ?: ""
        // Subtracting the header count turns the holder position into the data index that
        // setSelectItem uses.
        holder.itemView.isSelected = holder.layoutPosition - headerLayoutCount == selectItem
    }
}
