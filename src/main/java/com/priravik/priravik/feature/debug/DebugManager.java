/*
 * Keeps the debug menu's overrides as separate preference keys: server host, sockets, HTTP cache,
 * device identity, map tiles, mock location, logging and memory cache. Two field lists are stored
 * as JSON through Gson. Each setter opens its own editor and applies it, and a flag written with
 * its value shares one editor so both land together. Several getters are aliases reading the same
 * key under another name, so both names always agree.
 */
package com.priravik.priravik.feature.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The overrides the debug menu edits, kept in the SharedPreferences "debug_settings". Every read
 * goes to the preferences, so all instances over one application agree. An unset size or zoom is
 * -1, an unset delay 0.
 */
public class DebugManager {

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    public DebugManager(Context context) {
        // Using the application context keeps the passed Activity or Service out of the stored
        // preferences object. getSharedPreferences with one name returns the same in-process data,
        // so instances share state.
        prefs = context.getApplicationContext().getSharedPreferences("debug_settings", Context.MODE_PRIVATE);
    }

    // Connection

    /** The server URL the app uses instead of its hosts while the override is on. */
    public void setServiceHost(String host, boolean enabled) {
        // A null host removes the key, so serviceHost() then returns null.
        prefs.edit().putString("host_override", host).putBoolean("host_override_enabled", enabled).apply();
    }

    public String serviceHost() {
        // Returned even when the override flag is off; callers check isPushTestEnabled() first.
        return prefs.getString("host_override", null);
    }

    public boolean isPushTestEnabled() {
        // Reads the host_override_enabled flag that setServiceHost writes; false until set.
        return prefs.getBoolean("host_override_enabled", false);
    }

    public long connectionDelay() {
        return prefs.getLong("connection_delay", 0L);
    }

    public void setConnectionDelay(long delay) {
        prefs.edit().putLong("connection_delay", delay).apply();
    }

    public boolean isSocketEnabled() {
        // True until the key is written.
        return prefs.getBoolean("socket_enabled", true);
    }

    public boolean isWebSocketEnabled() {
        // Alias of isSocketEnabled over the same key.
        return isSocketEnabled();
    }

    public void setSocketEnabled(boolean enabled) {
        prefs.edit().putBoolean("socket_enabled", enabled).apply();
    }

    /** The HTTP cache (the sheet's "disable HTTP cache" switch, inverted). */
    public boolean isGzipEnabled() {
        return prefs.getBoolean("http_cache_enabled", true);
    }

    public void setGzipEnabled(boolean enabled) {
        prefs.edit().putBoolean("http_cache_enabled", enabled).apply();
    }

    // Fields of the hello (request) and settings (response) replies

    public List<DebugField> requestFields() {
        return readFields("request_fields");
    }

    public void setRequestFields(List<DebugField> fields) {
        // A null list is written as the JSON text null, which readFields turns back into an empty
        // list.
        prefs.edit().putString("request_fields", gson.toJson(fields)).apply();
    }

    public List<DebugField> responseFields() {
        return readFields("response_fields");
    }

    public void setResponseFields(List<DebugField> fields) {
        prefs.edit().putString("response_fields", gson.toJson(fields)).apply();
    }

    private List<DebugField> readFields(String key) {
        // The anonymous TypeToken subclass carries the generic List<DebugField> type, which a
        // class literal cannot. An unset key parses from "[]" to an empty list, and stored text
        // that is not valid JSON makes Gson throw.
        List<DebugField> fields = gson.fromJson(prefs.getString(key, "[]"), new TypeToken<List<DebugField>>() {}.getType());
        // Each call parses anew and returns its own list, so changing it alters nothing stored
        // until a setter writes it back.
        return fields != null ? fields : new ArrayList<>();
    }

    // Device identity

    public boolean isUdidSpoofed() {
        return prefs.getBoolean("udid_spoofed", false);
    }

    public String spoofedUdid() {
        // Returned whether or not spoofing is on; check isUdidSpoofed() first.
        return prefs.getString("udid", null);
    }

    public void setSpoofedUdid(boolean enabled, String udid) {
        // A null udid removes the key, so spoofedUdid() then returns null even with the flag on.
        prefs.edit().putBoolean("udid_spoofed", enabled).putString("udid", udid).apply();
    }

    public boolean isMccSpoofed() {
        return prefs.getBoolean("mcc_spoofed", false);
    }

    public String spoofedMcc() {
        return prefs.getString("mcc", null);
    }

    public void setSpoofedMcc(boolean enabled, String mcc) {
        // The flag and code are written together; the phone and auth key setters below follow the
        // same pattern.
        prefs.edit().putBoolean("mcc_spoofed", enabled).putString("mcc", mcc).apply();
    }

    public boolean isPhoneSpoofed() {
        return prefs.getBoolean("phone_spoofed", false);
    }

    public boolean isPhoneOverridden() {
        // Alias reading phone_spoofed.
        return isPhoneSpoofed();
    }

    public String spoofedPhone() {
        return prefs.getString("phone", null);
    }

    public String getOverriddenPhone() {
        // Alias of spoofedPhone.
        return spoofedPhone();
    }

    public void setSpoofedPhone(boolean enabled, String phone) {
        prefs.edit().putBoolean("phone_spoofed", enabled).putString("phone", phone).apply();
    }

    public boolean isAuthKeySpoofed() {
        return prefs.getBoolean("auth_key_spoofed", false);
    }

    public boolean isAuthKeyOverridden() {
        // Alias reading auth_key_spoofed.
        return isAuthKeySpoofed();
    }

    public String spoofedAuthKey() {
        return prefs.getString("auth_key", null);
    }

    public String getOverriddenAuthKey() {
        // Alias of spoofedAuthKey.
        return spoofedAuthKey();
    }

    public void setSpoofedAuthKey(boolean enabled, String authKey) {
        prefs.edit().putBoolean("auth_key_spoofed", enabled).putString("auth_key", authKey).apply();
    }

    // Map tiles

    public String tileUrlTemplate() {
        // Null until a template has been set.
        return prefs.getString("tile_url", null);
    }

    public void setTileUrlTemplate(String urlTemplate) {
        prefs.edit().putString("tile_url", urlTemplate).apply();
    }

    public int getMinZoom() {
        return prefs.getInt("min_zoom", -1);
    }

    public int getMaxZoom() {
        return prefs.getInt("max_zoom", -1);
    }

    public int getMaxRenderingZoom() {
        return prefs.getInt("max_rendering_zoom", -1);
    }

    public int getTileSize() {
        return prefs.getInt("tile_size", -1);
    }

    /** A null zoom is stored as unset (-1). */
    public void setZoomLevels(Integer minZoom, Integer maxZoom, Integer maxRenderingZoom) {
        // All three zoom levels go in one editor. For example, setZoomLevels(3, null, 18) stores
        // min_zoom 3, max_zoom -1 and max_rendering_zoom 18.
        prefs.edit()
                .putInt("min_zoom", minZoom != null ? minZoom : -1)
                .putInt("max_zoom", maxZoom != null ? maxZoom : -1)
                .putInt("max_rendering_zoom", maxRenderingZoom != null ? maxRenderingZoom : -1)
                .apply();
    }

    public void setTileSize(Integer tileSize) {
        // Same null rule as the zoom levels: setTileSize(null) stores -1.
        prefs.edit().putInt("tile_size", tileSize != null ? tileSize : -1).apply();
    }

    // Location

    public boolean isMockLocationEnabled() {
        return prefs.getBoolean("mock_location_enabled", false);
    }

    /** Null until a location has been set. */
    public Location mockLocation() {
        // Coordinates are kept as strings, since SharedPreferences has no double type.
        // String.valueOf and Double.parseDouble carry the value across.
        String latitude = prefs.getString("mock_latitude", null);
        String longitude = prefs.getString("mock_longitude", null);
        // Both keys must exist; if either is missing the result is null even when mock location is
        // enabled.
        if (latitude == null || longitude == null) return null;
        // Only latitude and longitude are set on the returned Location, under the provider name
        // debug.
        Location location = new Location("debug");
        location.setLatitude(Double.parseDouble(latitude));
        location.setLongitude(Double.parseDouble(longitude));
        return location;
    }

    public void setMockLocation(boolean enabled, Location location) {
        // A null location removes both coordinate keys, so mockLocation() returns null afterwards
        // whatever enabled says.
        prefs.edit()
                .putBoolean("mock_location_enabled", enabled)
                .putString("mock_latitude", location != null ? String.valueOf(location.getLatitude()) : null)
                .putString("mock_longitude", location != null ? String.valueOf(location.getLongitude()) : null)
                .apply();
    }

    public long locationDelay() {
        return prefs.getLong("location_delay", 0L);
    }

    public void setLocationDelay(long delay) {
        prefs.edit().putLong("location_delay", delay).apply();
    }

    /** Off when the sheet's "cached location disabled" switch is on. */
    public boolean isLocationCompressionEnabled() {
        return prefs.getBoolean("location_caching_enabled", true);
    }

    public void setLocationCompressionEnabled(boolean enabled) {
        prefs.edit().putBoolean("location_caching_enabled", enabled).apply();
    }

    // Logging

    public boolean isNetworkLoggingEnabled() {
        // Logging keys default to off, unlike the socket and cache keys above.
        return prefs.getBoolean("network_log", false);
    }

    public void setNetworkLoggingEnabled(boolean enabled) {
        prefs.edit().putBoolean("network_log", enabled).apply();
    }

    public boolean isAnalyticsLoggingEnabled() {
        return prefs.getBoolean("analytics_log", false);
    }

    public void setAnalyticsLoggingEnabled(boolean enabled) {
        prefs.edit().putBoolean("analytics_log", enabled).apply();
    }

    // Caches

    public boolean isMemoryCacheDisabled() {
        // Stored as a disabled flag, so the default false means not disabled.
        return prefs.getBoolean("memory_cache_disabled", false);
    }

    public void setMemoryCacheDisabled(boolean disabled) {
        prefs.edit().putBoolean("memory_cache_disabled", disabled).apply();
    }
}
