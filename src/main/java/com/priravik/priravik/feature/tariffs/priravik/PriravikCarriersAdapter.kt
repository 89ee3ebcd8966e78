/*
 * Shows carriers in a RecyclerView, highlights the carrier whose carrierId equals the stored
 * selected id, and shows each carrier's price once prices are supplied. setCarriers replaces the
 * list, records the selection and clears any prices, so setPrices must come after it for prices to
 * appear. Both setters rebind every row. A tap passes the carrier at that position to the
 * callback, and the adapter does not change its own highlight on tap.
 */
package com.priravik.priravik.feature.tariffs.priravik

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.struct.Carrier
import com.priravik.priravik.struct.TariffCalculateResponse
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.ViewExtension

class PriravikCarriersAdapter(private val mContext: Context, private val mCallback: CarriersCallback) : RecyclerView.Adapter<PriravikCarriersAdapter.CarrierViewHolder>() {
    /**
     * The list is nullable, but item count, binding and clicks all dereference it with !!, so
     * passing null to setCarriers makes the next layout pass throw.
     */
    private var carriers: List<Carrier>? = ArrayList()
    private var selectedId = 0
    /**
     * Keys are carrier ids turned into strings, and each value's value field is the text shown. It
     * stays null until setPrices runs.
     */
    private var prices: Map<String, TariffCalculateResponse>? = null

    interface CarriersCallback {
        fun onCarrierSelected(carrier: Carrier)
    }

    class CarrierViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.carrier_title)
        val subtitleView: TextView = itemView.findViewById(R.id.carrier_subtitle)
        val priceView: TextView = itemView.findViewById(R.id.carrier_price)

        init {
            TypefaceHelper.applyRegular(titleView, subtitleView, priceView)
        }
    }

    override fun onBindViewHolder(holder: CarrierViewHolder, position: Int) {
        val carrier = carriers!![position]
        // The null check keeps carriers without an id from ever being highlighted.
        if (carrier.carrierId != null && carrier.carrierId == selectedId) {
            ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(mContext, R.drawable.selector))
        } else {
            ViewExtension.setBackground(holder.itemView, null)
        }
        holder.titleView.text = carrier.name
        if (!TextUtils.isEmpty(carrier.description)) {
            holder.subtitleView.text = carrier.description
            ViewExtension.setVisibility(holder.subtitleView, View.VISIBLE)
        } else {
            ViewExtension.setVisibility(holder.subtitleView, View.GONE)
        }
        // The lookup key is carrierId.toString(), so a carrier with id 7 matches the key "7", and
        // a null id becomes the string "null".
        if (prices != null && prices!!.containsKey(carrier.carrierId.toString())) {
            ViewExtension.setVisibility(holder.priceView, View.VISIBLE)
            holder.priceView.text = prices!![carrier.carrierId.toString()]!!.value
        } else {
            // INVISIBLE rather than GONE keeps the price's space reserved, so rows keep their
            // layout when prices arrive.
            ViewExtension.setVisibility(holder.priceView, View.INVISIBLE)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CarrierViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_priravik_carriers, parent, false)
        val holder = CarrierViewHolder(view)
        view.setOnClickListener {
            val position = holder.adapterPosition
            // -1 is RecyclerView.NO_POSITION, which a holder reports while its position is
            // unknown. Skipping it avoids indexing the list with -1.
            if (position != -1) {
                mCallback.onCarrierSelected(carriers!![position])
            }
        }
        return holder
    }

    fun setCarriers(carriers: List<Carrier>?, selectedId: Int) {
        this.carriers = carriers
        // Prices from the previous list are dropped so they are not shown against the new
        // carriers.
        prices = null
        this.selectedId = selectedId
        notifyDataSetChanged()
    }

    fun setPrices(prices: Map<String, TariffCalculateResponse>) {
        this.prices = prices
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return carriers!!.size
    }

}
