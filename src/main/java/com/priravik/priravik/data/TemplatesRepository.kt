package com.priravik.priravik.data

import com.priravik.priravik.struct.Template

interface TemplatesRepository {
    /**
     * Both the list and its entries may be null.
     */
    suspend fun saveTemplates(items: MutableList<Template?>?)


    /**
     * Получает список сохраненных шаблонов.
     */
    suspend fun getTemplates(): MutableList<Template?>?

    suspend fun clearTemplates()

    /**
     * Находит шаблон по его ID.
     */
    suspend fun getTemplate(  id: Int): Template?
}
