/*
 * Defines lookup of pictures by URL, optional background download into a chosen directory, and
 * listeners that are told when a download ends.
 */
package com.priravik.priravik.account

import android.graphics.Bitmap

interface PictureCache {

    public fun getBitmap(url: String?): Bitmap?

    public fun hasPicture(url: String?): Boolean

    public fun getOrDownloadPicture(url: String?,
                                    cacheType: PictureDirectory = PictureDirectory.PRIMARY): Bitmap?

    public fun downloadPicture(url: String?,
                               cacheType: PictureDirectory = PictureDirectory.PRIMARY)

    public fun addListener(listener: AlertDialogContract)

    public fun removeListener(listener: AlertDialogContract)


}
