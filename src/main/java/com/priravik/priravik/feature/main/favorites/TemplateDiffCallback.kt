/*
 * DiffUtil callback that compares an old and a new snapshot of favorite templates, so that a
 * RecyclerView can update only the rows that differ.
 */
package com.priravik.priravik.feature.main.favorites

import androidx.recyclerview.widget.DiffUtil
import com.priravik.priravik.struct.Template

class TemplateDiffCallback(
    private val mOldItems: List<Template?>,
    private val mNewItems: List<Template?>
) : DiffUtil.Callback() {

    /**
     * Two null slots count as the same item, and a null never matches a non-null one; otherwise
     * identity is the template id.
     */
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val s1 = mOldItems[oldItemPosition]
        val s2 = mNewItems[newItemPosition]

        if (s1 == null && s2 == null) return true
        if (s1 == null || s2 == null) return false

        return s1.id == s2.id
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val s1 = mOldItems[oldItemPosition]
        val s2 = mNewItems[newItemPosition]

        if (s1 == null && s2 == null) return true
        if (s1 == null || s2 == null) return false

        // Content equality uses Template's equals, so the same id with differing fields is
        // reported as a changed row.
        return s1 == s2
    }

    override fun getNewListSize(): Int {
        return mNewItems.size
    }

    override fun getOldListSize(): Int {
        return mOldItems.size
    }
}
