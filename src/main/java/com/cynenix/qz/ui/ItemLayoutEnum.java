/*
 * Maps each list row kind to the layout it inflates and a short description. A constant's ordinal
 * doubles as its RecyclerView view type in CityAdapter, so reordering the constants changes which
 * holder each number builds.
 */
package com.cynenix.qz.ui;

import androidx.annotation.LayoutRes;

import com.cynenix.qz.R;

public enum  ItemLayoutEnum {

    /**
     * CITY_HEAD and CITY_ITEM share the item_city layout, so only the enum constant tells the two
     * apart when holders are chosen.
     */
    CITY_HEAD(R.layout.item_city, "城市列表顶部布局"),
    /**
     * 字母空占位
     */
    LETTER_EMPTY(R.layout.item_letter_empty, "字母项空占位"),
    /**
     * 字母
     */
    LETTER(R.layout.item_letter, "字母项"),
    /**
     * 城市
     */
    CITY_ITEM(R.layout.item_city, "城市");
    private int layoutResID;
    private String mDes;

    ItemLayoutEnum(@LayoutRes int layoutResID, String des) {
        this.layoutResID = layoutResID;
        this.mDes = des;
    }

    public int getLayoutResID() {
        return layoutResID;
    }

    public String getDes() {
        return mDes;
    }
}
