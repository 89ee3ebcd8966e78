package com.priravik.priravik.api.hosts

/**
 * The options set here supply the city parameters for each ping. clear drops both the options and
 * the active host.
 */
interface HostsRepository {

    /**
     * Определить оптимальный хост из переданного списка {@link setHosts}.
     */
    suspend fun getActiveHost(): String?

    /**
     * @param hosts Список хостов
     */
    fun setHosts(hosts: Set<String>)

    /**
     * Передать значение параметров текущей и запрашиваемой геолокаций
     * @param options Опции для передачи в параметрах запроса к {@link CommonApi::ping}
     */
    fun setOptions(options: HostsOptions?)

    /**
     * Стереть все настройки и активный хост
     */
    fun clear()
}
