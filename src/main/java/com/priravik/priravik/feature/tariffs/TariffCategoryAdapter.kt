/*
 * Shows tariff categories as a selectable RecyclerView list and highlights the chosen category.
 * The caller pushes data in through two methods, and both redraw every row: setCategories replaces
 * the list and the enabled flag, and setSelectedCategory stores the chosen category and its tariff
 * ids. Rows are matched to the selection by code, not by identity. A click passes the category at
 * the clicked row to the OnCategoryClickListener given to the constructor.
 */
package com.priravik.priravik.feature.tariffs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.struct.TariffCategory
import com.priravik.priravik.helpers.listeners.DebouncedClickListener
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.ViewExtension

class TariffCategoryAdapter(private val callback: OnCategoryClickListener): RecyclerView.Adapter<TariffCategoryAdapter.CategoryViewHolder>() {

    /**
     * Tariff ids chosen inside the selected category; how many there are decides the subtitle of
     * the highlighted row.
     */
    private var selectedTariffIds: List<Int> = ArrayList()
    private var selectedCategory: TariffCategory? = null
    private val categories = mutableListOf<TariffCategory>()

    /**
     * When false, every row is dimmed and disabled; only setCategories changes it.
     */
    private var enabled = true

    fun setSelectedCategory(category: TariffCategory?, tariffIds: List<Int>) {
        selectedCategory = category
        selectedTariffIds = tariffIds
        notifyDataSetChanged()
    }

    fun setCategories(categories: List<TariffCategory>, enabled: Boolean = true) {
        this.categories.clear()
        this.categories.addAll(categories)
        this.enabled = enabled
        notifyDataSetChanged()
    }

    /**
     * The lookup uses indexOf, so it goes by equality, not code: a null selection gives 0, but a
     * selected category missing from the list gives -1.
     */
    fun getSelectedPosition() = selectedCategory?.let(categories::indexOf) ?: 0

    override fun getItemCount() = categories.size

    override fun getItemViewType(position: Int): Int {
        // Position 0 and out-of-range positions always report VIEW_DEFAULT; every other row
        // compares its category code with the selection.
        return if (position <= 0 || position >= categories.size) {
            VIEW_DEFAULT
        } else {
            val category = categories[position]
            if (category.code == selectedCategory?.code) VIEW_SELECTED else VIEW_DEFAULT
        }
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = categories[position]
        with(holder) {
            if (enabled) {
                itemView.alpha = 1.0f
                itemView.isEnabled = true
            } else {
                itemView.alpha = 0.4f
                itemView.isEnabled = false
            }
            // codeValue is passed straight in as a drawable resource id.
            icon.setImageResource(category.codeValue)
            title.text = category.name
            if (category.subTitle.isNotBlank()) {
                subtitle.text = category.subTitle
                ViewUtils.show(subtitle)
            } else {
                subtitle.text = ""
                ViewUtils.collapse(subtitle)
            }
            // For the selected category the subtitle set above is overwritten. With exactly one id
            // it shows the name of the matching tariff from this category, or an empty string if
            // none matches. Any other count, zero included, shows the selected_tariffs string with
            // that count; for example, ids [4, 9] give 2.
            if (category.code == selectedCategory?.code) {
                ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(holder.itemView.context, R.drawable.tariff_category_selected))
                if (selectedTariffIds.size == 1) {
                    subtitle.text = category.tariffs.firstOrNull { it.classId == selectedTariffIds.first() }?.name ?: ""
                    ViewUtils.show(subtitle)
                } else {
                    subtitle.text = itemView.context.getString(R.string.selected_tariffs, selectedTariffIds.size)
                    ViewUtils.show(subtitle)
                }
            } else {
                ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(holder.itemView.context, R.drawable.tariff_category_default))
            }
        }
    }

    override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
    ): CategoryViewHolder {
        val v =
                LayoutInflater.from(parent.context).inflate(R.layout.item_tariff_category, parent, false)
        // Both view types inflate the same layout here. The listener is attached once per holder
        // and reads adapterPosition at click time, skipping NO_POSITION so that a row being
        // removed or not yet laid out never indexes categories.
        return CategoryViewHolder(v!!).apply {
            itemView.setOnClickListener(object : DebouncedClickListener(1000) {
                override fun onDebouncedClick(v: View) {
                    val position = adapterPosition
                    if (position != RecyclerView.NO_POSITION)
                        callback.onCategoryClicked(categories[position])
                }
            })
        }
    }

    /**
     * The adapter itself only ever passes a category taken from its list.
     */
    interface OnCategoryClickListener {
        fun onCategoryClicked(category: TariffCategory?)
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val iconContainer = itemView.findViewById<FrameLayout>(R.id.fl_category_icon)
        val icon = itemView.findViewById<ImageView>(R.id.category_icon)
        val title = itemView.findViewById<TextView>(R.id.category_title)
        val subtitle = itemView.findViewById<TextView>(R.id.category_subtitle)

        /**
         * Fonts are applied once, when the holder is created, not on each bind.
         */
        init {
            TypefaceHelper.applyTitleStyle(title)
            TypefaceHelper.applyDefaultStyle(subtitle)
        }

    }

    companion object {
        private const val VIEW_SELECTED = 0
        private const val VIEW_DEFAULT = 1
    }

}
