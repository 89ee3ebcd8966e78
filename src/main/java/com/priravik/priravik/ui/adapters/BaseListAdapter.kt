/*
 * Base for spinner-style list adapters whose subclasses supply two view builders, one for
 * drop-down rows and one for the collapsed item. When useDropDown is set, the collapsed item is
 * built by the drop-down builder as well. Every drop-down view hides the platform "topPanel" view
 * in its window, at most once per root view: a tag marks roots that are already done. The id
 * lookup result is kept in the companion and shared by all adapters, and any error while hiding is
 * swallowed.
 */
package com.priravik.priravik.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.priravik.base.R
import ru.priravik.tools.HandlerExtension

/**
 * items must not be null, since the !! throws before the adapter is built.
 */
abstract class BaseListAdapter<T>(_context: Context, private val items: List<T>?, private val useDropDown: Boolean) : ArrayAdapter<T>(_context, 0, items!!) {

    protected val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = createDropDownView(position, convertView, parent)
        // Runs on every drop-down row, but the tag check in hideTopPanel makes the work happen
        // once per window.
        hideDeferred(view, parent)
        return view
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return if (useDropDown) {
            getDropDownView(position, convertView, parent)
        } else createItemView(position, convertView, parent)
    }

    protected abstract fun createDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View

    protected abstract fun createItemView(position: Int, convertView: View?, parent: ViewGroup?): View

    companion object {
        /**
         * With no parent the view may not be attached yet, so the hide is posted to run later,
         * when rootView can reach the window root; with a parent it runs at once.
         */
        private fun hideDeferred(view: View, d: ViewGroup?) {
            if (d == null) {
                HandlerExtension.post { hideTopPanel(view) }
            } else {
                hideTopPanel(d)
            }
        }

        // Hides the system title panel of the dialog window once per root view
        private fun hideTopPanel(v: View) {
            try {
                val view = v.rootView
                if (view != null) {
                    if (view.getTag(R.attr.hidden_title_tag) == null) {
                        view.setTag(R.attr.hidden_title_tag, Any())
                        // topPanelId is -1 before the lookup and 0 when getIdentifier found no
                        // such id, so a failed lookup is never repeated.
                        if (topPanelId != 0) {
                            if (topPanelId == -1) {
                                topPanelId = view.getContext().getResources().getIdentifier("topPanel", "id", "android")
                            }
                            if (topPanelId != 0) {
                                view.findViewById<View>(topPanelId)?.setVisibility(View.GONE)
                            }
                        }
                    }
                }
            } catch (ignored: Throwable) {
            }

        }

        /**
         * Shared lookup state for all instances: -1 means not looked up yet, 0 means not found,
         * and any other value is the resolved id.
         */
        private var topPanelId = -1
    }
}
