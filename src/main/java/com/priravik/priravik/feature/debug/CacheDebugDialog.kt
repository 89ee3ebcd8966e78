/*
 * Shows a bottom sheet for inspecting and clearing local caches: map tile files that sit directly
 * in the app cache directory, and the images in the PRIMARY and TEMP picture directories, each
 * with its size shown on its clear button. The memory cache switch is preset from the arguments
 * and reported to CacheDebugListener only when the save button is pressed. Clearing notifications
 * is left entirely to the listener. Every clear action then refreshes the labels through
 * updateSizeLabels, which needs binding, so it may run only after onCreateView.
 */
package com.priravik.priravik.feature.debug

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.priravik.base.R
import com.priravik.base.binding.DebugCacheBinding as LayoutDebugCacheBinding
import com.priravik.priravik.account.PictureDirectory
import java.io.File

class CacheDebugDialog : BaseBottomSheetDialog() {

    interface CacheDebugListener {
        fun onMemoryCacheToggled(dialog: BottomSheetDialogFragment, isChecked: Boolean)
        fun onOpenDialog(dialog: BottomSheetDialogFragment)
        fun onClearNotifications()
    }

    private lateinit var binding: LayoutDebugCacheBinding

    /**
     * Set by newInstance rather than stored in the arguments. Every callback goes through ?., so
     * with no listener the save, cancel and notification buttons do nothing.
     */
    var listener: CacheDebugListener? = null

    companion object {

        private const val EXTRA_MEMORY_CACHE_DISABLED = "extraMemoryCacheDisabled"

        /**
         * Puts the current memory cache state into the arguments so onViewCreated can preset the
         * switch from it.
         */
        fun newInstance(listener: CacheDebugListener?, memoryCacheDisabled: Boolean) =
            CacheDebugDialog().apply {
                this.listener = listener
                arguments = Bundle().apply {
                    putBoolean(EXTRA_MEMORY_CACHE_DISABLED, memoryCacheDisabled)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the fragment attaches the returned root itself.
        binding = LayoutDebugCacheBinding.inflate(inflater, null, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // Missing arguments or a missing key leave the switch unchecked.
            val memoryCacheDisabled = getBoolean(EXTRA_MEMORY_CACHE_DISABLED, false)
            binding.disableMemoryCacheSwitch.isChecked = memoryCacheDisabled
        }
        updateSizeLabels()
        
        binding.tileClearButton.setOnClickListener {
            // Deletes only direct children of cacheDir whose name contains .mbtiles in any case,
            // so a name like tiles.MBTILES-journal matches too; subfolders are not searched.
            context?.cacheDir?.let { cacheDir ->
                cacheDir.listFiles().forEach {
                    if (it.name.contains(".mbtiles", ignoreCase = true)) it.delete()
                }
                updateSizeLabels()
            }
        }

        binding.imagesClearButton.setOnClickListener {
            context?.getDir(PictureDirectory.PRIMARY.dir, Context.MODE_PRIVATE)?.let { deleteRecursively(it) }
            context?.getDir(PictureDirectory.TEMP.dir, Context.MODE_PRIVATE)?.let { deleteRecursively(it) }
            updateSizeLabels()
        }

        // Clearing is delegated to the listener, so nothing is removed without one.
        binding.pushMessagesClearButton.setOnClickListener {
            listener?.onClearNotifications()
            updateSizeLabels()
        }

        // Cancel does not dismiss the dialog either; it hands the dialog to the listener through
        // onOpenDialog.
        binding.debugButtons.cancelButton.setOnClickListener {
            listener?.onOpenDialog(this)
        }
        
        binding.debugButtons.saveButton.setOnClickListener {
            // Reports whether memory caching stays on (the switch turns it off); the dialog does not dismiss itself.
            listener?.onMemoryCacheToggled(this, !binding.disableMemoryCacheSwitch.isChecked)
        }
    }

    // Deletes the directory with its whole content, ignoring any failure
    private fun deleteRecursively(directory: File) {
        // Children are deleted first because File.delete fails on a non-empty directory. Each
        // recursion level has its own runCatching, so an error in one child is swallowed there and
        // its siblings are still tried.
        kotlin.runCatching {
            if (directory.isDirectory) directory.listFiles()?.forEach {
                deleteRecursively(
                    it
                )
            }
            directory.delete()
        }
    }

    /**
     * Recomputes both button labels from the file lengths on disk. Bytes are summed as a Float and
     * divided by 1024, so 1536 bytes gives 1.50 KB. String.format uses the default locale, so the
     * decimal separator may be a comma.
     */
    private fun updateSizeLabels() {
        val cacheDir = context?.cacheDir
        val tileCacheSize = if (cacheDir != null) {
            String.format(
                "%.2f KB",
                cacheDir.listFiles().fold(0F) { sum, file ->
                    if (file.name.contains(".mbtiles", ignoreCase = true)) sum + file.length() else sum
                } / 1024
            )
        } else {
            "0.0 KB"
        }
        binding.tileClearButton.text = "Тайлы карты (" + tileCacheSize + ")"

        // Adds the lengths of the direct entries of both picture directories into one total.
        var imagesCacheSize = 0F
        context?.getDir(PictureDirectory.PRIMARY.dir, Context.MODE_PRIVATE)?.let { dir ->
            dir.listFiles().forEach { file -> imagesCacheSize += file.length() }
        }
        context?.getDir(PictureDirectory.TEMP.dir, Context.MODE_PRIVATE)?.let { dir ->
            dir.listFiles().forEach { file -> imagesCacheSize += file.length() }
        }
        binding.imagesClearButton.text = "Изображения с сервиса (" + String.format("%.2f KB", imagesCacheSize / 1024) + ")"
    }
}
