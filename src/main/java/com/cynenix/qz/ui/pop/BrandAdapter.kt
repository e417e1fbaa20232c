/*
 * Fills each item_city row with a cinema brand's name for the popup list; rows whose item is null
 * are left unbound.
 */
package com.cynenix.qz.ui.pop

import com.chad.library.adapter.base.BaseViewHolder
import com.cynenix.qz.R
import com.cynenix.qz.bean.CinemaBrand

class BrandAdapter : RegionBrandAdapter<CinemaBrand>() {
    override fun convert(helper: BaseViewHolder, item: CinemaBrand?) {
        if (item !== null)
            helper.setText(
                R.id.tv_city,
                if (selection == helper.adapterPosition) getText(helper.adapterPosition) else getText(
                    helper.adapterPosition
                )
            )
    }

    override fun getText(position: Int): String {
        // A null item or a null name makes the !! throw here.
        return getItem(position)?.name!!
    }
}
