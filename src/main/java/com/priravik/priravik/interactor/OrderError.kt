/*
 * Order check results, each paired with an integer code kept in error; OK is 100 and NEED_TO_PAY
 * is 200.
 */
package com.priravik.priravik.interactor

enum class OrderError(val error: Int) {
    POINT_EMPTY(0),
    POINT_COMMENT_EMPTY(1),
    TARIFF_NOT_SET(2),
    OTHER_PHONE_INVALID(4),
    ORDER_COMMENT_EMPTY(5),
    SUGGEST_OPTION(6),
    REQUIRED_OPTION(7),
    INVALID_VALUE_OPTIONS(8),
    OK(100),
    NEED_TO_PAY(200)
}
