package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class TariffCategory(
    @SerializedName("Id") val id: Long? = null,
    @SerializedName("Name") val name: String = "",
    @SerializedName("SubTitle") val subtitle: String = "",
    @SerializedName("Code") val code: String = "CAR",
    @SerializedName("Tariffs") var tariffs: List<Tariff> = mutableListOf(),
    @SerializedName("MultiTariffsEnabled") val multiTariffsEnabled: Boolean = false
) : StructBase() {
    /**
     * first() throws NoSuchElementException when tariffs is empty, so callers must ensure at least
     * one tariff.
     */
    fun getFirstTariff() = tariffs.first()

    /**
     * code defaults to "CAR" when absent and is passed unchanged.
     */
    fun getCodeValue() = VehicleTypeIcons.getVehicleIcon(code)
}
