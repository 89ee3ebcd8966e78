/*
 * Lifecycle states of an order sent to the view's onChangeOrderState.
 */
package com.priravik.priravik.feature.main.order

enum class OrderState {
    CREATING,
    CANCELLED,
    CREATED,
}
