/*
 * Empty marker interface, implemented by TrackerHolder, with no members.
 */
package com.priravik.priravik.analytics

interface TrackerMarker
