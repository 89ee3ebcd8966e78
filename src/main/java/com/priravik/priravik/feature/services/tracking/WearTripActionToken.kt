/*
 * Gson type token that keeps the WearAction<WearTrip> type for deserializing.
 */
package com.priravik.priravik.feature.services.tracking

import com.google.gson.reflect.TypeToken
import com.priravik.shared.WearAction
import com.priravik.shared.WearTrip

class WearTripActionToken : TypeToken<WearAction<WearTrip>>()
