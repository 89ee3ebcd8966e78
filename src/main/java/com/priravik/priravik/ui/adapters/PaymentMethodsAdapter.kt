/*
 * Shows payment methods in a RecyclerView and reports taps through Listener. updateMethods
 * replaces the list and the selection and rebinds every row; setSelectionEnabled also rebinds all
 * rows. For each row, onBindViewHolder picks the highlight, builds the title from balance, card or
 * name, and shows or hides the subtitle and the info button. It also sets or clears the click and
 * long-press handlers, so recycled views keep nothing from an earlier row. A long press copies the
 * method id to the clipboard and shows a toast.
 */
package com.priravik.priravik.ui.adapters

import android.annotation.TargetApi
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.struct.PaymentMethod
import com.priravik.priravik.struct.PaymentMethodHelper
import com.priravik.priravik.util.ViewUtils
import com.priravik.priravik.utils.typeface.TypefaceHelper
import ru.priravik.tools.ViewExtension

class PaymentMethodsAdapter(private val context: Context, private val listener: PaymentMethodsAdapter.Listener, private var selected: PaymentMethod?) : RecyclerView.Adapter<PaymentMethodsAdapter.PaymentMethodViewHolder>() {

    /**
     * When false, every row hides its info button, whatever the method's availability.
     */
    private var selectionEnabled: Boolean = true

    /**
     * May be null, in which case getItemCount reports 0 rows.
     */
    private var methods: List<PaymentMethod>? = ArrayList(0)

    /**
     * Key identifying a payment method by its id and type, -1 for no method
     */
    private fun methodKey(method: PaymentMethod?): Int {
        if (method == null) {
            return -1
        }
        // A null id counts as 0, and a type hash of 0 is replaced by a fixed value. For example,
        // id 5 with a type hash of 100 gives the key 105. Two methods with equal keys are treated
        // as the same selection.
        val id = method.id ?: 0
        val typeHash = method.type.hashCode().takeIf { it != 0 } ?: 2092883
        return typeHash + id
    }

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
        val method = methods?.get(position)
        if (method != null) {
            val card = method.currentCard
            // With no selection the first row is highlighted; otherwise the row whose key matches
            // the selected method is highlighted.
            if ((selected == null && position == 0) || (selected != null && methodKey(selected) == methodKey(method))) {
                ViewExtension.setBackground(holder.itemView, ContextCompat.getDrawable(context, R.drawable.selector))
            } else {
                ViewExtension.setBackground(holder.itemView, null)
            }
            holder.icon?.setImageResource(PaymentMethodHelper.getPaymentIcon(method))
            // The title is chosen in this order: balance and card when the balance string is
            // non-empty and the balance is not 0.0, then the card alone, then the balance alone,
            // then the name.
            if (!method.balanceString.isNullOrEmpty() &&
                method.balance!= 0.0 &&
                card != null
            ) {//balance present
                // The SPANNABLE buffer type makes getText return a Spannable, so the balance can
                // be colored in place.
                holder.title?.setText(String.format(context.getString(R.string.account_and_card_title),
                    method.balanceString, card.maskedPan), TextView.BufferType.SPANNABLE)
                val spannable = holder.title?.getText() as? Spannable
                // Finds the first occurrence of the balance inside the formatted title; the span
                // covers exactly that text, in green when active is true and red otherwise,
                // including when active is null.
                val cardIndex: Int = spannable.toString().indexOf(method.balanceString!!, 0)
                val cardLength = method.balanceString!!.length

                val span = ForegroundColorSpan(ContextCompat.getColor(context,
                    if (method.active ==true) R.color.GreenColor else R.color.RedColor))
                spannable?.setSpan(span, cardIndex, cardIndex + cardLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else if (card != null) {
                holder.title?.setText(card.maskedPan)
            } else if (!method.balanceString.isNullOrEmpty()) {
                holder.title?.setText(String.format(context.getString(R.string.account_title), method.balanceString),
                    TextView.BufferType.SPANNABLE)
                val spannable = holder.title?.getText() as? Spannable
                val cardIndex: Int = spannable.toString().indexOf(method.balanceString!!, 0)
                val cardLength = method.balanceString!!.length

                val span = ForegroundColorSpan(ContextCompat.getColor(context,
                    if (method.active ==true) R.color.GreenColor else R.color.RedColor))
                spannable?.setSpan(span, cardIndex, cardIndex + cardLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else holder.title?.setText(method.name)

            // An empty description hides the subtitle and clears its text, so a recycled row does
            // not show an old value.
            if (!method.description.isNullOrEmpty()) {
                ViewUtils.show(holder.subtitle)
                holder.subtitle?.text = method.description
            } else {
                ViewUtils.hide(holder.subtitle)
                holder.subtitle?.text = ""
            }

            holder.info?.contentDescription = context.getString(R.string.PaymentAccountDetails)
            // The info button appears only when selection is enabled and the method is available.
            if (selectionEnabled && method.isAvailable) {
                ViewUtils.show(holder.info)
                holder.info?.setOnClickListener(InfoClickListener(method))
            } else {
                ViewUtils.hide(holder.info)
                holder.info?.setOnClickListener(null)
            }

            // Only methods whose active flag is true respond to taps; otherwise the listener is
            // cleared for reused views.
            if (method.active ==true) {
                holder.itemView.setOnClickListener {
                    listener.onMethodClick(method)
                }
            } else {
                holder.itemView.setOnClickListener(null)
            }

            // A method whose id is exactly 0 gets no long-press copy.
            if (method.id != null && method.id == 0) {
                holder.itemView.setOnLongClickListener(null)
            } else {
                holder.itemView.setOnLongClickListener(CopyPaymentMethodListener(method))
            }
        } else {
            // A null element in the list resets the row to a blank placeholder with the default
            // icon.
            ViewExtension.setBackground(holder.itemView, null)
            holder.icon?.setImageResource(R.drawable.ic_account_new)
            holder.title?.setText("")
            holder.subtitle?.setText("")
            holder.itemView.setOnClickListener(null)
            holder.itemView.setOnLongClickListener(null)
        }
    }

    /**
     * Holds its own method, so the callback reports the row it was bound to even after the view is
     * reused.
     */
    private inner class InfoClickListener constructor(private val method: PaymentMethod) : View.OnClickListener {

        override fun onClick(v: View) {
            listener.onInfoClick(method)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodViewHolder {
        return PaymentMethodViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_method, parent, false))
    }

    /**
     * Enable/disable selection
     *
     * @param enabled enabled state
     */
    fun setSelectionEnabled(enabled: Boolean) {
        // Rebinds all rows so the info buttons reflect the new state.
        selectionEnabled = enabled
        notifyDataSetChanged()
    }

    /**
     * Refresh methods and selection
     *
     * @param methods methods
     * @param selected selected method
     */
    fun updateMethods(methods: List<PaymentMethod>?, selected: PaymentMethod?) {
        this.methods = methods
        this.selected = selected
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return methods?.size ?: 0
    }

    /**
     * Views are looked up once per holder; the safe casts give null for a missing or mismatched
     * view, which is why binding uses ?. throughout.
     */
    class PaymentMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val icon = itemView.findViewById<View>(R.id.method_icon) as? ImageView
        val title = itemView.findViewById<View>(R.id.method_title) as? TextView
        val subtitle = itemView.findViewById<View>(R.id.method_subtitle) as? TextView
        val info = itemView.findViewById<View>(R.id.method_info) as? ImageView

        init {
            TypefaceHelper.applyTypeface(title, subtitle)
        }
    }

    private inner class CopyPaymentMethodListener constructor(private val method: PaymentMethod) : View.OnLongClickListener {

        @TargetApi(11)
        override fun onLongClick(v: View): Boolean {
            try {
                val clipboard = context
                    .getSystemService(Context.CLIPBOARD_SERVICE)as? ClipboardManager
                // Copies the method id as plain text under a fixed label.
                val clip = ClipData.newPlainText("Payment method", method.id.toString())
                clipboard?.setPrimaryClip(clip)
                Toast.makeText(context, context.getString(R.string.payment_method_copied), Toast.LENGTH_SHORT).show()
            } catch (throwable: Throwable) {
                throwable.printStackTrace()
            }

            // Always consumes the long press, even when copying failed, so no normal click
            // follows.
            return true
        }
    }

    /**
     * Callbacks run on row taps for active methods and on info-button taps when selection is
     * enabled.
     */
    interface Listener {

        fun onMethodClick(method: PaymentMethod)

        fun onInfoClick(method: PaymentMethod)
    }
}
