/*
 * Binds region names into item_city rows and marks the row at the chosen position as selected.
 */
package com.cynenix.qz.ui.pop

import android.annotation.SuppressLint
import android.view.View
import com.chad.library.adapter.base.BaseViewHolder
import com.cynenix.qz.R
import com.cynenix.qz.bean.RegionBean

class RegionAdapter : RegionBrandAdapter<RegionBean>() {
    @SuppressLint("SetTextI18n")
    override fun convert(helper: BaseViewHolder, item: RegionBean?) {
        item?.let {
            // Only the row whose position equals selection gets the selected state; with selection
            // at -1 no row does.
            helper.getView<View>(R.id.tv_city).isSelected = selection == helper.adapterPosition
            helper.setText(
                R.id.tv_city,
                if (selection == helper.adapterPosition) getText(helper.adapterPosition) else getText(
                    helper.adapterPosition
                )
            )
        }
    }

    override fun getText(position: Int): String {
        // A null item or a null name makes the !! throw here.
        return getItem(position)?.name!!
    }
}
