/*
 * Highlights map objects near a position. It finds those within 300 of pos and checks whether the
 * set differs from addressGroups. If it does, it replays a 300 ms colour animation over them, from
 * the light accent to the selected accent. addressGroups is then replaced by the new objects, so
 * the next call compares against this one.
 */
package com.priravik.priravik.feature.address_search

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.carto.core.MapPos
import com.carto.datasources.LocalVectorDataSource
import com.priravik.base.R
import com.priravik.priravik.geo.MapUtils
import com.priravik.priravik.struct.MapObject
import com.priravik.priravik.util2.AppUtils

/**
 * Подсвечиваем адреса, которые показываем
 */

internal suspend fun AddressSearchActivity.highlightObjectsCoroutine(pos: MapPos) {
    // Without a map view, or when no close objects come back, nothing changes, addressGroups
    // included.
    mapView?.let { mapView ->
        val objects = MapUtils.getClosestMapObjects(mapView, pos, 300f, true,
                addressSearchPresenter.isMapMoving) ?: return

        var changed = false
        // Only a previous group missing from the new objects counts as a change; objects added to
        // an unchanged set do not, and an empty addressGroups never sets the flag here.
        for (group in addressGroups) {
            val isExists = objects.any { MapObject.isSameObject(it, group) }
            if (!isExists) {
                changed = true
                break
            }
        }

        if (!changed) {
            // An empty address layer also forces a redraw; with no layer or no
            // LocalVectorDataSource the comparison with 0L is false.
            changed = (addressVectorLayer?.dataSource as? LocalVectorDataSource)?.all?.size() == 0L
        }

        if (changed) {
            zoomAnimator?.cancel()
            zoomAnimator = null

            //reset previous state animation for highlighted objects
            drawAddressPolygons(null, 0)

            val start = ColorUtils.setAlphaComponent(
                    AppUtils.resolveThemeInt(this, R.attr.AccentLightColor,
                            ContextCompat.getColor(applicationContext, R.color.AccentLight)), 255)
            val end = ColorUtils.setAlphaComponent(
                    AppUtils.resolveThemeInt(this, R.attr.AccentSelectedColor,
                            ContextCompat.getColor(applicationContext, R.color.AccentSelected)), 255)

            zoomAnimator = ValueAnimator.ofObject(ArgbEvaluator(), start, end)

            zoomAnimator?.let {
                it.duration = 300
                it.addUpdateListener(HighlightAnimatorListener(this@highlightObjectsCoroutine, objects))
                it.start()
            }
        }

        addressGroups.clear()
        addressGroups.addAll(objects)
    }
}
