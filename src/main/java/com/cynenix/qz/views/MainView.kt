/*
 * View contract for saving an image file to the gallery and signalling share failure.
 */
package com.cynenix.qz.views

import com.cynenix.qz.common.mvp.BaseView

interface MainView : BaseView {
    /**
     * 保存图片到相册
     */
    fun saveImage2Gallery(filePath: String): Boolean
    fun shareFailure()

}
