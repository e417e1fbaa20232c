/*
 * Grid adapter holding its own copy of the cities: refresh replaces the whole list and redraws,
 * and getView reuses a recycled cell when given one and only updates the name.
 */
package com.cynenix.qz.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cynenix.qz.R
import com.cynenix.qz.bean.City

/**
 * 城市宫格(历史/热门城市)
 */
class CityGVAdapter(private val context: Context) : BaseAdapter() {

    private val list = ArrayList<City>()

    fun refresh(cities: List<City>) {
        list.clear()
        list.addAll(cities)
        notifyDataSetChanged()
    }

    override fun getCount() = list.size

    override fun getItem(position: Int): Any = list[position]

    /**
     * Ids are just positions, so they don't follow a city across refresh.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_city, parent, false)
        view.findViewById<TextView>(R.id.tv_city).text = list[position].name
        return view
    }
}
