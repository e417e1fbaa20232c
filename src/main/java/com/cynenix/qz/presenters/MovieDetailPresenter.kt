/*
 * Drives the movie detail screen: the movie's details and show dates, the city's regions and
 * cinema brands used as filters, and a paged, filtered cinema list. A single CinemaListBody,
 * mBody, holds the cinema query and is filled in steps. init sets the location and city,
 * loadDetailById sets the movie, and the setters add the date, region and name filters, so
 * loadCinemaList sends whatever was set last. Results go back through MovieDetailView's result
 * methods, and errors go through throwableShowMes. Sharing inflates a full-window overlay around a
 * generated image, then either saves it or dismisses it and fetches this movie's ShareBean for
 * ShareHelper.share2Mini.
 */
package com.cynenix.qz.presenters

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.AppUtils
import com.cynenix.qz.R
import com.cynenix.qz.bean.CinemaBrand
import com.cynenix.qz.bean.RegionBean
import com.cynenix.qz.bean.ShareBean
import com.cynenix.qz.common.mvp.BasePresent
import com.cynenix.qz.common.user.UserManager
import com.cynenix.qz.jsonbody.CinemaListBody
import com.cynenix.qz.model.CinemaModel
import com.cynenix.qz.model.CommonModel
import com.cynenix.qz.model.MovieModel
import com.cynenix.qz.model.ShareModel
import com.cynenix.qz.net.CustomObserver
import com.cynenix.qz.net.trasformer.AsycnTransformer
import com.cynenix.qz.third.lbs.LocationManager
import com.cynenix.qz.third.share.ShareHelper
import com.cynenix.qz.utils.ImageUtil
import com.cynenix.qz.utils.MovieShareHelper
import com.cynenix.qz.views.MovieDetailView
import com.orhanobut.logger.Logger

class MovieDetailPresenter(context: Context) : BasePresent<MovieDetailView>(context) {

    private val commonModel = CommonModel()
    private val movieModel = MovieModel()
    private val cinemaModel = CinemaModel()

    private var shareView: View? = null
    private var shareFilePath: String? = null
    /**
     * Query sent by loadCinemaList; because setters and loaders change it in place, earlier filter
     * choices stay until they are overwritten.
     */
    private val mBody: CinemaListBody

    init {
        mBody = CinemaListBody()
        // Coordinates stay unset when LocationManager holds no fix; they are stored as strings.
        LocationManager.mLocation?.let {
            mBody.lon = it.longitude.toString()
            mBody.lat = it.latitude.toString()
        }
        mBody.cityId = UserManager.currentCity.id
        // loadCinemaList overwrites pageIndex before every request, so this value is never sent as
        // is.
        mBody.pageIndex = 20
    }

    /**
     * Only stores the view; nothing else happens on attach.
     */
    override fun attachView(view: MovieDetailView) {
        this.mView = view
    }

    override fun initData() {
        // A leading "全城" region with only a name set is inserted so the first filter choice stands
        // for the whole city; failures are only logged.
        commonModel.loadRegionList(mBody.cityId).subscribe({ regions ->
            regions.add(0, RegionBean().apply { name = "全城" })
            mView.resultRegionList(regions)

        }, {
            Logger.e("获取城市区域出错")
        })

        // The leading "品牌" entry is a placeholder that setCinemaName treats as no filter; failures
        // are only logged.
        commonModel.loadCinemaBrandList().subscribe({ brands ->
            brands.add(0, CinemaBrand().apply { name = "品牌" })
            mView.resultBrandList(brands)

        }, {
            Logger.e("获取影院品牌出错")
        })
    }



    fun loadDetailById(id: String){
        // Kept in the query so later cinema list requests carry this movie's id.
        mBody.movieId = id
        movieModel.loadMovieDetails(id).subscribe({ detail->
            mView.resultDetail(detail)
        },{
            throwableShowMes(mView,it)
        })
    }



    fun loadDate(movieId : String){
        movieModel.loadMovieDate(movieId, null).compose(AsycnTransformer()).subscribe({ list->
            mView.resultDay(list)
        },{
            throwableShowMes(mView,it)
        })
    }


    fun setDay(date: Int){
        // The value is stored unchanged and takes effect on the next loadCinemaList.
        mBody.date = date
    }


    fun setRegionId(regionId : String?){
        mBody.regionId = regionId
    }


    fun setCinemaName(cinemaName : String?){
        // Null, empty or the "品牌" placeholder clears the filter; for example, choosing the first
        // brand entry added by initData sends no cinemaName.
        if(!cinemaName.isNullOrEmpty() && "品牌" != cinemaName){
            mBody.cinemaName =  cinemaName
        }else{
            mBody.cinemaName = null
        }
    }

    fun loadCinemaList(page:Int,size:Int){
        // Paging is overwritten on every call, so loadCinemaList(2, 10) sends pageIndex 2 and
        // pageSize 10 along with the stored filters.
        mBody.pageIndex = page
        mBody.pageSize = size
        // Logs the full query as JSON before it is sent.
        Logger.json(JSON.toJSONString(mBody))
        cinemaModel.loadCinemaList(mBody).compose(AsycnTransformer())
            .subscribe({ list ->
                mView.loadComplete()
                mView.resultCinemaList(list)
            },{
                throwableShowMes(mView,it)
            })
    }


    fun share(movieId : String){
        // Integer.parseInt throws NumberFormatException for a non-numeric id before any share work
        // starts.
        MovieShareHelper.share(mContext as Activity, Integer.parseInt(movieId) ,mView){filepath ->
            addView(filepath , movieId)
        }
    }

    private fun addView(filepath: String, movieId: String){
        // Kept for saveImage, which does nothing until this is set.
        shareFilePath = filepath
        shareView = LayoutInflater.from(mContext).inflate(R.layout.layout_share_style1, null)
        shareView?.let {view ->
            val imageView: ImageView = view.findViewById(R.id.iv_qr_code)
            imageView.setImageBitmap(BitmapFactory.decodeFile(filepath))
            view.setOnClickListener {
                (it.parent as ViewGroup).removeView(shareView)
            }
            view.findViewById<View>(R.id.tv_share_wx).setOnClickListener {
                (shareView!!.parent as ViewGroup).removeView(shareView)
                // The movieId captured by share is passed on so the fetched share data belongs to
                // this movie.
                loadWxMiniInfo(movieId)
            }
            view.findViewById<View>(R.id.tv_save_img).setOnClickListener {
                // When the save fails, the overlay stays open and no toast is shown.
                if(mView.saveImage2Gallery(filepath)){
                    (shareView!!.parent as ViewGroup).removeView(shareView)
                    mView.showToastMes("成功保存到相册")
                }
            }
            (mContext as Activity).addContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
    }

    fun saveImage(){
        // Saves under a name that carries the current millisecond time; the overlay is then
        // removed only if one exists.
        shareFilePath?.let {
            ImageUtil.saveBmp2Gallery(mContext , BitmapFactory.decodeFile(shareFilePath) ,"qizhu_${System.currentTimeMillis()}.jpg" )
            mView.showToastMes("成功保存到相册")
            shareView?.let {
                (shareView!!.parent as ViewGroup).removeView(shareView)
            }
        }

    }


    private fun loadWxMiniInfo(movieId: String){
        // The movie-specific ShareBean goes to ShareHelper with the app name; errors are left to
        // CustomObserver.
        ShareModel().loadSharePic(movieId)
            .compose(AsycnTransformer())
            .subscribe(object : CustomObserver<ShareBean>(mView,true){
                override fun onNext(shareBean: ShareBean) {
                    ShareHelper(mContext as Activity).share2Mini(AppUtils.getAppName(),shareBean)
                }
            })
    }



}
