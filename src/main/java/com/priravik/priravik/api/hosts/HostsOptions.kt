package com.priravik.priravik.api.hosts

import com.priravik.priravik.struct.City

data class HostsOptions(private var currentCity: City? = null, private var targetCity: City? = null) {

    fun getCurrentCity(): City? = currentCity
    fun getTargetCity(): City? = targetCity

    /**
     * The setters change this instance and return it for chaining. Because it is a data class,
     * equals and hashCode change too.
     */
    fun setCurrentCity(city: City?): HostsOptions {
        currentCity = city
        return this
    }

    fun setTargetCity(city: City?): HostsOptions {
        targetCity = city
        return this
    }
}
