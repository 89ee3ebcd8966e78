/*
 * Shows review options as checkable rows followed by one free-text comment row, and reports every
 * change to a ReviewAdapterCallback. The adapter keeps its own copy of the checked keys and the
 * comment text. Check toggles and text edits update that copy first and then pass it to the
 * callback, while binding reads from it so that recycled rows show the current state. The comment
 * row is always at the last position, after all option rows.
 */
package com.priravik.priravik.feature.trip.review

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.priravik.base.R
import com.priravik.priravik.struct.KeyValue
import com.priravik.priravik.utils.typeface.TypefaceHelper
import com.priravik.priravik.util.DefaultValues
import ru.priravik.tools.AbsTextWatcher

class ReviewAdapter(
    private val callback: ReviewAdapterCallback,
    question: List<KeyValue>?,
    keys: HashSet<String>?,
    comment: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<KeyValue>
    private var keys: HashSet<String>
    private var comment: String
    /**
     * Copies the key set so toggles here do not change the caller's set; a null list, set or
     * comment becomes empty.
     */
    private fun update(list: List<KeyValue>?, keys: HashSet<String>?, comment: String?) {
        items = list ?: ArrayList(0)
        this.keys = if (keys == null) HashSet() else HashSet(keys)
        this.comment = comment ?: ""
    }

    // The last row holds the comment field
    override fun getItemCount(): Int {
        return items!!.size + 1
    }

    override fun getItemViewType(position: Int): Int {
        // Example: with 3 options itemCount is 4, so positions 0 to 2 are options and position 3
        // is the comment.
        return if (position == itemCount - 1) TYPE_COMMENT else TYPE_ITEM
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == TYPE_ITEM) {
            val item = items!![position]
            val itemViewHolder = holder as ReviewItemViewHolder
            itemViewHolder.textView.text = item.value
            itemViewHolder.checkBox.setChecked(keys!!.contains(item.key))
        } else if (type == TYPE_COMMENT) {
            val itemViewHolder = holder as ReviewCommentViewHolder
            itemViewHolder.editText.setText(comment)
            // Moves the cursor to the end of the restored text.
            itemViewHolder.editText.setSelection(comment!!.length)
        }
    }

    /**
     * Lets a tap anywhere on the row flip the checkbox, which then runs the checked-change
     * listener set in onCreateViewHolder.
     */
    private class ReviewItemClickListener(private val holder: ReviewItemViewHolder) : View.OnClickListener {
        override fun onClick(v: View) {
            holder.checkBox.toggle()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == TYPE_ITEM) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_review, parent, false)
            val holder = ReviewItemViewHolder(v)
            holder.itemView.setOnClickListener(ReviewItemClickListener(holder))
            holder.checkBox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    // The position is read when the change happens rather than captured at
                    // creation, because the same holder is reused for different rows. NO_POSITION
                    // covers a holder whose position is not currently known, and such a change is
                    // ignored.
                    val adapterPos = holder.bindingAdapterPosition
                    if (adapterPos != RecyclerView.NO_POSITION) {
                        val key = items!![adapterPos].key
                        if (isChecked) {
                            keys!!.add(DefaultValues.orEmpty(key))
                        } else {
                            keys!!.remove(key)
                        }
                        // The same set object is passed each time, so the callback holds a live
                        // reference that later toggles keep changing.
                        callback.onKeysChanged(keys)
                    }
                }
            })
            return holder
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_review_comment, parent, false)
            val holder = ReviewCommentViewHolder(v)
            TypefaceHelper.applyTypeface(holder.editText)
            // Fires on every keystroke and also when onBindViewHolder calls setText, so rebinding
            // the comment row reports the comment again.
            holder.editText.addTextChangedListener(object : AbsTextWatcher() {
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    comment = s.toString()
                    callback.onCommentChanged(comment)
                }
            })
            return holder
        }
    }

    class ReviewItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView

        val checkBox: CheckBox

        init {
            textView = itemView.findViewById<View>(R.id.text) as TextView
            checkBox = itemView.findViewById<View>(R.id.checkBox) as CheckBox
            TypefaceHelper.applyTypeface(textView)
        }
    }

    internal class ReviewCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val editText: EditText

        init {
            editText = itemView.findViewById<View>(R.id.review_comment) as EditText
        }
    }

    interface ReviewAdapterCallback {
        fun onKeysChanged(keys: HashSet<String>)
        fun onCommentChanged(comment: String)
    }

    companion object {
        private const val TYPE_ITEM = 1
        private const val TYPE_COMMENT = 2
    }

    /**
     * Assigns every field before calling update, as Kotlin requires non-null properties to be
     * initialized; update then overwrites them from the constructor arguments.
     */
    init {
        items = ArrayList()
        this.keys = HashSet()
        this.comment = ""
        update(question, keys, comment)
    }
}
