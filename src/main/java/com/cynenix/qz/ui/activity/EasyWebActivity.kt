/*
 * Shows a web page whose address launch passes in as an intent extra and url reads back. Its
 * options menu adds a close item that finishes the activity, while other items go to the base
 * class.
 */
package com.cynenix.qz.ui.activity

import android.content.Context
import android.content.Intent
import android.view.Menu
import android.view.MenuItem

import com.cynenix.qz.R
import com.cynenix.qz.common.BaseWebActivity

class EasyWebActivity : BaseWebActivity() {

    override val url: String get() {
        return intent.getStringExtra(EXTRA_URL)
    }

    companion object {
        private val EXTRA_URL = "EXTRA_URL"
        /**
         * 去展示web页面
         */
        fun launch(context: Context, url: String) {
            // The extra key must match the one url reads.
            context.startActivity(Intent(context, EasyWebActivity::class.java).also {
                it.putExtra(EXTRA_URL, url)
            })
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_web,menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when(item?.itemId){
            R.id.menu_close->{
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }


}
