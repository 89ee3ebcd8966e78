/*
 * Stores downloaded pictures as files named by a hash of their URL in two private directories, and
 * decodes them on demand into bitmaps kept in a memory-bounded LRU cache. Callers use
 * getOrDownloadPicture: a hit returns the bitmap, and a miss starts a background download and
 * returns null. A download streams into a buffer directory and is then renamed into the target
 * directory. After that, every registered listener gets onPictureLoaded, so callers ask again to
 * get the bitmap. The listener and download maps are shared with coroutine threads and guarded by
 * synchronizing on each map.
 */
package com.priravik.priravik.account

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.util.LruCache
import com.priravik.priravik.util2.UrlHasher
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.priravik.tools.Log
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL

class PictureCacheImpl(val context: Context) : PictureCache {

    /**
     * Staging directory for downloads in progress; init wipes it, as it does TEMP.
     */
    private val bufferDir = "ImagesBuffer"
    /**
     * Registered listeners keyed by listenerKey, kept in a linked map so they are notified in the
     * order they were added.
     */
    private val listeners = linkedMapOf<String, AlertDialogContract>()
    /**
     * Holds the running or finished job for each URL, so a second download for the same URL is not
     * launched while one is active.
     */
    private val downloads = linkedMapOf<String, Job>()
    /**
     * The budget is in kilobytes: a 256 MB heap limit gives 262144 KB, and dividing by 8 leaves
     * 32768 KB for bitmaps.
     */
    private val memoryCache: LruCache<String, Bitmap> = run {
        // Max available memory in kilobytes
        val maxMemory = (Runtime.getRuntime().maxMemory() / 1024).toInt()
        // Use 1/8th of the available memory for this memory cache.
        val cacheSize = maxMemory / 8
        BitmapLruCache(cacheSize, cacheSize)
    }

    /**
     * Runs on every construction, so TEMP pictures and leftover buffer files from an earlier
     * instance are removed, and only PRIMARY survives.
     */
    init {
        val tempDir = context.getDir(PictureDirectory.TEMP.dir, Context.MODE_PRIVATE)
        tempDir.deleteRecursively()
        val bufferDir = context.getDir(bufferDir, Context.MODE_PRIVATE)
        bufferDir.deleteRecursively()
    }

    /**
     * Deletes children before the directory itself, because delete fails on a non-empty directory;
     * any error is swallowed, so construction does not throw from here.
     */
    private fun File.deleteRecursively() {
        try {
            if (isDirectory) {
                this.listFiles()?.forEach {
                    it.deleteRecursively()
                }
            }
            this.delete()
        } catch (e: Throwable) {
        }
    }

    /**
     * getDir creates the directory if it is missing, so the returned file's parent exists even
     * before any download.
     */
    private fun getCacheFile(name: String, cacheType: PictureDirectory): File {
        val cacheDir = context.getDir(cacheType.dir, Context.MODE_PRIVATE)
        return File(cacheDir, name)
    }

    /**
     * Called from download coroutines; holding the listeners lock keeps add and remove from
     * changing the map during iteration.
     */
    private fun releaseListeners() {
        synchronized(this.listeners) {
            for (listener in listeners) {
                listener.value.onPictureLoaded()
            }
        }
    }

    /**
     * Reads the EXIF orientation of the file and returns a rotated copy; for example, 90 degrees
     * swaps width and height. With 0 or a null path, the source is returned unchanged.
     */
    private fun rotateBitmap(source: Bitmap, path: String?): Bitmap {
        val orientation = path?.let { androidx.exifinterface.media.ExifInterface(it).rotationDegrees } ?: 0
        val rotated = if (orientation != 0) {
            val matrix = Matrix()
            matrix.setRotate(orientation.toFloat())
            val dst = Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
            dst ?: source
        } else {
            source
        }
        return rotated
    }

    /**
     * Looks in PRIMARY, then TEMP, and uses only the first file that exists. The memory cache is
     * keyed by hash alone, so a copy from either directory fills the same slot. Returns null if no
     * file exists or decoding fails.
     */
    override fun getBitmap(url: String?): Bitmap? {
        url ?: return null
        if (url.isBlank()) {
            return null
        }
        var bitmap: Bitmap? = null
        val hash = UrlHasher.hash(url)
        val files = listOf(
            getCacheFile(hash, PictureDirectory.PRIMARY),
            getCacheFile(hash, PictureDirectory.TEMP)
        )
        for (file in files) {
            if (file.exists()) {
                try {
                    // The memory cache is consulted only after a file is found, so a deleted file
                    // hides an entry that is still cached.
                    bitmap = memoryCache.get(hash)
                } catch (e: Throwable) {
                }
                if (bitmap == null) {
                    try {
                        bitmap = run {
                            val path = file.absolutePath
                            val options = BitmapFactory.Options()
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888
                            var b = BitmapFactory.decodeFile(path, options)
                            // Any failure while decoding or rotating lands in the catch and leaves
                            // bitmap null, so nothing is cached.
                            b = rotateBitmap(b, file.absolutePath)
                            b
                        }
                    } catch (e: Throwable) {
                    }
                    try {
                        bitmap?.let { memoryCache.put(hash, it) }
                    } catch (e: Throwable) {
                    }
                }
                break
            }
        }
        return bitmap
    }

    /**
     * Checks only that the file is on disk, not that it decodes, which is why getOrDownloadPicture
     * still handles a null bitmap.
     */
    override fun hasPicture(url: String?): Boolean {
        url ?: return false
        if (url.isBlank()) {
            return false
        }
        var exists = false
        val hash = UrlHasher.hash(url)
        val files = listOf(
            getCacheFile(hash, PictureDirectory.PRIMARY),
            getCacheFile(hash, PictureDirectory.TEMP)
        )
        for (file in files) {
            if (file.exists()) {
                exists = true
                break
            }
        }
        return exists
    }

    /**
     * Returns the bitmap when a readable file exists. Otherwise it starts or reuses a download
     * into cacheType and returns null, and the result is announced through the listeners.
     */
    override fun getOrDownloadPicture(url: String?, cacheType: PictureDirectory): Bitmap? {
        url ?: return null
        if (url.isBlank()) {
            return null
        }
        if (hasPicture(url)) {
            val b = getBitmap(url)
            if (b != null) {
                return b
            } else {
                downloadPicture(url, cacheType)
            }
        } else {
            downloadPicture(url, cacheType)
        }
        return null
    }

    override fun addListener(listener: AlertDialogContract) {
        synchronized(this.listeners) {
            // Keyed per instance, so each registered listener is kept.
            this.listeners.put(listenerKey(listener), listener)
        }
    }

    override fun downloadPicture(url: String?, cacheType: PictureDirectory) {
        url ?: return
        if (url.isBlank()) {
            return
        }
        // Locking downloads makes the check and the insert one step, so two callers with the same
        // URL start only one job; a completed job is replaced by a new one.
        synchronized(this.downloads) {
            var d = this.downloads[url]
            if (d == null || d.isCompleted) {
                // Runs on GlobalScope, so the job is tied to no lifecycle and keeps running after
                // callers go away.
                val d2 = GlobalScope.launch {
                    var input: InputStream? = null
                    try {
                        Log.e(null, url)
                        val address = URL(url)
                        input = address!!.openStream()
                        try {
                            // Download into the buffer directory first, then move the file into the target directory
                            val hash = UrlHasher.hash(url)
                            // bufferDir here is the staging file inside the buffer directory.
                            // Writing there first means hasPicture and getBitmap, which look only
                            // in PRIMARY and TEMP, never see a half-written file.
                            val bufferDir = File(context.getDir(this@PictureCacheImpl.bufferDir, Context.MODE_PRIVATE), hash)
                            val targetDir = File(context.getDir(cacheType.dir, Context.MODE_PRIVATE), hash)
                            var out: FileOutputStream? = null
                            try {
                                out = FileOutputStream(bufferDir)
                                val data = ByteArray(1024)
                                var count = 0
                                // read returns -1 at the end of the stream, which ends the loop;
                                // each chunk is at most 1024 bytes.
                                while (true) {
                                    count = input.read(data)
                                    if (count > 0) {
                                        out.write(data, 0, count)
                                    } else {
                                        break
                                    }
                                }
                                out.close()
                                try {
                                    // Moving the finished file makes it visible in the target
                                    // directory at once.
                                    bufferDir.renameTo(targetDir)
                                } catch (e: Throwable) {
                                }
                            } catch (e: Throwable) {
                                // On a write failure, the partial buffer file is closed and
                                // deleted, so the next download starts clean.
                                e.printStackTrace()
                                try {
                                    out?.close()
                                    bufferDir.delete()
                                } catch (e: Throwable) {
                                }
                            }
                            // Reached after both success and write failure, so listeners are told
                            // to reload either way; a failure to open the URL skips this call.
                            releaseListeners()
                        } catch (e: Throwable) {
                        }
                    } catch (e: Throwable) {
                    }
                    try {
                        input?.close()
                    } catch (e: Throwable) {
                    }
                }
                // Stored even when the job has already finished, which the isCompleted check above
                // allows for.
                this.downloads[url] = d2
            }
        }
    }

    /**
     * Combines the class name and identity hash, for example Foo@12345, so the same instance added
     * twice keeps a single entry.
     */
    private fun listenerKey(listener: AlertDialogContract) =
        "${listener.javaClass.name}@${System.identityHashCode(listener)}"

    override fun removeListener(listener: AlertDialogContract) {
        synchronized(this.listeners) {
            this.listeners.remove(listenerKey(listener))
        }
    }

    private class BitmapLruCache(private val cacheSize: Int,
                                 maxSize: Int) : LruCache<String, Bitmap>(maxSize) {

        /**
         * A 1000x1000 ARGB_8888 bitmap is 4,000,000 bytes, counted as 3906 KB against the budget.
         */
        override fun sizeOf(key: String, bitmap: Bitmap): Int {
            // The cache size will be measured in kilobytes rather than
            // number of items.
            return bitmap.byteCount / 1024
        }
    }
}
