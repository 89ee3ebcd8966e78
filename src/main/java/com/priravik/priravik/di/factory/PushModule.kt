package com.priravik.priravik.di.factory

import com.priravik.priravik.auth.AuthView

/**
 * The fragment-level module: the fragment is the AuthView of its own AuthController.
 */
class PushModule(view: AuthView) : FeedbackModule(view)
