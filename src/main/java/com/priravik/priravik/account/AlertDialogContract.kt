package com.priravik.priravik.account

/**
 * A listener of the picture cache (PictureCache.addListener): told when a picture it waits for
 * has been downloaded.
 */
interface AlertDialogContract {
    fun onPictureLoaded()
}
