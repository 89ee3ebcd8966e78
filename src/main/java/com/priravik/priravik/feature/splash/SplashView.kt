/*
 * Splash view type that adds nothing beyond ContextHolder.
 */
package com.priravik.priravik.feature.splash

import com.priravik.priravik.base.ContextHolder

interface SplashView : ContextHolder
