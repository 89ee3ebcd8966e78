/*
 * Holds one country's record, which Gson fills from keys such as "MCC" and "Cities", and passes it
 * between Android components as a Parcelable. writeToParcel writes the fields in a fixed order,
 * and CountryCreator reads them back in exactly that order, so adding or reordering a field means
 * changing both sides together. equals, hashCode and toString cover all eight constructor
 * properties, including the mutable info.
 */
package com.priravik.priravik.struct

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class Country(
    @SerializedName("MCC")
    val mcc: String? = null,
    @SerializedName("CountryCode")
    val countryCode: String? = null,
    @SerializedName("Name")
    val name: String? = null,
    @SerializedName("Locale")
    val locale: String? = null,
    @SerializedName("Cities")
    val cities: List<City> = emptyList(),
    @SerializedName("ID")
    val id: Int? = null,
    @SerializedName("CurrencyCode")
    val currencyCode: String? = null,
    var info: CountryInfo? = null
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with (parcel) {
            writeString(mcc)
            writeString(countryCode)
            writeString(name)
            writeString(locale)
            // The list is prefixed by its size so the reader knows how many City records follow;
            // an empty list writes only the 0.
            writeInt(cities.size)
            for (i in cities) {
                i.writeToParcel(this, 0)
            }
            // Nullable values use a presence flag: 1 followed by the value, or a lone 0 for null.
            // For example, id=7 writes 1 then 7, and id=null writes only 0.
            id?.let {
                writeInt(1)
                writeInt(it)
            } ?: writeInt(0)

            writeString(currencyCode)
            // After its flag, info writes its own fields inline with no length, so CountryInfo's
            // read order must also match its write order.
            info?.let {
                writeInt(1)
                it.writeToParcel(this, 0)
            } ?: writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Country) return false
        if (mcc != other.mcc) return false
        if (countryCode != other.countryCode) return false
        if (name != other.name) return false
        if (locale != other.locale) return false
        if (cities != other.cities) return false
        if (id != other.id) return false
        if (currencyCode != other.currencyCode) return false
        if (info != other.info) return false
        return true
    }

    override fun hashCode(): Int {
        var result = mcc?.hashCode() ?: 0
        result = 31 * result + (countryCode?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (locale?.hashCode() ?: 0)
        // With every field null and cities empty, the empty list hashes to 1, and the three
        // remaining multiplications by 31 give a final hash of 29791.
        result = 31 * result + cities.hashCode()
        result = 31 * result + (id?.hashCode() ?: 0)
        result = 31 * result + (currencyCode?.hashCode() ?: 0)
        result = 31 * result + (info?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Country(mcc=$mcc, countryCode=$countryCode, name=$name, locale=$locale, cities=$cities, id=$id, currencyCode=$currencyCode, info=$info)"
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Country> = CountryCreator()
    }

    class CountryCreator : Parcelable.Creator<Country> {
        override fun createFromParcel(parcel: Parcel): Country {
            with(parcel) {
                val mcc = readString()
                val countryCode = readString()
                val name = readString()
                val locale = readString()

                val citiesSize = readInt()
                // The capacity comes from the stored count, and the loop reads exactly that many
                // City records before moving on to the id flag.
                val cities = ArrayList<City>(citiesSize)
                for (i in 0 until citiesSize) {
                    cities.add(City.CREATOR.createFromParcel(this))
                }

                // The flag is read first, and the id itself follows only when the flag is nonzero.
                val id = if (readInt() == 0) null else readInt()

                val currencyCode = readString()

                val info = if (readInt() == 0) null else CountryInfo.CREATOR.createFromParcel(this)

                return Country(mcc, countryCode, name, locale, cities, id, currencyCode, info)
            }
        }

        override fun newArray(size: Int): Array<Country?> = arrayOfNulls(size)
    }
}
