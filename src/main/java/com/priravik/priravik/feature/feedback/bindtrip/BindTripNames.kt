package com.priravik.priravik.feature.feedback.bindtrip

import com.priravik.priravik.struct.status.Status

// The bind-trip screen reads these under the names below; each forwards to the declared member.

val BindTripPresenter.trips: List<Status> get() = getTrips()
