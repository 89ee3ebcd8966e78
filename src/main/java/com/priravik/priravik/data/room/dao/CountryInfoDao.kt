/*
 * Declares country-info storage: counts, reads, bulk inserts returning List<Long> and deletes
 * returning Int, for both CountryInfoWrapper and CountryWrapper rows.
 */
package com.priravik.priravik.data.room.dao

interface CountryInfoDao {

    fun getCountryInfoCount(): Int

    fun getAllCountryInfos(): List<CountryInfoWrapper>

    fun insertAllCountryInfo(list: List<CountryInfoWrapper>): List<Long>

    fun insertAll(list: List<CountryWrapper>?): List<Long>

    fun getAllCountryInfoEntities(): List<CountryWrapper>

    fun getCountryInfoEntityCount(): Int

    fun deleteAllCountryInfo(): Int

    fun deleteAll(): Int
}
