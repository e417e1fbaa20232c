/*
 * Robolectric tests drive MainActivity's bottom tabs, the movie and cinema lists, the movie and
 * cinema detail screens and the city chooser, and check results as the texts the screens show.
 * rows() turns each attached RecyclerView child into one "|"-joined string, and names() keeps the
 * part before the first "|" as the row's title. Loads finish asynchronously, so tests poll with
 * waitFor instead of asserting right after a tap. Popup lists are read from Robolectric's latest
 * popup, so each pick() must follow the tap that opened it. The tall screen qualifier keeps more
 * rows attached, since rows() only sees laid-out children.
 */
package com.cynenix.qz

import android.content.pm.PackageInfo
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cynenix.qz.bean.City
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.third.lbs.LocationManager
import com.cynenix.qz.ui.activity.ChooseCityActivity
import com.cynenix.qz.ui.activity.CinemaTicketAdapter
import com.cynenix.qz.ui.activity.CinemaDetailActivity
import com.cynenix.qz.ui.activity.MovieDetailActivity
import com.cynenix.qz.ui.fragment.CinemaFragment
import com.cynenix.qz.ui.fragment.TabMovieFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Browsing jobs from MainActivity against the stand-in backend. */
@Config(qualifiers = "w360dp-h2000dp")
class BrowseJobsTest : AppTest() {

    /** Row texts of the RecyclerView [id] inside [root]. */
    private fun rows(root: View, id: Int = R.id.recycler_view): List<String> {
        // childCount counts only item views that are attached to the RecyclerView, not adapter
        // items, so rows scrolled off screen are missing from the result.
        val rv = root.findViewById<RecyclerView>(id)!!
        // A movie row such as "星际归途|..." keeps its texts in view order, so the title comes first
        // and names() can split on the first "|".
        return (0 until rv.childCount).map { texts(rv.getChildAt(it)).joinToString("|") }
    }

    /**
     * The list is looked up inside the refresh layout (superRefreshLayout by default), and rows()
     * then finds recycler_view within it.
     */
    private fun list(root: View, id: Int = R.id.superRefreshLayout) = rows(root.findViewById(id)!!)

    /** A finger drag over [v] by [dy] pixels (negative = pull up). */
    private fun drag(v: View, dy: Float) {
        // One down time serves the whole gesture; the finger goes down at the view's centre, moves
        // halfway and then the full dy, and lifts there, e.g. dy = -400 moves 200 and then 400 px
        // above the centre.
        val t = android.os.SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to dy / 2, MotionEvent.ACTION_MOVE to dy, MotionEvent.ACTION_UP to dy).forEach { (action, offset) ->
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.width / 2f, v.height / 2f + offset, 0))
        }
    }

    /** Taps the row of the open popup's list whose text contains [name]. */
    private fun pick(name: String) {
        // This is the popup most recently shown in the app, so it is the one opened by the tap
        // just before pick().
        val pop = shadowOf(app).latestPopupWindow
        val rv = pop.contentView.findViewById<RecyclerView>(R.id.recyclerViewRegion)!!
        // The popup's list is measured and laid out by hand at 720 px wide and up to 4000 px high
        // so its rows become children; without this, childCount can be 0 and first() throws
        // NoSuchElementException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 720, rv.measuredHeight)
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { v -> texts(v).any { name in it } }.performClick()
    }

    /** Text of the latest toast; utilcode's ToastUtils puts it in the toast's own view. */
    private fun shown(): String? = ShadowToast.getLatestToast()?.view?.let { texts(it).joinToString("|") } ?: toast()

    private fun tap(root: View, id: Int) = root.findViewById<View>(id)!!.performClick()

    /** Root view of the MainActivity tab fragment [cls]. */
    private fun tabView(main: MainActivity, cls: Class<*>) = main.supportFragmentManager.findFragmentByTag(cls.name)!!.requireView()

    /**
     * For "光影国际影城(三里屯店)|..." this yields just the cinema name.
     */
    private fun names(root: View) = list(root).map { it.substringBefore("|") }

    /** Selects the tab of [tabs] whose texts contain [label]. */
    private fun selectTab(tabs: TabLayout, label: String) =
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { t -> texts(t.view).any { label in it } }.select()

    @Test
    fun bottomTabsAndGoToCinemas() {
        val main = launch(MainActivity::class.java)
        val nav = main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!
        assertEquals("千猪", main.title)
        // The third tab shows the 登录/注册 prompt, clears the title and hides the location picker.
        nav.selectedItemId = R.id.tab_three
        idle()
        assertEquals("", main.title)
        // the hidden movie tab is paused
        assertFalse(main.supportFragmentManager.findFragmentByTag(TabMovieFragment::class.java.name)!!.isResumed)
        assertEquals(View.GONE, main.findViewById<View>(R.id.tv_location)!!.visibility)
        assertTrue(screen(main).contains("登录/注册"))
        nav.selectedItemId = R.id.tab_one
        idle()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tv_location)!!.visibility)
        // This button inside the movie tab also moves the bottom navigation to tab_two, which the
        // title and selectedItemId checks confirm.
        tap(tabView(main, TabMovieFragment::class.java), R.id.button_tab_two)
        val cinemas = tabView(main, CinemaFragment::class.java)
        waitFor("cinemas of 北京") { names(cinemas).size == 2 }
        assertEquals("影院", main.title)
        assertEquals(R.id.tab_two, nav.selectedItemId)
        assertEquals(listOf("光影国际影城(三里屯店)", "银幕之家(中关村店)"), names(cinemas))
    }

    @Test
    fun moviesShowingAndComingSoon() {
        val main = launch(MainActivity::class.java)
        val tab = tabView(main, TabMovieFragment::class.java)
        waitFor("movies showing in 北京") { names(tab).size == 3 }
        assertEquals(listOf("星际归途", "长安十二时", "深海迷踪"), names(tab))
        // The default list is films now showing; ctv_movie_future switches it to films coming
        // soon.
        tap(tab, R.id.ctv_movie_future)
        waitFor("movies coming soon") { names(tab).firstOrNull() == "雪山之巅" }
        assertEquals(listOf("雪山之巅", "归来的夏天", "未来之城"), names(tab))
        assertTrue(list(tab)[0].contains("21030人想看"))
        // pulling up past the end: the empty page 2 ends the list, a second pull is refused at once
        val toasts = ShadowToast.shownToastCount()
        drag(tab.findViewById(R.id.refreshLayout)!!, -400f)
        waitFor("end of list") { shown() == "没有更多数据了" }
        drag(tab.findViewById(R.id.refreshLayout)!!, -400f)
        idle()
        assertEquals(toasts + 2, ShadowToast.shownToastCount())
        assertEquals("没有更多数据了", shown())
        // A pull-down reloads page 1, and the count staying at 3 shows that a refresh replaces the
        // rows rather than appending to them.
        drag(tab.findViewById(R.id.refreshLayout)!!, 400f)
        idle(1000)
        assertEquals(3, names(tab).size)
    }

    @Test
    fun movieDetailsAndItsCinemas() {
        val main = launch(MainActivity::class.java)
        val tab = tabView(main, TabMovieFragment::class.java)
        waitFor("movies") { names(tab).isNotEmpty() }
        // Tapping the first row opens the detail screen of 星际归途, which next() takes from the
        // started activities.
        tab.findViewById<RecyclerView>(R.id.recycler_view)!!.getChildAt(0).performClick()
        val d = next(MovieDetailActivity::class.java)
        val root = d.window.decorView
        waitFor("cinemas showing 星际归途") { names(root).isNotEmpty() }
        // screen(d) doubles as the failure message, so a failed check prints the whole screen
        // text.
        assertTrue(screen(d), screen(d).contains("星际归途|2D|IMAX|评分 8.6|科幻 冒险|128分钟|2024-09-28 上映"))
        assertEquals(listOf("光影国际影城(三里屯店)"), names(root))
        selectTab(d.findViewById(R.id.tab_layout)!!, "明天")
        waitFor("tomorrow's shows") { list(root).firstOrNull()?.contains("11:20 | 19:50 | 23:45") == true }
        tap(root, R.id.drctv_business_area)
        // idle() lets the region popup show before pick() reads it.
        idle()
        pick("海淀区")
        waitFor("no cinema in 海淀区") { names(root).isEmpty() }
        tap(root, R.id.drctv_business_area)
        idle()
        pick("全城")
        waitFor("all regions") { names(root).size == 1 }
        // The search icon reveals the query field; only the 三里屯 cinema shows this film, so 中关村
        // matches nothing.
        tap(root, R.id.img_search)
        d.findViewById<EditText>(R.id.edit_query)!!.setText("中关村")
        waitFor("no match") { names(root).isEmpty() }
        d.findViewById<EditText>(R.id.edit_query)!!.setText("三里屯")
        waitFor("match") { names(root) == listOf("光影国际影城(三里屯店)") }
    }

    @Test
    fun cinemaShowtimesAndDirections() {
        // the host's last location fix
        LocationManager.mLocation = com.cynenix.qz.third.lbs.Location("1", 116.40, 39.90, "北京")
        // The fix is a static shared by all tests; finally resets it to null so later tests start
        // without one.
        try {
            val main = launch(MainActivity::class.java)
            main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.tab_two
            val cinemas = tabView(main, CinemaFragment::class.java)
            waitFor("cinemas") { names(cinemas).size == 2 }
            cinemas.findViewById<RecyclerView>(R.id.recycler_view)!!.getChildAt(0).performClick()
            val c = next(CinemaDetailActivity::class.java)
            // The date tabs arrive with the loaded data, so more than one tab means tomorrow can
            // be selected.
            waitFor("date tabs") { c.findViewById<TabLayout>(R.id.tabLayout)!!.tabCount > 1 }
            assertTrue(screen(c).contains("光影国际影城(三里屯店)|朝阳区三里屯路19号B1"))
            selectTab(c.findViewById(R.id.tabLayout)!!, "明天")
            waitFor("tomorrow's showtimes") { screen(c).contains("19:50|21:58散场|IMAX|IMAX厅|48 元") }
            assertTrue(screen(c).contains("购票"))
            // a row that showed a rebate, bound to a show without commission, shows none
            fun views(v: View): List<View> = listOf(v) + ((v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
            // views() flattens the whole window recursively; the first non-empty rebatePriceTxt
            // marks a row that currently shows a rebate.
            val rebate = views(c.window.decorView).filterIsInstance<TextView>().first { it.id == R.id.rebatePriceTxt && it.text.isNotEmpty() }
            var row: View = rebate
            // Climbing parents until the direct child of a RecyclerView gives the item view whose
            // holder can be rebound.
            while (row.parent !is RecyclerView) row = row.parent as View
            val shows = row.parent as RecyclerView
            val holder = shows.getChildViewHolder(row)
            (shows.adapter as CinemaTicketAdapter).data[holder.adapterPosition].commission = null
            // bindViewHolder is called through the raw adapter type, which needs the unchecked
            // cast; it rebinds the same holder, so rebate is the TextView being rebound.
            @Suppress("UNCHECKED_CAST")
            (shows.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, holder.adapterPosition)
            // An empty text after rebinding shows the adapter clears the field when commission is
            // null instead of keeping the old rebate.
            assertEquals("", rebate.text.toString())
            // The second poster in recyclerView1 switches the showtimes to the second film.
            c.findViewById<RecyclerView>(R.id.recyclerView1)!!.getChildAt(1).performClick()
            waitFor("second film") { screen(c).contains("深海迷踪|7.8|109分钟") }
            // without a location fix the map choice does not open
            val fix = LocationManager.mLocation
            LocationManager.mLocation = null
            tap(c.window.decorView, R.id.locIv)
            // This null check works only because no popup has been shown earlier in this test.
            assertNull(shadowOf(app).latestPopupWindow)
            LocationManager.mLocation = fix
            tap(c.window.decorView, R.id.locIv)
            idle()
            val pop = shadowOf(app).latestPopupWindow
            assertTrue(pop.isShowing)
            // With no map app installed, both Baidu and Tencent map choices answer with the same
            // toast.
            tap(pop.contentView, R.id.bdMap)
            assertEquals("未安装该应用", shown())
            tap(pop.contentView, R.id.txMap)
            assertEquals("未安装该应用", shown())
            // an installed AutoNavi gets the route to the fix's position
            shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.autonavi.minimap" })
            tap(pop.contentView, R.id.gdMap)
            val route = shadowOf(app).nextStartedActivity.data!!
            // The route's dlat/dlon must be within 0.02 of the fix's 39.90 and 116.40.
            assertEquals(39.90, route.getQueryParameter("dlat")!!.toDouble(), 0.02)
            assertEquals(116.40, route.getQueryParameter("dlon")!!.toDouble(), 0.02)
            tap(pop.contentView, R.id.cancel)
            idle()
            assertTrue(!pop.isShowing)
        } finally {
            LocationManager.mLocation = null
        }
    }

    @Test
    fun cinemaTab() {
        val main = launch(MainActivity::class.java)
        main.findViewById<BottomNavigationView>(R.id.bottomNavigationView)!!.selectedItemId = R.id.tab_two
        val tab = tabView(main, CinemaFragment::class.java)
        waitFor("cinemas of 北京") { names(tab).size == 2 }
        // pick() follows right away here, without the idle() used in the detail test.
        tap(tab, R.id.drctv_business_area)
        pick("海淀区")
        waitFor("海淀区") { names(tab) == listOf("银幕之家(中关村店)") }
        tap(tab, R.id.drctv_business_area)
        pick("全城")
        waitFor("全城") { names(tab).size == 2 }
        // The drctv_subway popup lists brands here; picking 光影国际影城 leaves only its cinema.
        tap(tab, R.id.drctv_subway)
        pick("光影国际影城")
        waitFor("brand") { names(tab) == listOf("光影国际影城(三里屯店)") }
        val search = tab.findViewById<EditText>(R.id.clearET)!!
        // Search text filters by cinema name, and clearing it brings back both cinemas.
        search.setText("银幕")
        waitFor("search") { names(tab) == listOf("银幕之家(中关村店)") }
        search.setText("不存在")
        waitFor("no match") { names(tab).isEmpty() }
        search.setText("")
        waitFor("cleared") { names(tab).size == 2 }
        // a new city drops the picked region and reloads the list
        tap(tab, R.id.drctv_business_area)
        pick("海淀区")
        waitFor("海淀区") { names(tab) == listOf("银幕之家(中关村店)") }
        // city() opens the chooser from tv_location, filters by key and taps the first match,
        // which returns the choice to MainActivity.
        fun city(key: String) {
            tap(main.window.decorView, R.id.tv_location)
            val city = next(ChooseCityActivity::class.java)
            waitFor("cities") { rows(city.window.decorView, R.id.rlv_city).size > 2 }
            city.findViewById<EditText>(R.id.edit_query)!!.setText(key)
            idle()
            city.findViewById<RecyclerView>(R.id.rlv_city)!!.getChildAt(0).performClick()
        }
        city("上")
        // Changing city to 上海 loads four cinemas and resets the region label to 全城, even though
        // 海淀区 was picked before.
        waitFor("cinemas of 上海") { names(tab).size == 4 }
        assertEquals("上海", main.findViewById<TextView>(R.id.tv_location)!!.text.toString())
        assertEquals("全城", tab.findViewById<TextView>(R.id.drctv_business_area)!!.text.toString())
        // 杭州's new cinema has no shows: no price on its row, and its page opens without films
        city("杭")
        waitFor("cinemas of 杭州") { names(tab).size == 2 }
        // i is a position among attached children, the same list getChildAt reads below, so it
        // picks the matching row view.
        val i = names(tab).indexOf("光影国际影城(湖滨店)")
        assertFalse(list(tab)[i], list(tab)[i].contains("起"))
        // The reset means the final null check only sees toasts raised after opening the cinema
        // page.
        ShadowToast.reset()
        tab.findViewById<RecyclerView>(R.id.recycler_view)!!.getChildAt(i).performClick()
        val c = next(CinemaDetailActivity::class.java)
        waitFor("cinema without films") { screen(c).contains("光影国际影城(湖滨店)|上城区延安路258号6楼") }
        idle()
        assertNull(shown())
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    fun chooseCity() {
        // The shorter 640dp screen keeps the city list taller than the screen, so the letter bar
        // has to scroll it.
        val main = launch(MainActivity::class.java)
        tap(main.window.decorView, R.id.tv_location)
        var city = next(ChooseCityActivity::class.java)
        waitFor("cities") { rows(city.window.decorView, R.id.rlv_city).size > 2 }
        assertTrue(screen(city), screen(city).contains("当前城市|北京|热门城市|北京|成都|广州|杭州|上海|深圳|B|北京|C|成都"))
        assertTrue("no history yet", !screen(city).contains("历史"))
        // letter bar: T scrolls the list down to 天津
        val bar = city.findViewById<View>(R.id.sv_selection)!!
        // y is the middle of the 18th of 22 equal slices of the bar: 17.5/22 of its height.
        val y = bar.height * 17.5f / 22
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, y, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5f, y, 0))
        idle()
        val shown = rows(city.window.decorView, R.id.rlv_city)
        // After scrolling, the 当前城市 header is off screen and 天津 is attached.
        assertTrue(shown.toString(), shown.contains("天津") && !shown.contains("当前城市"))
        val query = city.findViewById<EditText>(R.id.edit_query)!!
        query.setText("纽约")
        idle()
        assertTrue(rows(city.window.decorView, R.id.rlv_city).isEmpty())
        query.setText("")
        waitFor("all cities again") { rows(city.window.decorView, R.id.rlv_city).size > 2 }
        query.setText("上")
        idle()
        assertEquals(listOf("上海"), rows(city.window.decorView, R.id.rlv_city))
        // a changed key filters all cities, not only the ones shown
        query.setText("深")
        idle()
        assertEquals(listOf("深圳"), rows(city.window.decorView, R.id.rlv_city))
        query.setText("上")
        idle()
        // The only match for 上 is 上海, and tapping it finishes the chooser.
        city.findViewById<RecyclerView>(R.id.rlv_city)!!.getChildAt(0).performClick()
        idle()
        assertTrue(city.isFinishing)
        assertEquals("上海", main.findViewById<TextView>(R.id.tv_location)!!.text.toString())
        // second visit: 上海 is current and in the history; a hot city is picked
        tap(main.window.decorView, R.id.tv_location)
        city = next(ChooseCityActivity::class.java)
        waitFor("cities") { rows(city.window.decorView, R.id.rlv_city).size > 2 }
        assertTrue(screen(city).contains("当前城市|上海|历史访问|上海|热门城市"))
        val hot = city.findViewById<GridView>(R.id.rlv_hot_city)!!
        // The hot cities are listed as 北京, 成都, 广州, 杭州, ..., so position 3 is 杭州.
        hot.performItemClick(hot.getChildAt(3), 3, 3)
        idle()
        assertEquals("杭州", main.findViewById<TextView>(R.id.tv_location)!!.text.toString())
        // History is newest first, so 杭州 goes in front of 上海.
        assertEquals(listOf("杭州", "上海"), UserManager.historyCityList.map { it.name })
    }

    /** City history rule: newest first, no repeats, at most four. */
    @Test
    fun cityHistoryKeepsFourNewest() {
        // Traced: 北京, then 成都 in front; the second 北京 leaves 成都, 北京 unchanged; 广州 and 杭州 give
        // four, and 上海 as a fifth pushes out 北京, the oldest.
        listOf("1" to "北京", "2" to "成都", "1" to "北京", "3" to "广州", "4" to "杭州", "5" to "上海").forEach { (i, n) ->
            UserManager.addHistoryCity(City().apply { id = i; name = n })
        }
        assertEquals(listOf("上海", "杭州", "广州", "成都"), UserManager.historyCityList.map { it.name })
    }
}
