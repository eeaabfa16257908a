// Stand-in for the Baidu map SDK's engine manager. The stand-in map (map.MapView) draws without
// an engine, so there is nothing to set up, start or stop here.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	/** The general listener (key and network events) has nothing to report here. */
	public boolean init(Object generalListener) {
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}
}
