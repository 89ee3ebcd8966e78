/*
 * Derives short hashes from the app's signing certificates. signatureHashes reads the installed
 * package's signatures and passes each one, together with the package name, to computeHash,
 * collecting the 11-character results. Failures are printed and give an empty or partial list
 * rather than an exception.
 */
package com.priravik.priravik.util2

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import android.util.Base64
import android.util.Log
import java.security.MessageDigest

class SignatureHelper(base: Context) : ContextWrapper(base) {

    /**
     * Recomputed on every read.
     */
    val signatureHashes: List<String>
        get() {
            val hashes = ArrayList<String>()
            runCatching {
                @Suppress("DEPRECATION")
                val signatures = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
                for (signature in signatures) {
                    computeHash(packageName, signature.toCharsString())?.let { hashes.add("%s".format(it)) }
                }
            }.onFailure {
                it.printStackTrace()
            }
            return hashes
        }

    private fun computeHash(packageName: String, signature: String): String? {
        val cipher = "$packageName $signature"
        return runCatching {
            val md = MessageDigest.getInstance("SHA-256")
            md.update(cipher.toByteArray(charset("UTF-8")))
            val digest = md.digest()
            // SHA-256 of "package signature" gives 32 bytes. The first 9 encode to 12 Base64
            // characters without padding, and substring keeps the first 11.
            val bytes = digest.copyOfRange(0, 9)
            val hashSignature = Base64.encodeToString(bytes, Base64.NO_PADDING or Base64.NO_WRAP)
            val trimmed = hashSignature.substring(0, 11)
            Log.d(
                SignatureHelper::class.java.simpleName,
                String.format("pkg: %s -- hash: %s", packageName, trimmed)
            )
            trimmed
        }.getOrElse {
            it.printStackTrace()
            null
        }
    }

}
