// Stand-in for the Baidu search SDK's MKSuggestionResult: a suggestion result. Only place search (MKSearch.poiSearchNearBy)
// is made, so this kind never arrives; the type exists for MKSearchListener.
package com.baidu.mapapi.search;

public class MKSuggestionResult {
}
