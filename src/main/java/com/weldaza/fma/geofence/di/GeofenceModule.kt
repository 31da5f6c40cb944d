/*
 * Koin module that gives a new EventUriProvider on each request, its dependency resolved from the
 * graph.
 */
package com.weldaza.fma.geofence.di

import events.EventUriProvider
import org.koin.dsl.module

/**
 * The geofence check-in's notifications: the link a review notification opens.
 */
val geofenceModule = module {
    factory { EventUriProvider(get()) }
}
