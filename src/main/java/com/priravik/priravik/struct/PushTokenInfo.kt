/*
 * Bundles a push token with advertising ids, a reason, a message, the device imei and a device
 * snapshot. The fields are private, yet their SerializedName keys still let Gson write them out.
 */
package com.priravik.priravik.struct

import android.content.Context
import com.google.gson.annotations.SerializedName
import ru.priravik.tools.DeviceInfo

data class PushTokenInfo(
    @SerializedName("token")
    private val token: String?,
    @SerializedName("imei")
    private val imei: String?,
    @SerializedName("advertId")
    private val advertId: String?,
    @SerializedName("appsFlyerId")
    private val appsFlyerId: String?,
    @SerializedName("reason")
    private val reason: String?,
    @SerializedName("message")
    private val message: String?,
    @SerializedName("metadata")
    private val metadata: DeviceSnapshot)
{
    companion object PushTokenInfoFactory {
        /**
         * Fills imei and metadata from the context, so callers pass only the token, ids and texts.
         */
        fun create(context: Context,
                   token: String?,
                   advertId: String?,
                   appsFlyerId: String?,
                   reason: String?,
                   message: String?) : PushTokenInfo =
            PushTokenInfo(
                token,
                DeviceInfo.getImei(context),
                advertId,
                appsFlyerId,
                reason,
                message,
                DeviceSnapshot.DeviceSnapshotFactory.create(context))
    }
}
