/*
 * Describes a Gson-parsed tariff category with its list of tariffs, a vehicle code defaulting to
 * "CAR" and two derived values.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

class TariffCategory(
    @SerializedName("Id") val id: Long? = null,
    @SerializedName("Name") val name: String = "",
    @SerializedName("SubTitle") val subTitle: String = "",
    @SerializedName("Code") val code: String = "CAR",
    @SerializedName("Tariffs") var tariffs: List<Tariff> = mutableListOf(),
    @SerializedName("MultiTariffsEnabled") val isMultiTariffsEnabled: Boolean = false
) : StructBase() {
    /**
     * first() throws NoSuchElementException when tariffs is empty, which is the default.
     */
    val firstTariff get() = tariffs.first()

    val codeValue get() = VehicleTypeIcons.getVehicleIcon(code)
}
