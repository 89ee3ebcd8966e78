/*
 * Uses reflection to read and write a class's fields by the names in their Gson SerializedName
 * annotations, so that debug string values can be pushed into an already parsed object.
 * listDebugFields reports name and type pairs for those fields, and applyDebugFields matches
 * DebugField entries against the same names. It hands each string to parseFieldValue, which
 * converts it to the field's type before the field is set. Every level catches its own failures,
 * so a bad field or value is skipped and leaves the object only partly changed.
 */
package com.priravik.priravik.feature.debug

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.lang.reflect.Field

class DebugFieldReflector {
    companion object {
        /**
         * Only the class's own declared fields count, not inherited ones. A field annotated
         * "user_id" of Kotlin type Int gives ("user_id", "int"), while a nullable Int? gives
         * "Integer". A null type yields an empty list, and a reflection failure yields whatever
         * was collected before it.
         */
        fun <T> listDebugFields(type: Class<T>?): List<Pair<String, String>> {
            val resultList = mutableListOf<Pair<String, String>>()
            if (type != null) {
                runCatching {
                    type.declaredFields.forEach {
                        val annotation = it.getAnnotation(SerializedName::class.java)
                        if (annotation != null && !annotation.value.isNullOrEmpty()) {
                            resultList.add(Pair(annotation.value, it.type.simpleName))
                        }
                    }
                }
            }
            return resultList
        }

        // Overwrites fields matched by their serialized name with the values of enabled debug fields.
        fun <T> applyDebugFields(result: T?, clazz: Class<T>, debugFields: List<DebugField>?): T? {
            if (result != null && debugFields != null && debugFields.isNotEmpty()) {
                runCatching {
                    val declaredFields = clazz.declaredFields
                    declaredFields.forEach {
                        val annotation = it.getAnnotation(SerializedName::class.java)
                        // A field without the annotation compares against null. If several valid
                        // entries share a name, the first one wins.
                        val debugField = debugFields.firstOrNull { field ->
                            field.isValid() && field.name == annotation?.value
                        }
                        if (debugField != null) {
                            runCatching {
                                // Declared fields are often private, so access must be opened
                                // first. If parsing gives null for a primitive field such as int,
                                // set throws, this runCatching swallows it, and the field keeps
                                // its value.
                                it.isAccessible = true
                                val fieldValue = parseFieldValue(it, debugField.value)
                                it.set(result, fieldValue)
                            }
                        }
                    }
                }
            }
            return result
        }

        /**
         * The branches match on the boxed classes, so a non-null Kotlin Int field (primitive int)
         * falls to the Gson branch, where "42" still parses to 42. For a Boolean field, toBoolean
         * turns "yes" into false. An empty string in the Gson branch gives null, and so does any
         * parse error.
         */
        private fun parseFieldValue(field: Field, value: String): Any? {
            return runCatching {
                when (field.type) {
                    String::class.java -> value
                    Boolean::class.javaObjectType -> value.toBoolean()
                    Int::class.javaObjectType -> value.toInt()
                    Long::class.javaObjectType -> value.toLong()
                    Float::class.javaObjectType -> value.toFloat()
                    Double::class.javaObjectType -> value.toDouble()
                    else -> {
                        if (value.isNotEmpty()) {
                            val gson = Gson()
                            gson.fromJson<Any?>(value, field.genericType)
                        } else {
                            null
                        }
                    }
                }
            }.getOrNull()
        }
    }
}
