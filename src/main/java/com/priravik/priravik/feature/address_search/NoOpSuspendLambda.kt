package com.priravik.priravik.feature.address_search

/**
 * Intentionally empty; usable wherever a suspend block is required.
 */
internal suspend fun noOpSuspendLambda() {
    // This function should do nothing.
}
