/*
 * Row holder for one city in the picker list whose whole row is tappable. Binding stores the City,
 * and a tap makes it current, adds it to history, posts CityChangeEvent and finishes the host
 * Activity.
 */
package com.cynenix.qz.ui.viewholder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.cynenix.qz.R
import com.cynenix.qz.bean.City
import com.cynenix.qz.common.BaseViewHolder
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.event.CityChangeEvent
import org.greenrobot.eventbus.EventBus

class CityViewHolder(context: Context, parent: ViewGroup) :
    BaseViewHolder<City>(
        LayoutInflater.from(context)
            .inflate(R.layout.item_city, parent, false)
    ) {
    private var city: City? = null

    init {
        // The listener sits on itemView, so a tap anywhere in the row counts, not just on the
        // label.
        itemView.setOnClickListener {
            // This relies on bindViewData having run first; an unbound holder throws at the !!.
            UserManager.currentCity = city!!
            UserManager.addHistoryCity(city!!)
            EventBus.getDefault().post(CityChangeEvent())
            (getContext() as Activity).finish()
        }
    }

    override fun bindViewData(data: City) {
        city = data
        containerView.findViewById<TextView>(R.id.tv_city).text = data.name
    }
}
