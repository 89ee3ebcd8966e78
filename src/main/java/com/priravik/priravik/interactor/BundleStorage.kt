/*
 * Contract for storing optional Bundles under string keys and opening screens with them.
 */
package com.priravik.priravik.interactor

import android.os.Bundle

interface BundleStorage {
    fun saveBundle(key: String, bundle: Bundle?)
    fun loadBundle(key: String) : Bundle?
    fun openScreen(key: String, bundle: Bundle?)
    fun removeBundle(key: String)
}
