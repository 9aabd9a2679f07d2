/*
 * Binds one list of items to one ViewHolder type created by reflection, so subclasses supply only
 * onBindView.
 */
package io.openim.android.ouicore.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 单一类型列表适配器：ViewHolder 由 [vhClass] 的 (View) 构造函数创建（传入父容器）。
 */
abstract class RecyclerViewAdapter<T, VH : RecyclerView.ViewHolder>(
    private val vhClass: Class<VH>,
) : RecyclerView.Adapter<VH>() {

    private var items: List<T> = emptyList()

    fun setItems(items: List<T>) {
        // The list is copied, so later changes to the caller's list are not seen until setItems
        // runs again. Every call redraws the whole list.
        this.items = ArrayList(items)
        notifyDataSetChanged()
    }

    abstract fun onBindView(holder: VH, data: T?, position: Int)

    /**
     * VH must have a public constructor taking a single View; getConstructor throws otherwise.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        vhClass.getConstructor(View::class.java).newInstance(parent)

    override fun onBindViewHolder(holder: VH, position: Int) {
        // getOrNull passes null for a position outside the list instead of throwing.
        onBindView(holder, items.getOrNull(position), position)
    }

    override fun getItemCount(): Int = items.size
}
