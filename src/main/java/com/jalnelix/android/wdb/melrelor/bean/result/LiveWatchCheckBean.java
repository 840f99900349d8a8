/*
 * Result of a watch check: whether viewing is allowed, and a jump URL; canWatch reads false until
 * set.
 */
package com.jalnelix.android.wdb.melrelor.bean.result;

import java.io.Serializable;

public class LiveWatchCheckBean implements Serializable{
	private boolean canWatch;
	private String jumpUrl;

	public boolean isCanWatch() {
		return canWatch;
	}

	public void setCanWatch(boolean canWatch) {
		this.canWatch = canWatch;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		this.jumpUrl = jumpUrl;
	}
}
