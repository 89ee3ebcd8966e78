package com.priravik.priravik.geo;

import java.util.List;

/**
 * Geometry of map objects and routes on LatLng points, distances in metres. Points are projected
 * onto a plane around the point in question (equirectangular), which holds over the distances of
 * a city map; there geodesic and straight edges coincide, so the geodesic flag changes nothing.
 */
public final class ConfirmDriverContract {

    private static final double EARTH_RADIUS = 6371009.0;

    /** A point this close to a route, in metres, lies on it. */
    private static final double ROUTE_TOLERANCE = 1.0;

    private ConfirmDriverContract() {
    }

    // x and y of q in metres east and north of origin
    private static double[] project(LatLng origin, LatLng q) {
        double x = Math.toRadians(q.getLng() - origin.getLng()) * Math.cos(Math.toRadians(origin.getLat())) * EARTH_RADIUS;
        double y = Math.toRadians(q.getLat() - origin.getLat()) * EARTH_RADIUS;
        return new double[]{x, y};
    }

    public static LatLng closestPointOnSegment(LatLng p, LatLng a, LatLng b) {
        double[] ap = project(a, p);
        double[] ab = project(a, b);
        double length2 = ab[0] * ab[0] + ab[1] * ab[1];
        double t = length2 == 0.0 ? 0.0 : Math.max(0.0, Math.min(1.0, (ap[0] * ab[0] + ap[1] * ab[1]) / length2));
        return new LatLng(a.getLat() + (b.getLat() - a.getLat()) * t, a.getLng() + (b.getLng() - a.getLng()) * t);
    }

    public static double distanceToSegment(LatLng p, LatLng a, LatLng b) {
        double[] d = project(p, closestPointOnSegment(p, a, b));
        return Math.hypot(d[0], d[1]);
    }

    /** A single point counts as a line of one vertex. */
    public static boolean isPointNearLine(LatLng point, List<LatLng> line, boolean geodesic, double tolerance) {
        if (line.size() == 1) {
            return distanceToSegment(point, line.get(0), line.get(0)) <= tolerance;
        }
        for (int i = 0; i + 1 < line.size(); i++) {
            if (distanceToSegment(point, line.get(i), line.get(i + 1)) <= tolerance) {
                return true;
            }
        }
        return false;
    }

    public static boolean isOnRoute(LatLng point, List<LatLng> route, boolean geodesic) {
        return isPointNearLine(point, route, geodesic, ROUTE_TOLERANCE);
    }

    /** Even-odd rule; the ring closes from the last vertex back to the first. */
    public static boolean isPointInPolygon(LatLng point, List<LatLng> polygon, boolean geodesic) {
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double[] a = project(point, polygon.get(i));
            double[] b = project(point, polygon.get(j));
            if ((a[1] > 0) != (b[1] > 0) && 0 < a[0] + (b[0] - a[0]) * (0 - a[1]) / (b[1] - a[1])) {
                inside = !inside;
            }
        }
        return inside;
    }
}
