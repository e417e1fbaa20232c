/*
 * Shows one movie's details and a paged, filterable list of cinemas showing it, with this activity
 * acting as the view for MovieDetailPresenter. User choices (date tab, region, brand, typed cinema
 * name) are passed to the presenter as filters, and then paging restarts through
 * RecyclerViewController, whose onRefresh and onLoadMore ask the presenter for each page. The
 * presenter replies through the result callbacks, which fill the header, date tabs, filter popups
 * and list. A filter popup opens only after the app bar has collapsed, using two pending flags
 * read in the offset listener. Sharing, a storage permission step for saving an image, and closing
 * on a successful payment event are handled here too.
 */
package com.cynenix.qz.ui.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckedTextView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions.bitmapTransform
import com.google.android.material.appbar.AppBarLayout
import com.cynenix.qz.R
import com.cynenix.qz.bean.CinemaBean
import com.cynenix.qz.bean.CinemaBrand
import com.cynenix.qz.bean.DateBean
import com.cynenix.qz.bean.MovieDetails
import com.cynenix.qz.bean.RegionBean
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.common.refresh.Pager
import com.cynenix.qz.common.refresh.RecyclerViewController
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.event.BaseBusEvent
import com.cynenix.qz.presenters.MovieDetailPresenter
import com.cynenix.qz.third.lbs.LocationManager
import com.cynenix.qz.third.pay.PayResultEvent
import com.cynenix.qz.ui.adapter.MovieCinemaAdapter
import com.cynenix.qz.ui.pop.BrandAdapter
import com.cynenix.qz.ui.pop.CinemaRegionPop
import com.cynenix.qz.ui.pop.RegionAdapter
import com.cynenix.qz.utils.ImageUtil
import com.cynenix.qz.views.MovieDetailView
import com.cynenix.qz.weight.decoration.DividerItemDecoration
import com.google.android.material.tabs.TabLayout
import com.orhanobut.logger.Logger

import java.net.URLDecoder

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.activity_movie_detail.*

class MovieDetailActivity : ToolbarActivity<MovieDetailPresenter>(), MovieDetailView,
        RecyclerViewController.OnRefreshListener {

    companion object {

        const val EXTRA_MOVIE_ID = "EXTRA_MOVIE_ID"

        /**
         * Entry point. The movie id is stored under EXTRA_MOVIE_ID, and onCreate reads it back
         * into a lateinit String, so callers must always supply it.
         */
        fun launch(context: Context, movieId: String) {
            val intent = Intent(context, MovieDetailActivity::class.java)
            intent.putExtra(EXTRA_MOVIE_ID, movieId)
            context.startActivity(intent)
        }
    }

    private lateinit var movieId: String
    private lateinit var adapter: MovieCinemaAdapter

    // Both fields are set before super.onCreate, so they are ready if the base class runs initView
    // or initData during creation. The lazy recyclerViewController reads adapter when it is first
    // used.
    override fun onCreate(savedInstanceState: Bundle?) {
        movieId = intent.getStringExtra(EXTRA_MOVIE_ID)
        adapter = MovieCinemaAdapter(R.layout.item_movie_cinema)
        super.onCreate(savedInstanceState)

    }

    override fun initPresent(): MovieDetailPresenter {
        return MovieDetailPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_movie_detail
    }

    override fun initView() {
        super.initView()
        setupSearchMovie()
        // Shows the current city from UserManager with a location label. The one-shot location
        // listener further down replaces this text with a resolved address.
        tv_city.text = "定位：${UserManager.currentCity.name}"
        val itemDecoration = superRefreshLayout.itemDecoration
        if (itemDecoration != null && itemDecoration is DividerItemDecoration)
            itemDecoration.setDrawable(resources.getDrawable(R.drawable.layout_item_devider_1_inset_lr_12))
        recyclerViewController.setOnRefreshListener(this)

        // Tapping a cinema opens its detail page for this movie, passing both the movie id and the
        // tapped cinema's id.
        adapter?.setOnItemClickListener { _, _, position ->
            CinemaDetailActivity.launch(this, movieId, adapter?.getItem(position)?.id!!)
        }

        // The lambda's adapter parameter shadows the field, so notifyDataSetChanged refreshes the
        // region list, not the cinema list. The chosen region becomes the presenter's filter, the
        // popup closes, and paging restarts from the first page through initData.
        regionAdapter?.setOnItemClickListener { adapter, view, position ->
            regionAdapter.setSelection(position)
            val bean = regionAdapter.getItem(position)
            drctv_business_area.text = bean?.name
            mPresent.setRegionId(bean?.id)
            adapter.notifyDataSetChanged()
            cinemaRegionPop.dismissWithOutAnimate()
            recyclerViewController.initData()
        }
        // Brand selection is sent through setCinemaName, the same filter the search box writes.
        // Whichever of the two was set last is the one applied.
        brandAdapter?.setOnItemClickListener { adapter, view, position ->
            brandAdapter.setSelection(position)
            val bean = brandAdapter.getItem(position)
            drctv_subway.text = bean?.name
            mPresent.setCinemaName(bean?.name)
            adapter.notifyDataSetChanged()
            cinemaBrandPop.dismissWithOutAnimate()
            recyclerViewController.initData()
        }
        // These clicks do not open a popup directly. They mark one as pending and collapse the app
        // bar, and the offset listener shows it once the collapse has finished.
        drctv_business_area.setOnClickListener {
            showRegionPop = true
            app_bar_layout.setExpanded(false)
        }

        drctv_subway.setOnClickListener {
            showBrandPop = true
            app_bar_layout.setExpanded(false)
        }

        edit_query.addTextChangedListener(object : TextWatcher {
            // Each edit sends the current text as the cinema name filter and reloads the list from
            // the start, so typing one word triggers one reload per keystroke.
            override fun afterTextChanged(editable: Editable?) {
                mPresent.setCinemaName(editable?.toString())
                recyclerViewController.initData()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        app_bar_layout.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {

            override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                // verticalOffset is zero or negative while collapsing. It cancels the top of the
                // second child exactly when that child reaches the top, for example offset -240
                // with childTop 240. If both flags are set, the region popup wins and the brand
                // flag stays pending.
                if (showRegionPop || showBrandPop) {
                    val layout = app_bar_layout.getChildAt(1)
                    val childTop = layout.top
                    // show the pending popup once the app bar has fully collapsed
                    if (verticalOffset + childTop == 0) {
                        Logger.d("debugA" + "收起")
                        if (showRegionPop) {
                            showRegionPop = false
                            cinemaRegionPop.showPopupWindow(drctv_business_area)
                        } else if (showBrandPop) {
                            showBrandPop = false
                            cinemaBrandPop.showPopupWindow(drctv_business_area)
                        }
                    }
                }
            }
        })

        ll_location.setOnClickListener {
            // One-shot request: the first location result replaces the city label with its
            // address.
            LocationManager.startOnceListener {
                tv_city.text = it.address
            }
        }
    }

    private var showRegionPop: Boolean = false

    private var showBrandPop: Boolean = false

    // Starts three independent loads. The date list arriving in resultDay builds the tabs, and
    // that selects day 0 and starts the first cinema page.
    override fun initData() {
        mPresent.loadDetailById(movieId)
        mPresent.loadDate(movieId)
        mPresent.initData()
    }

    // Ends the refresh or load-more indicator after every presenter load, on success or failure.
    override fun loadComplete() {
        super.loadComplete()
        recyclerViewController.onRefreshComplete()
    }

    // Refresh and load-more both request the page given by the pager. Whether the page is reset or
    // advanced is left to the controller.
    override fun onRefresh(pager: Pager) {
        mPresent.loadCinemaList(pager.pageNumber, pager.pageSize)
    }

    override fun onLoadMore(pager: Pager) {
        mPresent.loadCinemaList(pager.pageNumber, pager.pageSize)
    }

    override fun resultDetail(movie: MovieDetails) {
        setupMovieFlag(movie.versionTypes)
        // The picture URL is decoded once and loaded twice: blurred with radius 80 as the header
        // background, and unchanged as the cover.
        val url = URLDecoder.decode(movie.pic)
        Glide.with(this)
                .load(url)
                .apply(bitmapTransform(BlurTransformation(80)))
                .into(img_movie_pic_bg)
        Glide.with(this)
                .load(url)
                .into(img_movie_cover)
        title = movie.name
        tv_movie_name.text = movie.name
        // The rating label has three characters before the score, so the colour span starts at
        // index 3. For example, "评分 8.5" colours just "8.5". Without a grade, the span covers the
        // first like.length characters, so only the count before the suffix is coloured.
        if (movie.grade.length > 0) {
            val string = SpannableString("评分 ${movie.grade}")
            string.setSpan(ForegroundColorSpan(Color.parseColor("#FF860C")), 3, string.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tv_movie_grade.text = string
        } else {
            val like = movie.like
            val string = SpannableString(like?.plus("人想看"))
            string.setSpan(ForegroundColorSpan(Color.parseColor("#FF860C")), 0, movie.like.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            tv_movie_grade.text = string
        }
        tv_movie_type.text = movie.filmTypes
        tv_place_duration.text = "${movie.duration}分钟"
        // Drops the last 8 characters of publishDate before adding the suffix. For example, an
        // 18-character value keeps its first 10.
        tv_movie_show_time.text = "${movie.publishDate.substring(0, movie.publishDate.length - 8)}上映"
        etv_intro.text = movie.intro
    }

    override fun resultDay(list: List<DateBean>) {
        setupTabLayout(list)
    }

    override fun resultCinemaList(list: List<CinemaBean>) {
        recyclerViewController.refresh(list)
    }

    override fun resultRegionList(list: List<RegionBean>) {
        regionAdapter.setNewData(list)
    }

    override fun resultBrandList(list: List<CinemaBrand>) {
        brandAdapter.setNewData(list)
    }

    private fun setupSearchMovie() {
        tv_cancel.setOnClickListener {
            ll_search.visibility = View.GONE
            ll_choose.visibility = View.VISIBLE
        }

        img_search.setOnClickListener {
            ll_search.visibility = View.VISIBLE
            ll_choose.visibility = View.GONE
            app_bar_layout.setExpanded(false)
        }
    }

    private val cinemaRegionPop by lazy {
        CinemaRegionPop(this, regionAdapter)
    }

    private val cinemaBrandPop by lazy {
        CinemaRegionPop(this, brandAdapter)
    }

    // The adapters are created lazily but early, in initView, because the popups above take them
    // as constructor arguments and the click listeners are attached to them.
    private val regionAdapter by lazy {
        RegionAdapter()
    }

    private val brandAdapter by lazy {
        BrandAdapter()
    }

    private val recyclerViewController by lazy {
        RecyclerViewController(adapter, superRefreshLayout, true)
    }

    // Each tab gets its position as tag and a custom view showing the weekday and month/day.
    // TabLayout selects the first tab added to an empty layout before the listener exists. Because
    // that selection fires no callback, tabChanged(0, true) is called explicitly to check the
    // first label and load that day's cinemas.
    private fun setupTabLayout(list: List<DateBean>) {
        var index = 0
        list.forEach {
            val tab = tab_layout.newTab()
            tab.tag = index
            tab.setCustomView(R.layout.layout_movie_detail_tab_layout)
            tab_layout.addTab(tab)
            val tabView = tab_layout.getTabAt(index)!!.customView!!
            val tvWeek = tabView.findViewById<CheckedTextView>(R.id.ctv_week)
            val tvDate = tabView.findViewById<TextView>(R.id.tv_date)
            tvWeek.text = it.week
            tvDate.text = "${it.month}月${it.day}日"
            index += 1
        }

        tab_layout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
                Log.e("debug", "position onTabReselected =${tab?.position}")
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                tab?.let { tabChanged(it.position, false) }
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let { tabChanged(it.position, true) }
            }
        })

        tabChanged(0, true)
    }

    // Runs for both selection and unselection to toggle the weekday label's checked state. Only
    // selection sets the presenter's day index and restarts paging.
    private fun tabChanged(position: Int, isChecked: Boolean) {
        Logger.d("切换：$position")
        tab_layout.getTabAt(position)?.customView?.findViewById<CheckedTextView>(R.id.ctv_week)?.isChecked = isChecked
        if (isChecked) {
            mPresent.setDay(position)
            recyclerViewController.initData()
        }
    }

    private fun loadCoverImage() {
        Glide.with(this)
                .load("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1568822537277&di=dfb9792b8877497150adb19b68660805&imgtype=0&src=http%3A%2F%2Fhbimg.b0.upaiyun.com%2F7f47558318992617e934f85ff45f231f900259cc58466-AEdRtx_fw658")
                .apply(bitmapTransform(BlurTransformation(80)).placeholder(R.drawable.banner1))
                .into(img_movie_pic_bg)
        Glide.with(this)
                .load("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1568822537277&di=dfb9792b8877497150adb19b68660805&imgtype=0&src=http%3A%2F%2Fhbimg.b0.upaiyun.com%2F7f47558318992617e934f85ff45f231f900259cc58466-AEdRtx_fw658")
                .into(img_movie_cover)
    }

    // Rebuilds the segment control from space-separated version types, one non-clickable radio
    // button per token, with the first one checked. For example, "2D IMAX" gives two buttons with
    // "2D" checked. An empty string still splits into one element, so it yields a single blank
    // button.
    private fun setupMovieFlag(type: String) {
        segmentControlView.setTintColor(Color.DKGRAY)
        segmentControlView.removeAllViews()
        val arr = type.split(" ")
        if (arr.isNotEmpty()) {
            for (i in 0 until arr.size) {
                val item = LayoutInflater.from(this).inflate(R.layout.radio_button_item, null) as RadioButton
                item.setButtonDrawable(android.R.color.transparent)
                item.text = arr[i]
                item.isClickable = false
                segmentControlView.addView(item, RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT))
                if (i == 0)
                    item.isChecked = true
            }
        }
        segmentControlView.updateBackground()
    }

    // Adds the wait dialog on top of whatever loading display the base class shows.
    override fun showLoading() {
        super.showLoading()
        waitDialogShow()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_share, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        // The share item hands the movie id to the presenter. Any other item falls through to the
        // base handling.
        return if (item?.itemId == R.id.menu_share) {
            mPresent.share(movieId)
            true
        } else
            super.onOptionsItemSelected(item)
    }

    // Returns false and asks for storage permission with request code 1 when it is missing. The
    // grant is handled in onRequestPermissionsResult, which retries through the presenter. The
    // file name uses the current time in milliseconds, so repeated saves do not share a name.
    override fun saveImage2Gallery(filePath: String):Boolean {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE ), 1)
            return false
        }else {
            ImageUtil.saveBmp2Gallery(this, BitmapFactory.decodeFile(filePath), "qizhu_${System.currentTimeMillis()}.jpg")
            return true
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 1, the one used in saveImage2Gallery, is handled. For the storage
        // permission entry, a grant calls mPresent.saveImage again, and a denial shows a toast
        // saying storage permission is needed to save the image.
        if (requestCode == 1)
            permissions.indices
                    .filter { Manifest.permission.WRITE_EXTERNAL_STORAGE == permissions[it] }
                    .forEach {
                        if (grantResults[it] != PackageManager.PERMISSION_GRANTED) {
                            ToastUtils.showShort("保存图片需要打开存储卡权限")
                        }else {
                            mPresent.saveImage()
                        }
                    }
    }

    override fun onBusEvent(event: BaseBusEvent) {
        super.onBusEvent(event)
        // A successful payment result posted on the bus closes this screen. Failed results and
        // other events are left to the base class.
        if(event is PayResultEvent && event.isSuccess){
            finish()
        }
    }
}
