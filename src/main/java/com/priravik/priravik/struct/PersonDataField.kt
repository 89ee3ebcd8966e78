package com.priravik.priravik.struct

import com.google.gson.annotations.SerializedName

/**
 * Each constant reads either its capitalized or its lowercase JSON name. Serialization always
 * writes the capitalized value.
 */
enum class PersonDataField {
    @SerializedName(value = "Surname", alternate = ["surname"])
    SURNAME,

    @SerializedName(value = "Name", alternate = ["name"])
    NAME,

    @SerializedName(value = "Patronymic", alternate = ["patronymic"])
    PATRONYMIC,

    @SerializedName(value = "IdentityCard", alternate = ["identityCard"])
    IDENTITY_CARD,

    /**
     * The alternate is the lowercase name, so both "Birth" and "birth" map to this constant.
     */
    @SerializedName(value = "Birth", alternate = ["birth"])
    BIRTH,

    @SerializedName(value = "Email", alternate = ["email"])
    EMAIL
}
