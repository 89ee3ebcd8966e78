/*
 * Callbacks a picker reports through: account updates, chosen photos, errors, a selected city with
 * its restriction flag, and dismissal.
 */
package com.priravik.priravik.interactor

import android.net.Uri
import com.priravik.priravik.struct.City

interface CityPickerListener {
    fun onAccountUpdated(title: String, text: String)
    fun onPhotoSelected(key: String, picturePreview: Uri?)
    fun onError(exception: Exception)
    fun onCitySelected(city: City, isRestricted: Boolean)
    fun onDismiss()
}
