/*
 * Stand-in for BRV (com.drake.brv) BindingAdapter: a RecyclerView adapter whose rows are picked by
 * model class (addType), bound through a receiver block (onBind) and clicked through onClick.
 * Only the members this app calls. The real library is not served here.
 */
package com.drake.brv

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    /** Model class to row layout, in the order the types were added. */
    @PublishedApi
    internal val typeLayouts = LinkedHashMap<Class<*>, Int>()

    private var bindBlock: (BindingViewHolder.() -> Unit)? = null
    private val clickBlocks = LinkedHashMap<Int, BindingViewHolder.(Int) -> Unit>()
    private var itemClickBlock: (BindingViewHolder.(Int) -> Unit)? = null
    private val items = ArrayList<Any?>()

    /** Rows whose model is an instance of [M] use [layout]. */
    inline fun <reified M> addType(@LayoutRes layout: Int) {
        typeLayouts[M::class.java] = layout
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        bindBlock = block
    }

    /** Clicks on the views with [ids] in each row; with no ids, clicks on the row itself. */
    fun onClick(@IdRes vararg ids: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        if (ids.isEmpty()) {
            itemClickBlock = block
        } else {
            ids.forEach { clickBlocks[it] = block }
        }
    }

    /** The rows' models; setting them replaces the whole list. */
    var models: List<Any?>?
        get() = items
        @JvmName("assignModels")
        set(value) = setModels(value)

    fun setModels(models: List<Any?>?) {
        items.clear()
        if (models != null) items.addAll(models)
        notifyDataSetChanged()
    }

    /** Appends [models] after the current rows. */
    fun addModels(models: List<Any?>?) {
        if (models.isNullOrEmpty()) return
        val start = items.size
        items.addAll(models)
        notifyItemRangeInserted(start, models.size)
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int {
        val model = items[position]
        return typeLayouts.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw IllegalStateException(
                "No layout added with addType for model ${model?.javaClass?.name}"
            )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        val holder = BindingViewHolder(view)
        clickBlocks.forEach { (id, block) ->
            view.findViewById<View>(id)?.setOnClickListener {
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) holder.block(id)
            }
        }
        itemClickBlock?.let { block ->
            view.setOnClickListener {
                if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) holder.block(view.id)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.boundModel = items[position]
        bindBlock?.invoke(holder)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        internal var boundModel: Any? = null

        @PublishedApi
        internal var viewBinding: ViewBinding? = null

        /** The model bound to this row. */
        val model: Any?
            @JvmName("currentModel")
            get() = boundModel

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = boundModel as M

        /** The row's view binding, made once through the binding class's static bind(View). */
        inline fun <reified B : ViewBinding> getBinding(): B {
            val cached = viewBinding
            if (cached is B) return cached
            val binding = B::class.java.getMethod("bind", View::class.java).invoke(null, itemView) as B
            viewBinding = binding
            return binding
        }
    }
}
