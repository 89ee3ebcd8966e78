package com.priravik.priravik.struct

/**
 * The hello response's AnalyticsSettings object. The app reads none of its fields.
 */
class AnalyticsSettings
