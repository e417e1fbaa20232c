/*
 * Lists the showings for one cinema, movie and date, each read lazily from the arguments that
 * newInstance stores. The list controller asks for data through onRefresh, which calls the
 * presenter. The presenter answers through getMovieShows, whose rows go into the controller, and
 * loadComplete ends the refresh. Pressing a row's ticket button opens seat choice for that show's
 * id.
 */
package com.cynenix.qz.ui.activity

import android.os.Bundle
import android.view.View

import com.cynenix.qz.R
import com.cynenix.qz.bean.CinemaMovie
import com.cynenix.qz.bean.DateBean
import com.cynenix.qz.bean.MovieShowsBean
import com.cynenix.qz.common.BasePresentFragment
import com.cynenix.qz.common.refresh.Pager
import com.cynenix.qz.common.refresh.RecyclerViewController
import com.cynenix.qz.presenters.CinemaDetailPresenter
import com.cynenix.qz.presenters.CinemaDetailView
import com.cynenix.qz.weight.SuperRefreshLayout
import com.cynenix.qz.weight.decoration.DividerItemDecoration

class CinemaTicketFragment : BasePresentFragment<CinemaDetailPresenter>(), CinemaDetailView,
    RecyclerViewController.OnRefreshListener, RecyclerViewController.OnEmptyListener {
    private var superRefreshLayout: SuperRefreshLayout? =
        null
    companion object {
        private val DATE = "DATE"
        private val CINEMA_ID = "CINEMA_ID"
        private val MOVIE_ID = "MOVIE_ID"
        fun newInstance(cinemaId: String, movieId: String, date: Int): CinemaTicketFragment =
            CinemaTicketFragment()
                .also {
                    it.arguments = Bundle().apply {
                        putInt(DATE, date)
                        putString(CINEMA_ID, cinemaId)
                        putString(MOVIE_ID, movieId)
                    }
                }
    }
    /**
     * Missing arguments fall back to date 0 and ids "0".
     */
    private val date by lazy { arguments?.getInt(DATE) ?: 0 }
    private val cinemaId by lazy { arguments?.getString(CINEMA_ID) ?: "0" }
    private val movieId by lazy { arguments?.getString(MOVIE_ID) ?: "0" }
    private val adapter by lazy { CinemaTicketAdapter() }
    /**
     * The controller captures superRefreshLayout when first touched, so that first access must
     * come after initView has found the layout; touching it earlier would bind it to null.
     */
    private val recyclerViewController by lazy {
        RecyclerViewController(adapter, superRefreshLayout, false)
    }

    override fun initPresent() = CinemaDetailPresenter()

    /**
     * Day lists and cinema movie lists from the shared presenter view are ignored here.
     */
    override fun getMovieDay(list: List<DateBean>) {
    }

    override fun getMovieShows(list: List<MovieShowsBean>) {
        recyclerViewController.refresh(list)
    }

    override fun loadCinemaMovieList(obj: CinemaMovie) {
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        superRefreshLayout = rootView.findViewById(R.id.superRefreshLayout)


        recyclerViewController.setOnRefreshListener(this)
        recyclerViewController.setOnEmptyListener(this)
        // The divider drawable is replaced only when the layout's decoration is a
        // DividerItemDecoration.
        val itemDecoration = superRefreshLayout!!.getItemDecoration()
        if (itemDecoration is DividerItemDecoration) {
            itemDecoration?.setDrawable(
                mContext.resources.getDrawable(R.drawable.layout_item_devider_1_inset_lr_12)
            )
        }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view!!.id) {
                R.id.ticketBtn -> {
                    // getItem gives null for a position outside the data, and then nothing is
                    // launched.
                    adapter.getItem(position)?.let {
                        ChooseSeatActivity.launch(mContext, it.id)
                    }
                }
            }

        }

    }

    override fun initKotlinView() {
        super.initKotlinView()
    }

    override fun loadComplete() {
        recyclerViewController.onRefreshComplete()
    }

    override fun onEmpty() {
        superRefreshLayout!!.showEmpty()
    }
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starting the data load here, after initView, relies on the controller already being
        // bound to the layout.
        recyclerViewController.initData()
    }

    override fun getLayoutId(): Int = R.layout.fragment_cinema_ticket

    override fun onRefresh(pager: Pager) {
        mPresent.getMovieShows(cinemaId, movieId, date)
    }

    /**
     * Load more does nothing, and onRefresh sends no page info, so the whole list comes from one
     * request.
     */
    override fun onLoadMore(pager: Pager) {

    }
}
