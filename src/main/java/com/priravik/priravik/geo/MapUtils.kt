/*
 * Helpers for a CARTO map view, built on a spherical Web Mercator projection. They convert between
 * map positions and WGS84 locations, hit-test building features from the vector tiles around a
 * point, and run geometry checks along routes. They also set view options and build tile layers
 * from a tile source description, with debug settings taking precedence. configureMap only sets
 * view options, while createTileLayers hands finished layers to a callback, and
 * getClosestMapObjects searches the first vector layer it finds. Route helpers pass every input
 * through toPoint, so Location, MapPos and LatLng can be mixed freely. The only shared state is
 * the decoder cache, which lives as long as the process.
 */
package com.priravik.priravik.geo

import android.content.Context
import android.location.Location
import com.carto.components.RenderProjectionMode
import com.carto.core.MapPos
import com.carto.core.MapRange
import com.carto.core.MapVec
import com.carto.datasources.HTTPTileDataSource
import com.carto.datasources.PersistentCacheTileDataSource
import com.carto.geometry.LineGeometry
import com.carto.geometry.MultiLineGeometry
import com.carto.geometry.MultiPolygonGeometry
import com.carto.geometry.PointGeometry
import com.carto.geometry.PolygonGeometry
import com.carto.layers.RasterTileLayer
import com.carto.layers.TileLayer
import com.carto.layers.VectorTileLayer
import com.carto.layers.VectorTileRenderOrder
import com.carto.search.SearchRequest
import com.carto.search.VectorTileSearchService
import com.carto.styles.CompiledStyleSet
import com.carto.ui.MapView
import com.carto.utils.ZippedAssetPackage
import com.carto.vectorelements.Marker
import com.carto.vectortiles.MBVectorTileDecoder
import com.priravik.priravik.config.AppConfig
import com.priravik.priravik.download.DownloadResult
import com.priravik.priravik.utils.network.gateway.GatewayClient
import com.priravik.priravik.feature.debug.DebugSettings
import com.priravik.priravik.struct.MapObject
import com.priravik.priravik.struct.TileSourceInfo
import com.priravik.priravik.struct.settings.Theme
import com.priravik.priravik.util2.ThemeHandler
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import ru.priravik.tools.LegacyEmulatorDetector
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.math.ceil
import kotlin.math.pow
import kotlin.math.round

/**
 * Only companion members are declared, so the class carries no per-instance state.
 */
class MapUtils {

    companion object {
        // Decoders are shared between layers, keyed by style name
        private val decoders = mutableMapOf<String, MBVectorTileDecoder>()

        private fun configureMapView(
            mapView: MapView,
            minZoom: Int,
            maxZoom: Int,
            tileSize: Int,
            templateUri: String
        ) {
            // A vector source is recognised only by ".mvt" in the URL template; any other template
            // is treated as raster.
            val isVector = templateUri.contains(".mvt")
            val opts = mapView.getOptions()
            // A light vector of (0, 0, 1) lights the map straight down.
            val lightDirection = MapVec(0.0, 0.0, 1.0)
            opts.mainLightDirection = lightDirection
            opts.isZoomGestures = true
            opts.tileThreadPoolSize = 2
            opts.tileDrawSize = tileSize
            // A tilt range of 90 to 90 pins the camera to a straight-down view.
            opts.tiltRange = MapRange(90f, 90f)
            // The zoom cap applies only to vector sources on an emulator: a requested max zoom of
            // 18 becomes 14.9, while a max zoom of 14 is left as it is.
            opts.zoomRange = MapRange(minZoom.toFloat(), if (isVector && LegacyEmulatorDetector.isEmulator(
                    mapView.context) && maxZoom > 14.9) 14.9f else maxZoom.toFloat())
            opts.isRotatable = false
            opts.renderProjectionMode = RenderProjectionMode.RENDER_PROJECTION_MODE_PLANAR
            opts.setZoomGestures(true)
        }

        // Web Mercator (EPSG:3857) to WGS84
        fun mapPosToLocation(pos: MapPos): Location {
            // Inverse spherical Mercator with the WGS84 equatorial radius in metres.
            val r = 6378137.0
            val lon = Math.toDegrees(pos.x / r)
            // Wraps the longitude into [-180, 180): x = 20037508.34 gives lon 180, floor(360 /
            // 360) = 1, so the result is -180.
            val wrappedLon = lon - 360.0 * Math.floor((lon + 180.0) / 360.0)
            // The latitude is 90° minus 2·atan(e^(−y/r)). For y = 0, atan(1) = π/4, which gives
            // latitude 0.
            val lat = Math.toDegrees(Math.toRadians(90.0) - 2.0 * Math.atan(Math.exp(-pos.y / r)))
            return Location("").apply { latitude = lat
                longitude = wrappedLon }
        }

        fun createLocation(lng: Double, lat: Double): Location {
            // The bearing is set explicitly to 0.
            return createLocationWithBearing(lng, lat, bearing = 0.0)
        }

        fun createLocationWithBearing(lng: Double, lat: Double, bearing: Double): Location {
            return Location("").apply { longitude = lng
                latitude = lat
                setBearing(bearing.toFloat()) }
        }

        fun createZeroLocation(): Location {
            // Latitude and longitude 0,0 is the value that isEmptyLocation reports as empty.
            return createLocation(0.0, 0.0)
        }

        // WGS84 to Web Mercator (EPSG:3857)
        fun lonLatToMapPos(lon: Double, lat: Double): MapPos {
            val r = 6378137.0
            // x = r·λ, so lon 180 gives about 20037508.34.
            val x = r * Math.toRadians(lon)
            // y = r/2 · ln((1 + sin φ) / (1 − sin φ)). At lat 90 the denominator is 0, so y
            // becomes infinite.
            val y = r / 2 * Math.log((1 + Math.sin(Math.toRadians(lat))) / (1 - Math.sin(Math.toRadians(lat))))
            return MapPos(x, y)
        }

        /**
         * The first object becomes the merge target, and each later object with the same osmId and
         * dbId is merged into it. Objects with other IDs are ignored, and an empty list returns
         * null.
         */
        fun mergeDuplicateObjects(objects: List<MapObject>): MapObject? {
            var result: MapObject? = null
            objects.forEach { obj ->
                if (result == null) {
                    result = obj
                } else {
                    if (result?.osmId == obj.osmId && result?.dbId == obj.dbId) {
                        result?.merge(obj)
                    }
                }
            }
            return result
        }

        fun findNearestObject(mapPos: MapPos, objects: List<MapObject>?): Pair<MapObject, Int>? {
            // Any exception thrown during the scan, including the cast of a multipolygon part,
            // makes the whole search return null.
            return try {
                if (objects == null || objects.isEmpty()) return null

                // The tap position is converted from Mercator to LatLng once, and every segment
                // distance is measured against it.
                val p = LatLng.fromLocation(mapPosToLocation(mapPos))

                var nearest: MapObject? = null
                // MAX_VALUE marks "no segment found yet", and the check near the end depends on
                // it.
                var minDist = Int.Companion.MAX_VALUE
                for (o in objects) {
                    val geom = o.geometry
                    if (geom is PolygonGeometry) {
                        val poses = geom.getPoses()
                        val verts = poses.toListOfLngLat()
                        if (verts.size < 2) continue
                        for (j in verts.indices) {
                            val p1 = verts[j]
                            // Polygon rings are closed: the last vertex joins back to the first.
                            val p2 = verts[if (j + 1 < verts.size) j + 1 else 0]
                            // The distance is rounded up to a whole number. 0.2 becomes 1 and 3.01
                            // becomes 4, so only a distance of exactly 0 gives d < 1 and is
                            // skipped. The strict ">" keeps the earlier object when distances tie.
                            var d = ceil(ConfirmDriverContract.distanceToSegment(p, p1, p2).toDouble()).toInt()
                            if (d >= 1 && minDist > d) {
                                nearest = o
                                minDist = d
                            }
                        }
                    } else if (geom is LineGeometry) {
                        val poses = geom.getPoses()
                        val verts = poses.toListOfLngLat()
                        if (verts.size < 2) continue
                        for (j in verts.indices) {
                            // Lines are open, so the last vertex has no following segment.
                            if (j + 1 >= verts.size) break
                            val p1 = verts[j]
                            val p2 = verts[j + 1]
                            val d =
                                ceil(ConfirmDriverContract.distanceToSegment(p, p1, p2).toDouble())
                                    .toInt()
                            if (d < 1) continue
                            if (minDist > d) {
                                nearest = o
                                minDist = d
                            }
                        }
                    } else if (geom is MultiLineGeometry) {
                        for (i in 0 until geom.geometryCount) {
                            val line = geom.getGeometry(i)
                            val poses = line.getPoses()
                            val verts = poses.toListOfLngLat()
                            if (verts.size < 2) continue
                            for (j in verts.indices) {
                                if (j + 1 >= verts.size) break
                                val p1 = verts[j]
                                val p2 = verts[j + 1]
                                val d =
                                    ceil(ConfirmDriverContract.distanceToSegment(p, p1, p2).toDouble())
                                        .toInt()
                                if (d < 1) continue
                                if (minDist > d) {
                                    nearest = o
                                    minDist = d
                                }
                            }
                        }
                    } else if (geom is MultiPolygonGeometry) {
                        for (i in 0 until geom.geometryCount) {
                            // Each part is cast to PolygonGeometry. A failed cast falls to the
                            // catch and gives null.
                            val poly = geom.getGeometry(i) as PolygonGeometry
                            val poses = poly.getPoses()
                            val verts = poses.toListOfLngLat()
                            if (verts.size < 2) continue
                            for (j in verts.indices) {
                                val p1 = verts[j]
                                // Each polygon part is closed back to its first vertex, the same
                                // as in the single-polygon case.
                                val p2 = verts[if (j + 1 < verts.size) j + 1 else 0]
                                var d = ceil(ConfirmDriverContract.distanceToSegment(p, p1, p2).toDouble()).toInt()
                                if (d < 1) continue
                                if (minDist > d) {
                                    nearest = o
                                    minDist = d
                                }
                            }
                        }
                    }
                }
                // Putting the nearest object first makes it the merge target, so every object
                // sharing its osmId and dbId is merged into it.
                val withCorrectIDs = mutableListOf<MapObject>()
                nearest?.let { withCorrectIDs.add(it) }
                withCorrectIDs.addAll(objects!!)
                val merged = mergeDuplicateObjects(withCorrectIDs)
                // If no segment qualified, the first input object would have become the merge
                // target, but minDist is still MAX_VALUE, so null is returned.
                if (merged == null || minDist == Int.Companion.MAX_VALUE) {
                    null
                } else {
                    Pair(merged, minDist)
                }
            } catch (ex: Throwable) {
                null
            }
        }

        // Switches the vector tile cache back to online mode if the search fails
        private class CacheModeExceptionHandler(private val isOffline: Boolean, private val map: MapView) :
            AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            /**
             * Only the first VectorTileLayer in the layer list has its cache-only mode cleared.
             * Layers after it are not visited.
             */
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                if (this.isOffline) {
                    try {
                        for (i in 0 until map.getLayers().count()) {
                            val layer = map.getLayers().get(i)
                            if (layer is VectorTileLayer) {
                                (layer.getDataSource() as? PersistentCacheTileDataSource)?.setCacheOnlyMode(false)
                                return
                            }
                        }
                    } catch (ignore: Throwable) { }
                }
            }
        }

        /**
         * Runs on the Default dispatcher and returns an empty list when the map has no
         * VectorTileLayer. Results are gathered in a HashSet, so duplicates collapse according to
         * MapObject equality and the returned order is not kept.
         */
        suspend fun getClosestMapObjects(mapView: MapView, position: MapPos, searchRadius: Float, findInjectionPoint: Boolean, cacheOnly: Boolean): List<MapObject> {
            return withContext(Dispatchers.Default + CacheModeExceptionHandler(cacheOnly, mapView)) {
                val resultList = hashSetOf<MapObject>()

                var service: VectorTileLayer? = null
                for (i in 0..<mapView.getLayers().count()) {
                    val l = mapView.getLayers().get(i)
                    if (l is VectorTileLayer) {
                        service = l
                        break
                    }
                }

                service?.let { server ->
                    val vectorTileDataSource = server.getDataSource()
                    // Cache-only mode limits the search to tiles already in the persistent cache.
                    // It is switched off again in the finally block, even when the search throws.
                    if (cacheOnly) {
                        (vectorTileDataSource as? PersistentCacheTileDataSource)?.setCacheOnlyMode(true)
                    }
                    val vectorTileSearch = VectorTileSearchService(vectorTileDataSource, server.getTileDecoder())

                    val request = SearchRequest()
                    // The search point is given in the data source's own projection, so the radius
                    // is measured in that projection's units.
                    request.setProjection(vectorTileDataSource.projection)
                    request.setGeometry(PointGeometry(position))
                    request.setSearchRadius(searchRadius)

                    val res = try {
                        vectorTileSearch.findFeatures(request)
                    } finally {
                        if (cacheOnly) {
                            (vectorTileDataSource as? PersistentCacheTileDataSource)?.setCacheOnlyMode(false)
                        }
                    }

                    val tmpList: MutableList<MapObject> = mutableListOf()
                    for (i in 0..<res.getFeatureCount()) {
                        val feature = res.getFeature(i)
                        // Only features from the two building layers become MapObjects. Features
                        // from every other layer are dropped.
                        if (feature.getLayerName() == "buildings" || feature.getLayerName() == "buildings_names") {
                            val osmIdString =
                                if (feature.getProperties().containsObjectKey("osm_id")) runCatching { feature.getProperties().getObjectElement("osm_id").getLong() }.getOrNull() else null
                            val dbIdString =
                                if (feature.getProperties().containsObjectKey("db_id")) runCatching { feature.getProperties().getObjectElement("db_id").getLong() }.getOrNull() else null
                            // object_id is only a fallback when neither osm_id nor db_id is present
                            val objectIdString =
                                if (osmIdString == null && dbIdString == null && feature.getProperties().containsObjectKey("object_id")) runCatching { feature.getProperties().getObjectElement("object_id").getLong() }.getOrNull() else null

                            // object_id fills the osmId slot. It can be non-null only when both
                            // osm_id and db_id are absent.
                            val osmId = osmIdString ?: objectIdString
                            val dbId = dbIdString

                            // A feature with no usable ID at all is skipped.
                            if (osmId != null || dbId != null) {
                                val layer = feature.getLayerName()
                                val street =
                                    if (feature.getProperties().containsObjectKey("street_name")) runCatching { feature.getProperties().getObjectElement("street_name").getString() }.getOrNull() else null
                                val title =
                                    if (feature.getProperties().containsObjectKey("name")) runCatching { feature.getProperties().getObjectElement("name").getString() }.getOrNull() else null

                                tmpList.add(MapObject(osmId, dbId, layer, street, title, feature.getGeometry()))
                            }
                        }
                    }

                    // With findInjectionPoint set, only objects containing or lying near the
                    // search point are kept, along with the objects that share their IDs.
                    if (findInjectionPoint) {
                        val objectsAtCurrentPoint = findObjectsAtPoint(LatLng.fromLocation(mapPosToLocation(position)), tmpList)
                        resultList.addAll(objectsAtCurrentPoint)
                    } else {
                        resultList.addAll(tmpList)
                    }
                }
                resultList.toList()
            }
        }

        /**
         * Both values are converted through toPoint, and the distance comes from
         * Location.distanceTo in metres. An unsupported type or any exception gives 0, the same
         * value as two identical points.
         */
        fun <Q, W> distanceBetween(source: Q, target: W): Float {
            return try {
                val sourcePoint = toPoint(source)
                val targetPoint = toPoint(target)
                if (sourcePoint != null && targetPoint != null) {
                    val sourceLocation = createLocation(sourcePoint.lng, sourcePoint.lat)
                    val targetLocation = createLocation(targetPoint.lng, targetPoint.lat)
                    (sourceLocation.distanceTo(targetLocation))
                } else {
                    0F
                }
            } catch (ex: Throwable) {
                0F
            }
        }

        /**
         * Polygons match when they contain the point. Lines match when the point is within 5.0 of
         * them, in the units isPointNearLine uses. A multi-geometry is added once for each
         * matching part.
         */
        fun findObjectsAtPoint(point: LatLng, objects: List<MapObject>): List<MapObject> {
            val containsObjects = mutableListOf<MapObject>()
            for (o in objects) {
                val geom = o.geometry
                if (geom is PolygonGeometry) {
                    val poses = geom.getPoses()
                    val verts = poses.toListOfLngLat()
                    if (ConfirmDriverContract.isPointInPolygon(point, verts, true)) {
                        containsObjects += o
                    }
                } else if (geom is LineGeometry) {
                    val poses = geom.getPoses()
                    val verts = poses.toListOfLngLat()
                    if (ConfirmDriverContract.isPointNearLine(point, verts, true, 5.0)) {
                        containsObjects += o
                    }
                } else if (geom is MultiLineGeometry) {
                    for (i in 0..<geom.geometryCount) {
                        val line = geom.getGeometry(i) as LineGeometry
                        val poses = line.getPoses()
                        val verts = poses.toListOfLngLat()
                        if (ConfirmDriverContract.isPointNearLine(point, verts, true, 5.0)) {
                            containsObjects += o
                        }
                    }
                } else if (geom is MultiPolygonGeometry) {
                    for (i in 0..<geom.geometryCount) {
                        val poly = geom.getGeometry(i) as PolygonGeometry
                        val poses = poly.getPoses()
                        val verts = poses.toListOfLngLat()
                        if (ConfirmDriverContract.isPointInPolygon(point, verts, true)) {
                            containsObjects += o
                        }
                    }
                }
            }
            // Every input object whose osmId and dbId equal a hit's IDs is returned, once for each
            // such hit. For example, a "buildings_names" point that shares its IDs with a matching
            // polygon is returned too.
            val result = mutableListOf<MapObject>()
            for (ob in objects) {
                for (obc in containsObjects) {
                    if (ob.osmId == obc.osmId && ob.dbId == obc.dbId) {
                        result += ob
                    }
                }
            }
            return result
        }

        fun <Q, W> isPointOnRoute(point: Q, route: List<W>?): Boolean {
            val lngLat = toPoint(point)
            // Route points that can't be converted are dropped. The result is false if the point
            // can't be converted or no route points remain.
            val routePoints = route.orEmpty().mapNotNull { toPoint(it) }
            return lngLat != null && routePoints.isNotEmpty() && ConfirmDriverContract.isOnRoute(lngLat, routePoints, true)
        }

        fun <Q, W> getRouteBearing(from: Q?, route: List<W>?): Double? {
            if (from == null || route == null || route.isEmpty()) return null
            // Index 0 and the last index are skipped, so only segments i→i+1 for i from 1 to
            // size−2 are tested. A 3-point route checks just segment 1→2.
            for ((i, point) in route.withIndex()) {
                if (i == 0 || i + 1 >= route.size) continue
                val a = toPoint(point)
                val b = toPoint(route[i + 1])
                if (a == null || b == null) continue
                // A segment qualifies when its ends differ, it is longer than 20 metres, and the
                // given point lies on it.
                if (!isSameLocation(LatLng.toLocation(a), LatLng.toLocation(b)) && distanceBetween(a, b) > 20 &&
                    isPointOnRoute(from, listOf(a, b))) {
                    // Location.bearingTo gives degrees east of true north, in the range −180 to
                    // 180.
                    return LatLng.toLocation(a).bearingTo(LatLng.toLocation(b)).toDouble()
                }
            }

            // If no segment qualifies, the point's own bearing is used when it is a Location.
            // Otherwise the result is null.
            return (from as? Location)?.bearing?.toDouble()
        }

        fun <Q, W> findClosestPointOnRoute(point: Q, route: List<W>?): Pair<Location, Double>? {
            if (point == null || route == null || route.isEmpty()) return null
            val sourcePoint = toPoint(point)
            // If no segment can be formed, the source point itself is returned with a distance of
            // −1.0.
            var minPos: LatLng? = sourcePoint
            var minDistance: Double = -1.0
            for (i in route.indices) {
                // The last point pairs with itself, so no closing segment is considered.
                val i1 = if (i + 1 >= route.size) i else i + 1
                val p1 = toPoint(route[i])
                val p2 = toPoint(route[i1])
                if (p1 == null || p2 == null) continue
                val distanceToSegment =
                    ConfirmDriverContract.distanceToSegment(sourcePoint, p1, p2).toDouble()
                // −1.0 means "unset", and the strict "<" keeps the earliest segment when distances
                // tie.
                if (minDistance == -1.0 || distanceToSegment < minDistance) {
                    minDistance = distanceToSegment
                    minPos = ConfirmDriverContract.closestPointOnSegment(sourcePoint, p1, p2)
                }
            }
            return if (minPos != null) {
                Pair(LatLng.toLocation(minPos), minDistance)
            } else {
                null
            }
        }

        fun <Q, W> buildPathBetween(source: Q?, target: Q?, route: List<W>?): List<Location>? {
            if (source == null || target == null || route == null || route.isEmpty()) {
                return null
            }
            val sourcePoint = toPoint(source)
            val targetPoint = toPoint(target)
            val routeAsPoints = route.mapNotNull { toPoint(it) }

            // A path is built only when both ends lie on the route. Otherwise the result is null.
            if (sourcePoint != null && ConfirmDriverContract.isOnRoute(sourcePoint, routeAsPoints, true) && targetPoint != null && ConfirmDriverContract.isOnRoute(targetPoint, routeAsPoints, true)) {
                val path = mutableListOf<Location>()
                var firstCommonPointIndex = -1
                var lastCommonPointIndex = -1
                routeAsPoints.withIndex().forEach {
                    if (it.index + 1 < routeAsPoints.size) {
                        // Records the start index of the first segment containing the source. Once
                        // set, it is never changed.
                        if (firstCommonPointIndex == -1 && ConfirmDriverContract.isOnRoute(sourcePoint, listOf(it.value, routeAsPoints[it.index + 1]), true)) {
                            firstCommonPointIndex = it.index
                        }
                        if (lastCommonPointIndex == -1 && ConfirmDriverContract.isOnRoute(targetPoint, listOf(it.value, routeAsPoints[it.index + 1]), true)) {
                            // Records the end index of the first segment containing the target.
                            lastCommonPointIndex = it.index + 1
                        }
                        // return@forEach only ends the current iteration. The -1 checks keep both
                        // indices fixed once they are found.
                        if (firstCommonPointIndex >= 0 && lastCommonPointIndex >= 0) return@forEach
                    }
                }
                // If either index is still -1, the result is an empty list, not null.
                if (firstCommonPointIndex >= 0 && lastCommonPointIndex >= 0) {
                    path.add(LatLng.toLocation(sourcePoint))
                    routeAsPoints.withIndex().forEach {
                        // Only vertices strictly between the two indices are added. With source on
                        // segment 1→2 (first = 1) and target on 3→4 (last = 4), the path is
                        // source, A2, A3, target. If the target lies before the source, the path
                        // is just source then target.
                        if (firstCommonPointIndex < it.index && lastCommonPointIndex > it.index) {
                            path.add(LatLng.toLocation(it.value))
                        }
                    }
                    path.add(LatLng.toLocation(targetPoint))
                }
                return path
            }
            return null
        }

        fun isEmptyLocation(location: Location?): Boolean {
            // Null, or exactly 0.0 for both latitude and longitude, counts as empty.
            return if (location == null) true else location.latitude == 0.0 && location.longitude == 0.0
        }

        fun isEmptyMapPos(location: MapPos): Boolean {
            return isEmptyLocation(location.toLocation())
        }

        // Rounds both locations in place when a precision is given
        fun isSameLocation(first: Location?, second: Location?, precision: Int? = null, compareBearing: Boolean = false, compareProvider: Boolean = false): Boolean {
            if (first == null && second == null) return true
            if (first == null || second == null) return false

            if (precision != null) {
                // With precision 4, mult is 10000, so 55.123456 becomes 55.1235 on both inputs
                // before the comparison.
                val mult = 10.0.pow(precision)
                first.latitude = round(first.latitude * mult) / mult
                first.longitude = round(first.longitude * mult) / mult
                second.latitude = round(second.latitude * mult) / mult
                second.longitude = round(second.longitude * mult) / mult

            }
            // Bearing and provider are compared only when their flags are set. Bearings are
            // compared as exact floats.
            return first.latitude == second.latitude && first.longitude == second.longitude &&
                (!compareBearing || first.bearing == second.bearing) &&
                (!compareProvider || first.provider == second.provider)
        }

        fun isSameMapPos(first: MapPos?, second: MapPos?): Boolean {
            if (first == null && second == null) return true
            if (first == null || second == null) return false
            // Each axis is truncated toward zero, so 10.9 and 10.1 are equal, and -0.5 and 0.5
            // both become 0.
            return first.x.toInt() == second.x.toInt() && first.y.toInt() == second.y.toInt() && first.z.toInt() == second.z.toInt()
        }

        suspend fun createTileLayers(context: Context, gatewayClient: GatewayClient, sourceInfo: TileSourceInfo?, debugSettings: DebugSettings?, theme: Theme, onReceiveData: (List<TileLayer>) -> Unit) {
            // A non-empty debug source URL replaces the tile source's template. Negative debug
            // zooms are ignored through takeIf.
            var sourceUrl = debugSettings?.sourceUrl.orEmpty()
            val minZoom = debugSettings?.minZoom?.takeIf { it >= 0 }
            val maxZoom = debugSettings?.maxZoom?.takeIf { it >= 0 }

            if (sourceUrl.isEmpty()) {
                sourceUrl = sourceInfo?.sourceUriTemplate.orEmpty()
                if (AppConfig.getInstance().isDebug) {
                    // In debug builds, the regex collapses host names made of "maps" plus up to
                    // two digits into one host.
                    sourceUrl = "maps[0-9]{0,2}.tiles.example".toRegex().replace(sourceUrl, "maps.tiles.example")
                }
            }

            val isVector = sourceUrl.contains(".mvt")

            val sourceVersion = sourceInfo?.tilesVersion ?: -1L
            val isDarkTheme = ThemeHandler.instance.isDarkTheme

            // The zoom level comes from debug settings first, then the tile source, then the
            // defaults 2 and 17.
            val actualMinZoom = minZoom ?: sourceInfo?.minZoom ?: 2
            val actualMaxZoom = maxZoom ?: sourceInfo?.maxZoom ?: 17

            // The HTTP source honours max-age headers, which govern how long fetched tiles count
            // as fresh.
            val rawDataSource = HTTPTileDataSource(actualMinZoom, actualMaxZoom, sourceUrl).apply { setMaxAgeHeaderCheck(true) }
            // The cache file name includes the tiles version, the vector flag and the theme flag.
            // Changing any of them opens a separate file; for example, version 7, vector and dark
            // theme give tiles-7-1-1.mbtiles.
            val cachePath = "${context.cacheDir.absolutePath}/tiles-$sourceVersion-${if (isVector) "1" else "0"}-${if (isDarkTheme) "1" else "0"}.mbtiles"
            val dataSource = PersistentCacheTileDataSource(rawDataSource, cachePath).apply {
                // The cache capacity is 1024³ bytes, which is 1 GiB.
                capacity = 1024 * 1024 * 1024L
            }

            if (isVector) {
                // The style package for the vector source is downloaded through the gateway. Each
                // emitted result builds a fresh pair of layers and hands them to the callback.
                gatewayClient.mapResources(sourceInfo?.mapStyleUrl.orEmpty())
                    .collect(MapResourcesCollector(isDarkTheme, dataSource, onReceiveData))
            } else {
                // A raster source produces one preloading layer, which is delivered right away.
                val tileLayer = RasterTileLayer(dataSource).apply { setPreloading(true) }
                onReceiveData(listOf(tileLayer))
            }
        }

        fun configureMap(mapView: MapView, sourceInfo: TileSourceInfo?, debugSettings: DebugSettings?) {
            var sourceUrl = debugSettings?.sourceUrl.orEmpty()
            val minZoom = debugSettings?.minZoom?.takeIf { it >= 0 }
            // The view's max zoom comes from the rendering zoom settings, not the tile source's
            // maxZoom, and falls back to 21.
            val maxZoom = debugSettings?.maxRenderingZoom?.takeIf { it >= 0 }
            val tileSize = debugSettings?.tileSize?.takeIf { it >= 0 }

            if (sourceUrl.isEmpty()) {
                sourceUrl = sourceInfo?.sourceUriTemplate.orEmpty()
                if (AppConfig.getInstance().isDebug) {
                    sourceUrl = "maps[0-9]{0,2}.tiles.example".toRegex().replace(sourceUrl, "maps.tiles.example")
                }
            }

            val actualMinZoom = minZoom ?: sourceInfo?.minZoom ?: 2
            val actualMaxZoom = maxZoom ?: sourceInfo?.maxRenderingZoom ?: 21
            val actualTileSize = tileSize ?: 256

            configureMapView(mapView, actualMinZoom, actualMaxZoom, actualTileSize, sourceUrl)
        }

        // Builds the base and POI vector layers from a downloaded style package
        private class MapResourcesCollector(
            private val isDarkTheme: Boolean,
            private val dataSource: PersistentCacheTileDataSource,
            private val onReceiveData: (List<TileLayer>) -> Unit
        ) : FlowCollector<DownloadResult> {
            override suspend fun emit(value: DownloadResult) {
                coroutineScope {
                    val assetPackage = ZippedAssetPackage(value.archive)

                    // The base style id depends on the theme, so day and night each get their own
                    // cached decoder.
                    val defaultStyleId = if (isDarkTheme) "priravik_night" else "priravik_day"
                    // The base and POI layers are built in parallel, and coroutineScope waits for
                    // both before returning.
                    val defaultVectorTileDecoderAsync = async {
                        val decoder = decoders.getOrPut(defaultStyleId) {
                            // The style set is compiled only on a cache miss. Later packages with
                            // the same id reuse the earlier decoder.
                            val styleSet = CompiledStyleSet(assetPackage, defaultStyleId)
                            MBVectorTileDecoder(styleSet)
                        }
                        VectorTileLayer(dataSource, decoder).apply {
                            setPreloading(true)
                            labelRenderOrder = VectorTileRenderOrder.VECTOR_TILE_RENDER_ORDER_LAST
                        }
                    }

                    val exteriorStyleId = "poi"
                    val exteriorVectorTileDecoderAsync = async {
                        val decoder = decoders.getOrPut(exteriorStyleId) {
                            val styleSet = CompiledStyleSet(assetPackage, exteriorStyleId)
                            MBVectorTileDecoder(styleSet)
                        }
                        // The single POI decoder is shared by both themes, so the theme is set on
                        // it every time: "0" for dark, "1" for light.
                        decoder.setStyleParameter("theme", if (isDarkTheme) "0" else "1")
                        VectorTileLayer(dataSource, decoder).apply {
                            setPreloading(true)
                            labelRenderOrder = VectorTileRenderOrder.VECTOR_TILE_RENDER_ORDER_LAST
                        }
                    }

                    // The callback receives the base layer first and the POI layer second.
                    onReceiveData(listOf(defaultVectorTileDecoderAsync.await(), exteriorVectorTileDecoderAsync.await()))
                }
            }
        }

        fun toMapPos(lon: Double, lat: Double): MapPos {
            return lonLatToMapPos(lon, lat)
        }

        fun locationToMapPos(location: Location): MapPos {
            // Longitude becomes x and latitude becomes y.
            return toMapPos(location.longitude, location.latitude)
        }

        // Accepts Location, MapPos or LatLng; anything else gives null
        fun toPoint(value: Any?): LatLng? {
            return when (value) {
                is Location -> LatLng.fromLocation(value)
                is MapPos -> LatLng.fromLocation(value.toLocation())
                is LatLng -> value
                else -> null
            }
        }

        fun toLocation(pos: MapPos): Location {
            return mapPosToLocation(pos)
        }

        fun getMarkerLocation(marker: Marker): Location {
            // Takes the centre of the marker's geometry and copies the marker's rotation into the
            // bearing.
            val pos = marker.getGeometry().getCenterPos()
            val location = pos.toLocation()
            location.bearing = marker.getRotation()
            return location
        }
    }
}
