/*
 * Shows one cinema's films in a scaling horizontal gallery and, for the chosen film, its details,
 * a blurred backdrop and date tabs over a pager of shows. initData asks the presenter for the
 * cinema's films, and loadCinemaMovieList fills the header and gallery and picks a starting film.
 * selectFilm fills in that film's details and asks for its show days, which come back to
 * getMovieDay to rebuild the tabs and pager. The field movieId is shared state: it starts as the
 * requested film and is overwritten on every selection. A successful payment event closes the
 * screen.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.amap.api.maps2d.model.LatLng
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.cynenix.qz.R
import com.cynenix.qz.bean.CinemaMovie
import com.cynenix.qz.bean.DateBean
import com.cynenix.qz.bean.MovieShowsBean
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.event.BaseBusEvent
import com.cynenix.qz.presenters.CinemaDetailPresenter
import com.cynenix.qz.presenters.CinemaDetailView
import com.cynenix.qz.third.lbs.LocationManager
import com.cynenix.qz.third.pay.PayResultEvent
import com.cynenix.qz.utils.OpenMapAppDialog
import com.cynenix.qz.weight.GalleryLayoutManager

import jp.wasabeef.glide.transformations.BlurTransformation

import kotlinx.android.synthetic.main.activity_cinema_detail2.*

class CinemaDetailActivity : ToolbarActivity<CinemaDetailPresenter>(), CinemaDetailView {
    override fun getMovieShows(list: List<MovieShowsBean>) {

    }

    companion object {
        private const val EXTRA_CINEMA_ID = "EXTRA_CINEMA_ID"
        private const val EXTRA_MOVIE_ID = "EXTRA_MOVIE_ID"

        /**
         * Passing an empty or null movieId means no film is preselected, so the first film is
         * shown.
         */
        fun launch(context: Context, movieId: String? = "", cinemaId: String) {
            val intent = Intent(context, CinemaDetailActivity::class.java)
            intent.putExtra(EXTRA_CINEMA_ID, cinemaId)
            intent.putExtra(EXTRA_MOVIE_ID, movieId)
            context.startActivity(intent)
        }
    }

    // getStringExtra gives null when the extra is missing, and the non-null type then fails on
    // first access, so launch must always supply it.
    private val cinemaId: String by lazy { intent.getStringExtra(EXTRA_CINEMA_ID) }
    private var movieId = ""
    private val movieAdapter: MovieAdapter by lazy { MovieAdapter() }
    // Created and attached to recyclerView1 on first use, which is inside initView.
    private val layoutManager: GalleryLayoutManager by lazy {
        GalleryLayoutManager(0).apply { attach(recyclerView1, 30) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        movieId = intent.getStringExtra(EXTRA_MOVIE_ID) ?: ""
    }

    override fun initView() {
        recyclerView1.adapter = movieAdapter
        // Shrink items the further they are from the center, down to 80%
        layoutManager.setItemTransformer { _, item, value ->
            var scale = 1 - Math.abs(value) * 0.2f
            // For example, an offset of 0.5 gives a scale of 0.9, while 1.5 would give 0.7 and is
            // raised to 0.8.
            if (scale <= .8)
                scale = .8f
            item.scaleX = scale
            item.scaleY = scale
        }
        // This listener does nothing until loadCinemaMovieList replaces it with one that knows the
        // film list.
        layoutManager.setOnItemSelectedListener { _, _, _ ->
        }
        // Tapping a film only scrolls the gallery to it and does not call selectFilm here.
        movieAdapter.setOnItemClickListener { _, _, position ->
            recyclerView1.smoothScrollToPosition(position)
        }
        filmViewPager.offscreenPageLimit = 1
        locIv.setOnClickListener {
            // Without a location fix the tap does nothing.
            val mLocation = LocationManager.mLocation ?: return@setOnClickListener
            if (openMapAppDialog == null) {
                // The dialog is built once with the location at the first tap, and later taps
                // reuse that position.
                openMapAppDialog = OpenMapAppDialog(this, LatLng(mLocation.latitude, mLocation.longitude))
            }
            if (openMapAppDialog!!.isShowing.not()) {
                openMapAppDialog!!.showPopupWindow()
            }
        }
    }

    private var openMapAppDialog: OpenMapAppDialog? = null

    override fun onBusEvent(event: BaseBusEvent) {
        super.onBusEvent(event)
        // Only a successful payment closes the screen; a failed one leaves it open.
        if (event is PayResultEvent && event.isSuccess) {
            finish()
        }
    }

    override fun initPresent(): CinemaDetailPresenter {
        return CinemaDetailPresenter()
    }

    override fun initData() {
        // The result arrives in loadCinemaMovieList.
        mPresent.loadCinemaMovieList(cinemaId)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_cinema_detail2
    }

    override fun loadCinemaMovieList(obj: CinemaMovie) {
        cinemaNameTxt.text = obj.name
        title = obj.name
        cinemaAddressTxt.text = obj.address
        movieAdapter.refresh(obj.list)
        // Registered again on each load so that the listener uses the latest film list.
        layoutManager.setOnItemSelectedListener { _, _, position ->
            selectFilm(obj, position)
        }
        // Example: if movieId matches the film at index 2, the gallery starts there; with no
        // match, an empty id or a duplicate id, the first match or index 0 wins.
        var selectPosition = 0
        if (TextUtils.isEmpty(movieId).not()) {
            for (index in 0 until obj.list.size) {
                val item = obj.list[index]
                if (item.id == movieId) {
                    selectPosition = index
                    break
                }
            }
        }
        // Called directly so the details appear without a scroll; position 0 is not scrolled to.
        selectFilm(obj, selectPosition)
        if (selectPosition != 0) {
            recyclerView1.smoothScrollToPosition(selectPosition)
        }
    }

    private fun selectFilm(movieList: CinemaMovie, position: Int) {
        // A cinema with no films leaves the film part empty.
        val item = movieList.list.getOrNull(position) ?: return
        // getMovieDay and the pager read this, so it must be the id of the selected film.
        movieId = item.id
        filmAppraiseTxt.text = item.grade
        filmNameTxt.text = item.name
        filmDesTxt.text = String.format("%s分钟 丨 %s 丨%s/%s ", item.duration, item.filmType, item.director, item.cast)
        // Glide refuses to load into a destroyed activity, so no load is started once the activity
        // is finishing.
        if (!isFinishing) {
            Glide.with(this)
                    .load(item.pic)
                    .apply(RequestOptions.bitmapTransform(BlurTransformation(25, 3)))
                    .into(recyclerViewBg)
        }
        // The answer arrives in getMovieDay.
        mPresent.getMovieDay(movieId, cinemaId)
    }

    override fun getMovieDay(list: List<DateBean>) {
        // Each selection replaces the adapter, which drops the previous film's pages.
        filmViewPager.adapter = ShowsPagerAdapter(supportFragmentManager, cinemaId, movieId, list)
        tabLayout.setupWithViewPager(filmViewPager)

        // This must run after setupWithViewPager, which creates one tab per page; getTabAt returns
        // null for any extra date. Example: month 5, day 12 gives "5月12日".
        list.forEachIndexed { index, item ->
            val inflate = View.inflate(this, R.layout.item_shows_tab, null)

            inflate.findViewById<TextView>(R.id.dateCnTxt).text = item.week

            inflate.findViewById<TextView>(R.id.dateEnTxt).text = "${item.month}月${item.day}日"
            tabLayout.getTabAt(index)?.customView = inflate

        }
    }
}
