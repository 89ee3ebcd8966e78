package com.priravik.priravik.api.hosts

import com.priravik.priravik.struct.City

data class HostsOptions(var currentCity: City? = null, var targetCity: City? = null) {

    /**
     * These change this instance and return it for chaining. Because it is a data class,
     * equals and hashCode change too.
     */
    fun currentCity(city: City?): HostsOptions {
        currentCity = city
        return this
    }

    fun targetCity(city: City?): HostsOptions {
        targetCity = city
        return this
    }
}
