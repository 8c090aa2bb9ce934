/*
 * Mutable holder for the IVersion fields: each setter stores a string that its matching getter
 * returns unchanged, with no parsing or validation, and every field starts null.
 */
package com.jalvelor.javascript.bridge.mro;

import com.jalvelor.javascript.bridge.mro.common.IVersion;

public class MaximoVersion implements IVersion {
	/**
	 * The fields are public, so callers can also assign them directly without the setters.
	 */
	public String productName, majorVersion, minorVersion, build, DBBuild, lastReleaseDBbuild;

	// Default Constructor
	public MaximoVersion() {
	}

	public void setProductName(String p) {
		this.productName = p;
	}

	public void setMajorVersion(String p) {
		this.majorVersion = p;
	}

	public void setMinorVersion(String p) {
		this.minorVersion = p;
	}

	public void setBuild(String p) {
		this.build = p;
	}

	public void setDBBuild(String p) {
		this.DBBuild = p;
	}

	public void setLastReleaseDBBuild(String p) {
		this.lastReleaseDBbuild = p;
	}

	public String getProductName() {
		return this.productName;
	}

	public String getMajorVersion() {
		return this.majorVersion;
	}

	public String getMinorVersion() {
		return this.minorVersion;
	}

	public String getBuild() {
		return this.build;
	}

	public String getDBBuild() {
		return this.DBBuild;
	}

	public String getLastReleaseDBBuild() {
		return this.lastReleaseDBbuild;
	}

}
