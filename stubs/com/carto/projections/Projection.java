// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): the map's base projection
// (spherical Mercator, EPSG:3857, the one the app's MapUtils converts to and from).
package com.carto.projections;

public class Projection {
}
