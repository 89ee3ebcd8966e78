package com.priravik.priravik.feature.about

import com.priravik.priravik.config.AppConfig

// The about screen reads these under the names below; each forwards to the declared member.

/** The build's flavor name (AppConfig.appName). */
val AppConfig.flavor: String get() = appName
