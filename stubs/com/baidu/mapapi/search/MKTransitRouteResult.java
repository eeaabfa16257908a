// Stand-in for the Baidu search SDK's MKTransitRouteResult: a transit route result. Only place search (MKSearch.poiSearchNearBy)
// is made, so this kind never arrives; the type exists for MKSearchListener.
package com.baidu.mapapi.search;

public class MKTransitRouteResult {
}
