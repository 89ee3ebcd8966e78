/*
 * A RecyclerView adapter that shows one editable text field per DebugField and writes edits
 * straight back into its list. Each bound row gets a hint made of the item's name and value type,
 * plus a text watcher that stores typed text into the item's value. copyItems therefore returns
 * the items with their edits, and addItems appends items and redraws every row.
 */
package com.priravik.priravik.feature.debug

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.priravik.base.R
import ru.priravik.tools.AbsTextWatcher

/**
 * The caller's list is stored as it is, so additions and edits also show through the caller's
 * reference.
 */
class DebugFieldsAdapter(private val items: MutableList<DebugField>) :
    RecyclerView.Adapter<DebugFieldsAdapter.FieldViewHolder>() {

    fun addItems(list: List<DebugField>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * Only the list is new; it holds the same DebugField objects, so later edits still reach them.
     */
    fun copyItems(): List<DebugField> {
        return items.toList()
    }

    class FieldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * findViewById returns null when the layout lacks the id, so every use goes through ?.
         */
        val valueLayout: TextInputLayout? = itemView.findViewById(R.id.tilValue)
        val valueInput: TextInputEditText? = itemView.findViewById(R.id.etValue)
        var valueWatcher: AbsTextWatcher? = null
    }

    override fun onBindViewHolder(holder: FieldViewHolder, position: Int) {
        val item = items[position]

        holder.valueLayout?.hint = "${item.name} (${item.valueType})"

        // The old watcher must be removed before setText; otherwise this text would be written
        // into the item this recycled holder showed before.
        holder.valueWatcher?.let { holder.valueInput?.removeTextChangedListener(it) }
        holder.valueInput?.setText(item.value)
        val watcher = object : AbsTextWatcher() {
            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                items[position].value = p0.toString()
            }
        }
        holder.valueWatcher = watcher
        holder.valueInput?.addTextChangedListener(watcher)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FieldViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_debug_edit_field, parent, false)
        return FieldViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
