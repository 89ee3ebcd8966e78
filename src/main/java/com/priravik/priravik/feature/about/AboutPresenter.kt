package com.priravik.priravik.feature.about

interface AboutPresenter {
    /**
     * The returned location is an http or file URL. AboutActivity accepts only these two.
     */
    fun getUrl(): String
}
