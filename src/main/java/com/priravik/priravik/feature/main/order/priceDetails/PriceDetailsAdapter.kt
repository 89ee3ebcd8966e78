/*
 * Renders price detail rows in a RecyclerView, each with a title and subtitle parsed as HTML and a
 * value passed through AppUtils.buildPremiumText. Each holder applies typefaces once when it is
 * created. Binding then fills the three views and hides the title or subtitle whenever its parsed
 * text is empty, so row height varies with content.
 */
package com.priravik.priravik.feature.main.order.priceDetails

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.priravik.base.R
import com.priravik.priravik.struct.PriceDetailsItem
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.util2.AppUtils
import com.priravik.priravik.util2.pxToDp
import com.priravik.priravik.utils.typeface.TypefaceHelper

import ru.priravik.tools.StringExtension

class PriceDetailsAdapter(
    private val context: Context,
    private var items: List<PriceDetailsItem>
) : RecyclerView.Adapter<PriceDetailsAdapter.PriceDetailsViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PriceDetailsViewHolder {
        return PriceDetailsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_price_details, parent, false))
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Null title, subtitle or value become "" before parsing. Holders are recycled, so both
     * branches of each visibility check are needed: a row hidden for an empty title must be shown
     * again when rebound to an item that has one.
     */
    override fun onBindViewHolder(holder: PriceDetailsViewHolder, position: Int) {
        val item = items[position]

        holder.titleView.text = StringExtension.fromHtml(item.title ?: "")
        holder.subtitleView.text = StringExtension.fromHtml(item.subtitle ?: "")
        // The size passed to the builder is the value view's current textSize, which is in pixels,
        // converted to dp through pxToDp.
        holder.valueView.setText(
            AppUtils.buildPremiumText(context, item.value ?: "", context.pxToDp(holder.valueView.textSize)),
            TextView.BufferType.SPANNABLE
        )

        if (holder.titleView.text.isNullOrEmpty()) {
            ViewUtils.hide(holder.titleView)
        } else {
            ViewUtils.show(holder.titleView)
        }

        if (holder.subtitleView.text.isNullOrEmpty()) {
            ViewUtils.hide(holder.subtitleView)
        } else {
            ViewUtils.show(holder.subtitleView)
        }
    }

    class PriceDetailsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.tvTitle)
        val subtitleView: TextView = itemView.findViewById(R.id.tvSubtitle)
        val valueView: TextView = itemView.findViewById(R.id.tvValue)

        /**
         * Typefaces are set here once per holder rather than on every bind.
         */
        init {
            TypefaceHelper.applyTitleTypeface(titleView, subtitleView)
            TypefaceHelper.applyValueTypeface(valueView)
        }
    }
}
