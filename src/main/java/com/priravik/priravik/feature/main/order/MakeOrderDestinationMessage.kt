/*
 * Builds a prompt about the destination point and shows it in dialog 110.
 */
package com.priravik.priravik.feature.main.order

import com.priravik.base.R
import com.priravik.priravik.struct.route_meta.PointMeta
import java.util.Locale

internal class MakeOrderDestinationMessage(val coroutine: MakeOrderCoroutine, val selection: Pair<*, PointMeta?>) {

    suspend operator fun invoke(view: OrderView2) {
        val context = coroutine.presenter.context
        // With no point selected, the generic destination prompt is used. A selected point with a
        // null or blank address is asked for by its lowercased title. Otherwise the message is
        // null.
        val message: String? = if (selection.second == null) {
            context?.getString(R.string.SelectDestinationMsg)
        } else {
            selection.second?.takeIf { pm -> pm.address.isNullOrBlank() }?.let{ pm ->
                context?.getString(R.string.SelectPoint, pm.title?.lowercase(Locale.getDefault()) ?: "")
            }
        }
        view.showDialog(110, message)
    }
}
