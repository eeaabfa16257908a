package com.bradalin.edriver.entry;

import java.io.Serializable;

/**
 * The newest version the server offers, and where its apk is downloaded from.
 */
public class ApplicationVersion implements Serializable {

	/**
	 * Serializable so it can travel in the Bundle checkVersion sends.
	 */
	private static final long serialVersionUID = 1L;

	private String version;
	private String url;

	public ApplicationVersion(String version, String url) {
		this.version = version;
		this.url = url;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}
}
