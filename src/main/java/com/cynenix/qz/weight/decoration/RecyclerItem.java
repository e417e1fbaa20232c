package com.cynenix.qz.weight.decoration;

import com.cynenix.qz.ui.ItemLayoutEnum;

/**
 * 多类型列表的一行：getItemType() 决定行布局(CityAdapter 以其 ordinal 作 viewType)。
 */
public interface RecyclerItem {
    ItemLayoutEnum getItemType();
}
