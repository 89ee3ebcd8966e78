package com.priravik.priravik.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.facebook.shimmer.ShimmerFrameLayout
import com.priravik.base.R

class ShimmerPriravikLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShimmerFrameLayout(context, attributeSet, defStyleAttr) {
    companion object {
        const val ITEM_TYPE_FAVORITE = 0
        const val ITEM_TYPE_FEEDBACK = 1
        const val ITEM_TYPE_CITY = 2
        const val ITEM_TYPE_TARIFF_CATEGORY = 3
        const val ITEM_TYPE_TRIP = 4
        const val ITEM_TYPE_NOTIFICATION = 5
    }

    /*
     * itemType - it's a type of desired item from above constants
     * numOfItems - it's a number of items which you want to create for image placeholder
     * container - it's a layout where you want to inflate item, you can pass *null* if you don't
     * have
     */
    fun inflatePlaceholders(itemType: Int, numOfItems: Int = 7, container: ViewGroup? = null) {
        // Unknown item types return without inflating anything.
        val layout = when (itemType) {
            ITEM_TYPE_FAVORITE -> R.layout.favorite_placeholder
            ITEM_TYPE_FEEDBACK -> R.layout.feedback_placeholder
            ITEM_TYPE_CITY -> R.layout.city_placeholder
            ITEM_TYPE_TARIFF_CATEGORY -> R.layout.tariff_category_placeholder
            ITEM_TYPE_TRIP -> R.layout.trip_placeholder
            ITEM_TYPE_NOTIFICATION -> R.layout.notification_placeholder
            else -> return
        }
        // Each call adds another numOfItems copies; earlier placeholders are never cleared. With a
        // null container, nothing is attached.
        repeat(numOfItems) { _ ->
            inflate(context, layout, container)
        }
    }
}
