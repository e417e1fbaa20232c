/*
 * Binds each MovieBean's pic into the item's poster ImageView through Glide, with rounded corners;
 * null items are left unbound.
 */
package com.cynenix.qz.ui.activity

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import com.cynenix.qz.R
import com.cynenix.qz.bean.MovieBean
import com.cynenix.qz.common.refresh.BaseAdapter
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class MovieAdapter:
    BaseAdapter<MovieBean>(R.layout.fragment_cinema_film){

    override fun convert(helper: BaseViewHolder, item: MovieBean?) {
        item?.let {
            Glide.with(helper.getView<ImageView>(R.id.iv_movie_photo))
                .load(item.pic)
                .transform(RoundedCornersTransformation( 10, 1))
                .into(helper.getView<ImageView>(R.id.iv_movie_photo))
        }
    }
}
