/*
 * A city picker screen: the presenter loads a list of letter headers and cities through initData,
 * resultCitys keeps it as the full list and hands it to the adapter, and the pinned-header
 * decoration keeps letter rows stuck at the top while scrolling. Typing in the query box filters
 * that kept list, while tapping a letter in the side index scrolls to the matching LetterBean row
 * of whatever the adapter shows now. The two TextDrawables are shared and relabeled on each getBar
 * or getNotice call. A CityChangeEvent redraws only the first row.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.recyclerview.widget.LinearLayoutManager
import com.cynenix.qz.R
import com.cynenix.qz.bean.City
import com.cynenix.qz.bean.LetterBean
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.event.BaseBusEvent
import com.cynenix.qz.event.CityChangeEvent
import com.cynenix.qz.presenters.CityPresenter
import com.cynenix.qz.third.lbs.LocationManager
import com.cynenix.qz.ui.ItemLayoutEnum
import com.cynenix.qz.ui.adapter.CityAdapter
import com.cynenix.qz.views.CityView
import com.cynenix.qz.weight.SelectionView
import com.cynenix.qz.weight.TextDrawable
import com.cynenix.qz.weight.decoration.PinnedHeaderDecoration
import com.cynenix.qz.weight.decoration.RecyclerItem
import com.orhanobut.logger.Logger
import kotlinx.android.synthetic.main.activity_choose_city.*

class ChooseCityActivity : ToolbarActivity<CityPresenter>(), CityView, SelectionView.Selection,
    SelectionView.OnSelectedListener {

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, ChooseCityActivity::class.java))
        }
    }

    var adapter: CityAdapter? = null
    private var allCitys: List<RecyclerItem> = emptyList()
    var drawableBar: TextDrawable? = null
    var drawableNotice: TextDrawable? = null
    // Side index labels; SelectionView positions index this array, and since I, O, U and V are
    // absent, position 8 is "J", not "I".
    private val STR_DATA = arrayOf("A", "B", "C", "D", "E", "F", "G", "H", "J", "K", "L", "M", "N", "P", "Q", "R", "S", "T", "W", "X", "Y", "Z")

    val headerDecoration = PinnedHeaderDecoration()

    override fun getLayoutId(): Int {
        return R.layout.activity_choose_city
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("选择城市")

        // getBar and getNotice use !! on these, so they are built before the index view is given
        // this activity as its Selection.
        this.drawableBar = TextDrawable(this, 28f, Color.parseColor("#2196f3"), "")
        this.drawableNotice = TextDrawable(this, 60f, Color.parseColor("#ffffff"), "")

        rlv_city.layoutManager = LinearLayoutManager(this)


        sv_selection.setSelection(this);
        sv_selection.setOnSelectedListener(this)

        edit_query.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                searchCity(s.toString());
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        adapter = CityAdapter(this)

        // Both creators always return true, so every LETTER_EMPTY and LETTER row is pinned.
        headerDecoration.registerTypePinnedHeader(ItemLayoutEnum.LETTER_EMPTY.ordinal, PinnedHeaderDecoration.PinnedHeaderCreator { recyclerView, itemPosition -> true })
        headerDecoration.registerTypePinnedHeader(ItemLayoutEnum.LETTER.ordinal, PinnedHeaderDecoration.PinnedHeaderCreator { recyclerView, itemPosition -> true })

        rlv_city.adapter = adapter

        rlv_city.addItemDecoration(headerDecoration)

        // The located city goes straight to UserManager; this screen does not refresh itself from
        // it.
        LocationManager.startOnceListener { UserManager.locationCity(it) }

        // The result arrives in resultCitys, which fills both allCitys and the adapter.
        mPresent.initData();
    }

    override fun onBusEvent(event: BaseBusEvent) {
        super.onBusEvent(event)
        if (event is CityChangeEvent) {
            adapter?.notifyItemChanged(0);
        }
    }

    // Filters the whole list of the last load, not the rows shown now, keeping only City items whose
    // name starts with key (case-sensitive). Letter headers are dropped. An empty key reloads
    // everything through the presenter.
    fun searchCity(key: String = "") {

        val list = mutableListOf<RecyclerItem>();

        if (key.isEmpty()) {

            // Reloading through the presenter refills allCitys from resultCitys instead of reusing
            // the kept list.
            mPresent.initData();

        } else {

            for (i in 0 until allCitys.size) {
                val item = allCitys.get(i)
                if (item is City) {
                    if (item.name.startsWith(key)) {
                        list.add(item)
                    }
                }
            }
            // A key with no matches still refreshes, leaving the list empty.
            adapter!!.refresh(list);
        }
    }

    override fun resultCitys(list: List<RecyclerItem>) {
        // Kept as the source for searchCity, so filtering always starts from the last full load.
        allCitys = list
        adapter?.refresh(list);
    }

    override fun initPresent() = CityPresenter()

    // The same drawable is relabeled and returned each time, so earlier references show the latest
    // letter too.
    override fun getBar(position: Int): Drawable {
        drawableBar?.setText(this.STR_DATA.get(position))
        return drawableBar!!
    }

    override fun getItemCount(): Int {
        return this.STR_DATA.size
    }

    override fun getNotice(position: Int): Drawable {
        drawableNotice?.setText(this.STR_DATA.get(position))
        return drawableNotice!!
    }

    override fun onSelected(position: Int) {

        Logger.d("点选：" + position)

        val linearLayoutManager = rlv_city.layoutManager as LinearLayoutManager
        // Offset 0 places the header at the top edge; with no match getSelection gives 0 and the
        // list jumps to its start.
        linearLayoutManager.scrollToPositionWithOffset(getSelection(STR_DATA[position]), 0)
    }

    // Scans the adapter's current rows, e.g. a "B" header at index 5 returns 5; after a search the
    // rows hold no LetterBean, so every letter returns 0.
    fun getSelection(initial: String): Int {
        for (i in 0 until adapter!!.list.size) {
            val item = adapter!!.list.get(i)
            if (item is LetterBean && item.letter.equals(initial)) {
                return adapter!!.list.indexOf(item)
            }
        }
        return 0
    }
}
