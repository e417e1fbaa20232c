/*
 * Base RecyclerView holder that binds one item of type T through bindViewData and exposes the item
 * view as the LayoutContainer root for view lookups inside the item.
 */
package com.cynenix.qz.common

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView), LayoutContainer {

    override val containerView: View = itemView

    /**
     * Renaming the JVM getter avoids a signature clash with the explicit getContext() below.
     */
    @get:JvmName("itemContext")
    val context: Context = itemView.context

    fun getContext(): Context = context

    var onItemViewClickListener: OnItemViewClickListener? = null

    abstract fun bindViewData(data: T)
}
