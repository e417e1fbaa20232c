/*
 * Shows the activity_image_test layout and holds no state or logic of its own.
 */
package com.cynenix.qz

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class ImageTestActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_test)

    }
}
