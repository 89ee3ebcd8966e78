/*
 * Provider lifecycle: SUSPENDED marks a started provider whose source was disabled.
 */
package com.priravik.priravik.location

enum class ProviderState {
    STOPPED, STARTED, SUSPENDED
}
