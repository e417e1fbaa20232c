/*
 * Pages through a list of image urls full screen: launch copies the urls into the intent, and
 * onCreate reads them back and installs a PagerAdapter that builds one ImageView per page and
 * loads it with Glide.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.cynenix.qz.R
import com.cynenix.qz.common.ToolbarActivity
import com.cynenix.qz.presenters.DefaultPresenter
import kotlinx.android.synthetic.main.activity_preview_image.*

/**
 * Shows each image full size, one page per url.
 */
class PreviewImageActivity : ToolbarActivity<DefaultPresenter>() {

    companion object {
        private const val EXTRA_URLS = "EXTRA_URLS"

        fun launch(context: Context, urls: List<String>) {
            val intent = Intent(context, PreviewImageActivity::class.java)
            // Wrapped in a new ArrayList because putStringArrayListExtra takes an ArrayList,
            // whatever List the caller passes.
            intent.putStringArrayListExtra(EXTRA_URLS, ArrayList(urls))
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_preview_image

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = "查看图片"
        // A missing extra gives an empty list, so the pager shows no pages.
        val urls = intent.getStringArrayListExtra(EXTRA_URLS) ?: arrayListOf<String>()
        view_pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = urls.size

            // instantiateItem returns the ImageView itself as the page key, so an identity check
            // suffices.
            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val image = ImageView(container.context)
                // Position is zero-based, so position 2 of 5 urls is described as 3/5.
                image.contentDescription = "图片${position + 1}/${urls.size}"
                Glide.with(container).load(urls[position]).into(image)
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return image
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
    }
}
