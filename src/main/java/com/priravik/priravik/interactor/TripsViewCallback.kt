/*
 * View callbacks for status codes and typed messages; both default to no-ops.
 */
package com.priravik.priravik.interactor

interface TripsViewCallback {

    fun onStatusCode(code: Int?) {}

    fun onMessageWithCode(type: String, code: Int?) {}
}
