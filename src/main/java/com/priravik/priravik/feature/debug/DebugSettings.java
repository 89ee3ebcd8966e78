package com.priravik.priravik.feature.debug;

import android.content.Context;
import android.location.Location;

import java.util.List;

/**
 * The debug overrides as the app reads them: the same preferences as DebugManager, under the
 * names of the places that apply them (hosts, HTTP client, location, map, memory cache, the
 * hello and settings replies).
 */
public class DebugSettings extends DebugManager {

    public DebugSettings(Context context) {
        super(context);
    }

    public boolean getHostOverrideEnabled() {
        return isPushTestEnabled();
    }

    public String getHostOverride() {
        return serviceHost();
    }

    public boolean isCacheEnabled() {
        return isGzipEnabled();
    }

    /** The network-log switch turns the HTTP inspector's interceptor on. */
    public boolean isInterceptorsEnabled() {
        return isNetworkLoggingEnabled();
    }

    /** Applied to the hello reply. */
    public List<DebugField> getDebugFields() {
        return requestFields();
    }

    /** Applied to the settings reply. */
    public List<DebugField> getFields() {
        return responseFields();
    }

    public String getSourceUrl() {
        return tileUrlTemplate();
    }

    public boolean isFakeLocationEnabled() {
        return isMockLocationEnabled();
    }

    public Location fakeLocation() {
        return mockLocation();
    }

    public long updateDelay() {
        return locationDelay();
    }

    public boolean isLocationCachingDisabled() {
        return !isLocationCompressionEnabled();
    }

    public boolean isStorageDisabled() {
        return isMemoryCacheDisabled();
    }

    /** How many overrides are on, counted as the debug menu counts them per row. */
    public int getFlagCount() {
        int count = 0;
        if (isPushTestEnabled()) count++;
        if (connectionDelay() != 0L) count++;
        if (!isSocketEnabled()) count++;
        if (!isGzipEnabled()) count++;
        if (!requestFields().isEmpty()) count++;
        if (!responseFields().isEmpty()) count++;
        if (isUdidSpoofed()) count++;
        if (isMccSpoofed()) count++;
        if (isPhoneSpoofed()) count++;
        if (isAuthKeySpoofed()) count++;
        String tileUrl = tileUrlTemplate();
        if (tileUrl != null && !tileUrl.isEmpty()) count++;
        if (getMinZoom() != -1) count++;
        if (getMaxZoom() != -1) count++;
        if (getMaxRenderingZoom() != -1) count++;
        if (getTileSize() != -1) count++;
        if (isMockLocationEnabled()) count++;
        if (locationDelay() != 0L) count++;
        if (!isLocationCompressionEnabled()) count++;
        if (isMemoryCacheDisabled()) count++;
        return count;
    }

    public int getCount() {
        return getFlagCount();
    }
}
