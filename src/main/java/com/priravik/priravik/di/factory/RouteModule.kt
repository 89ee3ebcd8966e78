package com.priravik.priravik.di.factory

import com.priravik.priravik.auth.AuthView

/**
 * The service-level module: the service is the AuthView of its own AuthController.
 */
class RouteModule(view: AuthView) : FeedbackModule(view)
