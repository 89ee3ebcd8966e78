package com.priravik.priravik.feature.photo

import com.priravik.base.binding.ViewPhotoBinding
import com.priravik.priravik.account.PictureCache
import com.priravik.priravik.account.PictureDirectory

// The photo screen reads these under the names below; each forwards to the declared member.

val ViewPhotoBinding.photoContent: DraggableCoordinatorLayout get() = container
val ViewPhotoBinding.toolBar get() = toolbar
/** The cached picture, or null while it downloads (the cache then reports the load). */
fun PictureCache.getBitmap(url: String?, directory: PictureDirectory) = getOrDownloadPicture(url, directory)
