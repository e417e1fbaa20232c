/*
 * Binds the header of the city picker: the current city label plus grids of history and hot
 * cities. Tapping the label either starts a one-shot location request or saves the current city to
 * history and closes the screen. Grid taps set UserManager's current city, post CityChangeEvent
 * and finish the host, so the context must be an Activity or the cast throws. The two grid
 * adapters are made once per holder, and bindViewData only refreshes their data.
 */
package com.cynenix.qz.ui.viewholder

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cynenix.qz.R
import com.cynenix.qz.bean.City
import com.cynenix.qz.bean.CityHeadBean
import com.cynenix.qz.common.BaseViewHolder
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.event.CityChangeEvent
import com.cynenix.qz.third.lbs.LocationManager
import com.cynenix.qz.ui.adapter.CityGVAdapter
import com.cynenix.qz.weight.FullGridView
import org.greenrobot.eventbus.EventBus

class CityHeadViewHolder(context: Context, parent: ViewGroup) :
    BaseViewHolder<CityHeadBean>(
        LayoutInflater.from(context)
            .inflate(R.layout.item_city_head, parent, false)
    ) {
    lateinit var locCity: City
    /**
     * Both adapters live as long as the holder; each bind swaps their contents through refresh
     * instead of building new ones.
     */
    var historyAdapter = CityGVAdapter(getContext())
    var hotAdapter = CityGVAdapter(getContext())

    init {
        containerView.findViewById<FullGridView>(R.id.rlv_history).adapter = historyAdapter
        containerView.findViewById<FullGridView>(R.id.rlv_hot_city).adapter = hotAdapter
        containerView.findViewById<TextView>(R.id.tv_city).setOnClickListener {
            val city: TextView? = containerView.findViewById(R.id.tv_city)
            // When the label shows the re-locate prompt, a tap asks LocationManager for one
            // location and hands the result to UserManager.locationCity without closing the
            // screen.
            if ("重新定位" == city?.getText()) {
                LocationManager.startOnceListener {
                    UserManager.locationCity(it)
                }
            } else {
                UserManager.addHistoryCity(UserManager.currentCity)
                (getContext() as Activity).finish()
            }
        }
        // Unlike a hot-city tap, a history tap does not call addHistoryCity before closing.
        containerView.findViewById<FullGridView>(R.id.rlv_history).setOnItemClickListener { _, _, position, _ ->
            UserManager.currentCity = historyAdapter.getItem(position) as City
            EventBus.getDefault().post(CityChangeEvent())
            (getContext() as Activity).finish()
        }
        containerView.findViewById<FullGridView>(R.id.rlv_hot_city).setOnItemClickListener { _, _, position, _ ->
            UserManager.currentCity = hotAdapter.getItem(position) as City
            UserManager.addHistoryCity(UserManager.currentCity)
            EventBus.getDefault().post(CityChangeEvent())
            (getContext() as Activity).finish()
        }
    }

    override fun bindViewData(data: CityHeadBean) {
        val city: TextView = containerView.findViewById(R.id.tv_city)
        city.setText(UserManager.currentCity.name)
        val historyCitys = data.historyCitys
        // A missing or empty history hides the whole top1 section instead of showing an empty
        // grid.
        if (historyCitys != null && !historyCitys.isEmpty()) {
            containerView.findViewById<LinearLayout>(R.id.top1).visibility = View.VISIBLE
            historyAdapter.refresh(historyCitys)
        } else {
            containerView.findViewById<LinearLayout>(R.id.top1).visibility = View.GONE
        }
        hotAdapter.refresh(data.hotCitys)
    }
}
