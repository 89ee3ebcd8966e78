package com.priravik.priravik.di.factory

import javax.inject.Scope

/**
 * The scope of a screen's subcomponent: its view and presenter are made once per subcomponent.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class FactoryScope
