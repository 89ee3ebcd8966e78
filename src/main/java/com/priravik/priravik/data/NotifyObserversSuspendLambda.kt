/*
 * When invoked, passes the stored data section to the given observer's onDataChanged.
 */
package com.priravik.priravik.data

import com.priravik.priravik.data.DataSection

class NotifyObserversSuspendLambda(
    val section: DataSection,
    val outer: NewLocalDataSourceImpl,
    val observerEntry: Any,
    val observer: DataObserver
) {

    suspend operator fun invoke() {
        observer.onDataChanged(section)
    }
}
