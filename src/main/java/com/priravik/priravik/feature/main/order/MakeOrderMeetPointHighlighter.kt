/*
 * Walks the point metadata of the order's first tariff and opens a comment dialog for each point
 * whose meet point is required but has no comment yet.
 */
package com.priravik.priravik.feature.main.order

internal class MakeOrderMeetPointHighlighter(val coroutine: MakeOrderCoroutine): (OrderView2?) -> Unit {

    override fun invoke(view: OrderView2?) {
        highlightMeetPoints(view)
    }

    private fun highlightMeetPoints(view: OrderView2?) {
        val order = coroutine.presenter.orderInteractor.order

        order.tariffs
            ?.firstOrNull()
            ?.routeMeta
            ?.points
            ?.withIndex()
            ?.forEach { (index, pt) ->
                val meetPoint = pt.meetPoint
                if (meetPoint != null && meetPoint.isRequired
) {
                    // Route points are matched to metadata points by index. A missing route point
                    // counts as having a blank comment, so its dialog still opens.
                    val routePoint = order.routePoints.getOrNull(index)
                    if (routePoint?.comment.isNullOrBlank()) {
                        view?.showPointCommentDialog(index)
                    }
                }
            }
    }

}
