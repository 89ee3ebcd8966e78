/*
 * Holds the user's profile fields as Gson reads them, and can also be built from an AppConfig; the
 * two hide flags are transient, so Gson skips them.
 */
package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName
import com.priravik.priravik.struct.config.AppConfig

data class ProfileResponse(
    @SerializedName("Surname")
    var surname : String ? = null,
    @SerializedName("Name")
    var name : String ? = null,
    @SerializedName("Patronymic")
    var patronymic : String ? = null,
    @SerializedName("Birth")
    var birth : String ? = null,
    @SerializedName("Email")
    var email : String ? = null,
    @SerializedName("EmailSubscription")
    var emailSubscription : Int ? = null,
    @SerializedName("IdentityCard")
    var identityCard : String ? = null,
    @SerializedName("Sex")
    var sex : String ? = null,
    @SerializedName("SexName")
    var sexName : String ? = null,
    @SerializedName("EmergencyScreen")
    var emergencyScreen : Boolean ? = null,
    @Transient
    var hideSurname : Boolean = false,
    @Transient
    var hidePatronymic : Boolean = false,
) {
    /**
     * Copies six fields from the config, leaves identity card, sex and emergency fields null, and
     * sets each hide flag only when the config value is exactly 1.
     */
    constructor(loginResponse: AppConfig) : this(
        loginResponse.surname,
        loginResponse.name,
        loginResponse.patronymic,
        loginResponse.birth,
        loginResponse.email,
        loginResponse.emailSubscription,
        null,
        null,
        null,
        null,
        loginResponse.hideSurname == 1,
        loginResponse.hidePatronymic == 1
    )

    /**
     * Joins the non-blank parts with spaces, so surname A, name B and no patronymic give "A B "
     * with a trailing space; all blank gives an empty string.
     */
    fun getFullName(): String {
        val sb = StringBuilder()
        if (!surname.isNullOrBlank()) {
            sb.append(surname)
            sb.append(" ")
        }
        if (!name.isNullOrBlank()) {
            sb.append(name)
            sb.append(" ")
        }
        if (!patronymic.isNullOrBlank()) {
            sb.append(patronymic)
        }
        return sb.toString()
    }

    fun hasName() : Boolean = !name.isNullOrBlank()

}
