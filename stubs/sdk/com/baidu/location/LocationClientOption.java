package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's LocationClientOption. Fixes here are always given in
 * degrees ("bd09ll"), so there is nothing to set.
 */
public class LocationClientOption {

	/**
	 * Ignored in this stub; Baidu's option uses it to pick the coordinate system of each fix.
	 */
	public void setCoorType(String coorType) {
	}
}
