// Stand-in for the Baidu search SDK's MKPoiInfo: one place found by MKSearch.
package com.baidu.mapapi.search;

public class MKPoiInfo {
	public String name;
}
