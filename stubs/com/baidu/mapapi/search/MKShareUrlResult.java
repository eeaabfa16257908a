// Stand-in for the Baidu search SDK's MKShareUrlResult: a share-URL result. Only place search (MKSearch.poiSearchNearBy)
// is made, so this kind never arrives; the type exists for MKSearchListener.
package com.baidu.mapapi.search;

public class MKShareUrlResult {
}
