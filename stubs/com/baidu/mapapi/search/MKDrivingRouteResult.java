// Stand-in for the Baidu search SDK's MKDrivingRouteResult: a driving route result. Only place search (MKSearch.poiSearchNearBy)
// is made, so this kind never arrives; the type exists for MKSearchListener.
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
}
