// Stands in for the company's server: the small fixed data set of the local replacement in
// stubs/server (countries, cities, tariffs, services, streets and places, drivers). Server.kt
// tells the protocol; State.kt holds what changes.
package server

class CountryData(val id: Int, val code: String, val mcc: String, val name: String, val locale: String,
                  val currency: String, val sign: String)

class CityData(val id: Int, val countryId: Int, val name: String, val region: String, val lat: Double, val lon: Double,
               /** prices of the tariffs below are in roubles; this turns them into the country's currency */
               val factor: Double)

class ServiceData(val id: Int, val name: String, val price: Double)

class TariffData(val classId: Int, val categoryId: Long, val code: String, val name: String, val base: Double,
                 val perKm: Double, val perMin: Double, val min: Double, val services: List<Int>,
                 val carriers: List<Int>, val taximeter: Boolean = false, val description: String,
                 /** the points the form asks for (struct RouteMeta), or none: a pick-up, a destination and stops */
                 val routeMeta: Map<String, Any>? = null)

class CarrierData(val id: Int, val name: String, val factor: Double)

/** A street: its houses 1..houses lie evenly from (lat1, lon1) to (lat2, lon2). */
class StreetData(val id: Int, val cityId: Int, val name: String, val lat1: Double, val lon1: Double,
                 val lat2: Double, val lon2: Double, val houses: Int)

/** A named place (airport, station) at a house of a street, with the points where a driver meets a rider. */
class PlaceData(val id: Int, val name: String, val streetId: Int, val house: String, val lat: Double, val lon: Double,
                val meetPoints: List<String>)

/** One address the geocoder knows: a house, or a named place. */
class Addr(val id: Int, val streetId: Int, val street: String, val house: String, val cityId: Int,
           val lat: Double, val lon: Double, val place: String? = null, val meetPoints: List<String> = emptyList())

class Driver(val id: Long, val cityId: Int, val name: String, val car: String, val color: String, val number: String,
             val phone: String, val classId: Int, var lat: Double, var lon: Double, var busy: Boolean = false)

object Data {
    val countries = listOf(
        CountryData(1, "RU", "250", "Russia", "ru", "RUB", "₽"),
        CountryData(2, "KZ", "401", "Kazakhstan", "kk", "KZT", "₸"),
    )

    val cities = listOf(
        CityData(1, 1, "Moscow", "Moscow", 55.7558, 37.6173, 1.0),
        CityData(2, 1, "Saint Petersburg", "Saint Petersburg", 59.9343, 30.3351, 0.9),
        CityData(3, 2, "Almaty", "Almaty Region", 43.2383, 76.9456, 5.0),
    )

    val services = listOf(
        ServiceData(10, "Child seat", 150.0),
        ServiceData(11, "Pet", 100.0),
        ServiceData(12, "Large luggage", 120.0),
        ServiceData(13, "To the door", 100.0),
    )

    val carriers = listOf(CarrierData(1, "City Taxi", 1.0), CarrierData(2, "Avto Plus", 0.9))

    val categories = listOf(1L to "Taxi", 2L to "Delivery")

    val tariffs = listOf(
        TariffData(1, 1, "econom", "Economy", 99.0, 12.0, 6.0, 199.0, listOf(10, 11), listOf(1, 2),
            description = "Everyday rides in a compact car"),
        TariffData(2, 1, "comfort", "Comfort", 149.0, 16.0, 8.0, 299.0, listOf(10, 11, 12), listOf(1, 2),
            description = "Newer cars with more legroom"),
        TariffData(3, 1, "business", "Business", 299.0, 28.0, 14.0, 599.0, listOf(10, 11, 12), listOf(1),
            description = "Executive cars and top-rated drivers"),
        TariffData(5, 1, "hourly", "By the hour", 0.0, 0.0, 12.0, 720.0, listOf(10), listOf(1, 2), taximeter = true,
            description = "A car at your disposal, paid by the minute; the destination is optional"),
        TariffData(4, 2, "COURIER_NEW", "Courier", 129.0, 14.0, 5.0, 249.0, listOf(13), listOf(1),
            description = "A courier takes a parcel across the city", routeMeta = mapOf("MaxPoints" to 3, "Points" to listOf(
                mapOf("Type" to "point", "Title" to "Pick-up", "GeoPoint" to 1, "Required" to 1, "MeetHint" to "Sender"),
                mapOf("Type" to "point", "Title" to "Delivery address", "Required" to 1, "MeetHint" to "Recipient"),
                mapOf("Type" to "delivery", "Title" to "What to deliver", "IconType" to "courier",
                    "MeetHint" to "What the courier takes, its size and weight")))),
    )

    val streets = listOf(
        StreetData(101, 1, "Tverskaya ulitsa", 55.7571, 37.6143, 55.7705, 37.5953, 24),
        StreetData(102, 1, "Arbat", 55.7520, 37.5990, 55.7465, 37.5870, 12),
        StreetData(103, 1, "Leninsky prospekt", 55.7270, 37.6080, 55.6760, 37.5310, 20),
        StreetData(104, 1, "Prospekt Mira", 55.7760, 37.6330, 55.8270, 37.6390, 20),
        StreetData(105, 1, "Kutuzovsky prospekt", 55.7490, 37.5650, 55.7330, 37.5010, 15),
        StreetData(106, 1, "Ulitsa Petrovka", 55.7600, 37.6180, 55.7690, 37.6140, 8),
        StreetData(107, 1, "Mezhdunarodnoye shosse", 55.9700, 37.4200, 55.9600, 37.4500, 3),
        StreetData(108, 1, "Komsomolskaya ploshchad", 55.7760, 37.6540, 55.7730, 37.6580, 3),
        StreetData(301, 2, "Nevsky prospekt", 59.9367, 30.3154, 59.9316, 30.3600, 30),
        StreetData(302, 2, "Liteyny prospekt", 59.9355, 30.3480, 59.9480, 30.3490, 12),
        StreetData(303, 2, "Moskovsky prospekt", 59.9160, 30.3180, 59.8510, 30.3210, 20),
        StreetData(304, 2, "Pulkovskoye shosse", 59.8300, 30.3250, 59.8000, 30.2650, 41),
        StreetData(501, 3, "Prospekt Abaya", 43.2400, 76.9000, 43.2400, 76.9600, 20),
        StreetData(502, 3, "Ulitsa Dostyk", 43.2620, 76.9570, 43.2200, 76.9600, 15),
        StreetData(503, 3, "Ulitsa Mailina", 43.3500, 77.0300, 43.3520, 77.0420, 2),
    )

    val places = listOf(
        PlaceData(201, "Sheremetyevo Airport, Terminal B", 107, "1", 55.9726, 37.4146,
            listOf("Terminal B, arrivals, exit 3", "Terminal B, departures, gate 1")),
        PlaceData(202, "Kazansky railway station", 108, "2", 55.7737, 37.6566, listOf("Main entrance", "Suburban trains exit")),
        PlaceData(203, "Bolshoi Theatre", 106, "1", 55.7601, 37.6186, emptyList()),
        PlaceData(401, "Pulkovo Airport", 304, "41", 59.8003, 30.2625, listOf("Arrivals, exit 1", "Departures, level 2")),
        PlaceData(402, "Moskovsky railway station", 301, "85", 59.9301, 30.3622, listOf("Main hall", "Ligovsky exit")),
        PlaceData(601, "Almaty International Airport", 503, "2", 43.3521, 77.0405, listOf("International arrivals", "Domestic arrivals")),
    )

    /** Every house of every street, then the places; AddressID is street id * 1000 + house, or 900000 + place id. */
    val addresses: List<Addr> = streets.flatMap { s ->
        (1..s.houses).map { h ->
            val f = if (s.houses == 1) 0.0 else (h - 1).toDouble() / (s.houses - 1)
            Addr(s.id * 1000 + h, s.id, s.name, h.toString(), s.cityId, s.lat1 + (s.lat2 - s.lat1) * f, s.lon1 + (s.lon2 - s.lon1) * f)
        }
    } + places.map { p ->
        val s = streets.first { it.id == p.streetId }
        Addr(900000 + p.id, s.id, s.name, p.house, s.cityId, p.lat, p.lon, p.name, p.meetPoints)
    }

    private val names = listOf("Ivan Petrov", "Sergey Volkov", "Aidar Nurlanov", "Oleg Smirnov", "Pavel Orlov",
        "Timur Kasymov", "Nikolai Belov")
    private val cars = listOf("Kia Rio" to "white", "Hyundai Solaris" to "silver", "Skoda Octavia" to "black",
        "Toyota Camry" to "grey", "Mercedes-Benz E-Class" to "black", "Lada Largus" to "blue", "Volkswagen Polo" to "red")
    private val classes = listOf(1, 1, 2, 2, 3, 4, 5)

    /** Seven drivers a city, around its centre. */
    fun drivers(): List<Driver> = cities.flatMap { c ->
        classes.mapIndexed { i, cls ->
            val angle = i * 2 * Math.PI / classes.size
            val r = 0.01 + 0.004 * i
            Driver(c.id * 100L + i, c.id, names[(i + c.id) % names.size], cars[i].first, cars[i].second,
                "A%03d%s".format(100 + c.id * 10 + i, listOf("BC", "KM", "OX")[c.id - 1]),
                "+7 900 %03d-%02d-%02d".format(c.id * 100 + i, i * 7, 10 + i), cls,
                c.lat + r * Math.sin(angle), c.lon + r * Math.cos(angle) * 1.6)
        }
    }
}
