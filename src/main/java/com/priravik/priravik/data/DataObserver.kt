/*
 * Callback through which code is told that one DataSection's stored data changed.
 */
package com.priravik.priravik.data

interface DataObserver {

    fun onDataChanged(section: DataSection)

}
