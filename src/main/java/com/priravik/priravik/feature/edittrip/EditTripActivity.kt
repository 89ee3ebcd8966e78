package com.priravik.priravik.feature.edittrip

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.priravik.priravik.struct.RoutePointResponse
import com.priravik.priravik.ui.adapters.RoutePointAdapter

class EditTripActivity {
    internal class RoutePointResultCallback(private val editTripActivity: EditTripActivity) :
        ActivityResultCallback<ActivityResult> {
        override fun onActivityResult(result: ActivityResult) {
            // Only successful results are handled; any other result code is ignored.
            if (result.resultCode == Activity.RESULT_OK) {
                // Without result data there is no point index either, so nothing is updated or
                // scrolled.
                val it = result.data ?: return
                val routePoint = it.getParcelableExtra<RoutePointResponse>("address")
                if (routePoint != null) {
                    // A missing "point" extra reaches setRoutePoint as -1.
                    editTripActivity.setRoutePoint(it.getIntExtra("point", -1), routePoint)
                }
                // The scroll is posted even when no address came back, and only if routeRecycler
                // exists; it runs 250 ms later, after setRoutePoint.
                editTripActivity.routeRecycler?.postDelayed(ScrollToPointRunnable(it, this), 250L)
            }
        }

        // Runs after the delay and moves the adapter to the point index passed with the result
        internal class ScrollToPointRunnable(
            private val intent: Intent,
            private val callback: RoutePointResultCallback
        ) : Runnable {
            override fun run() {
                // Editability is checked when the runnable runs, not when it was posted.
                if (callback.editTripActivity.presenter.isEditable()) {
                    val adapter: RoutePointAdapter? = callback.editTripActivity.routePointAdapter
                    // A missing "point" extra scrolls with index -1.
                    adapter?.scrollToPoint(intent.getIntExtra("point", -1))
                }
            }
        }
    }

    // Copies the size of the given layout params into centered LinearLayout params without margins
    internal object CenterLayoutParams : Function1<ViewGroup.LayoutParams?, ViewGroup.LayoutParams?> {
        override fun invoke(layoutParams: ViewGroup.LayoutParams?): ViewGroup.LayoutParams? {
            // Null in gives null out.
            if (layoutParams != null) {
                val layoutParams2 =
                    LinearLayout.LayoutParams(layoutParams.width, layoutParams.height)
                layoutParams2.gravity = Gravity.CENTER
                // Margins of the source params are never carried over, only width and height.
                layoutParams2.leftMargin = 0
                layoutParams2.topMargin = 0
                layoutParams2.rightMargin = 0
                layoutParams2.bottomMargin = 0
                return layoutParams2
            }
            return null
        }
    }
}
