/*
 * Subclasses fill one RecyclerView row's views from an item of type T and its adapter position.
 */
package com.norvavex.georgina.base

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * A row holder that binds one item of type T.
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T, position: Int)
}
