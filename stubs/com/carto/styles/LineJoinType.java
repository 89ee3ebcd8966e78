// Stand-in for the Carto Mobile SDK (a native map renderer no registry serves): how line segments are joined.
package com.carto.styles;

public enum LineJoinType {
    LINE_JOIN_TYPE_NONE,
    LINE_JOIN_TYPE_MITER,
    LINE_JOIN_TYPE_ROUND
}
