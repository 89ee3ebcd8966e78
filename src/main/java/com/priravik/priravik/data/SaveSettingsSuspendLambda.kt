/*
 * Runs SaveSettingsRunnable in one transaction; it returns true only when non-null settings were
 * written through menuClickDao, and false for null settings or any thrown failure.
 */
package com.priravik.priravik.data

import com.priravik.priravik.struct.settings.Settings2
import kotlin.jvm.internal.Ref

class SaveSettingsSuspendLambda(
    val outer: NewLocalDataSourceImpl,
    val settings: Settings2?
) {

    suspend operator fun invoke(): Boolean {
        return runCatching {
            val success = Ref.BooleanRef()
            success.element = false
            outer.database.runInTransaction(SaveSettingsRunnable(success, this))
            success.element
        }.getOrDefault(false)
    }
}
