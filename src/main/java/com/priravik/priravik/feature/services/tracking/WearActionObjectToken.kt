/*
 * Gson type token that keeps WearAction<Any> available despite erasure.
 */
package com.priravik.priravik.feature.services.tracking

import com.google.gson.reflect.TypeToken
import com.priravik.shared.WearAction

class WearActionObjectToken: TypeToken<WearAction<Any>>()
