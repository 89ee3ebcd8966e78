package com.priravik.priravik.api.hosts

import com.priravik.priravik.struct.City
import io.ktor.client.statement.HttpResponse

/**
 * Implementations report an unreachable host as null rather than throwing.
 */
interface CommonApi {

    /**
     * Проверить доступность хоста
     * @param host Адрес хоста
     * @param currentCity Текущий город
     * @param targetCity Целевой город
     * @return Ответ хоста либо null если хост недоступен
     */
    suspend fun ping(host: String, currentCity: City? = null, targetCity: City? = null): HttpResponse?
}
