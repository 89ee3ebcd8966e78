/*
 * Calls the confirm-driver screen makes to load, refresh, accept and stop tracking an order.
 */
package com.priravik.priravik.feature.confirm_driver

interface ConfirmDriverPresenter {
    fun startUpdates()
    fun loadOrder()
    fun attachView(view: ConfirmDriverView)
    fun refreshStatus()
    fun refreshOrder()
    fun acceptOrder()
    fun detachView()
    fun cancelUpdates()
}
