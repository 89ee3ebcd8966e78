package com.priravik.priravik.feature.about

import com.priravik.priravik.interactor.AuthInteractor

class AboutPresenterImpl(private val authInteractor: AuthInteractor) : AboutPresenter {
    override fun getUrl(): String {
        return authInteractor.getAuthSettings()?.copyrightUrl
                ?: "file:///android_asset/copyright.html"
    }
}
