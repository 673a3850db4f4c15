/*
 * Shared mutable scanner settings: content height, and an orientation flag defaulting to portrait.
 */
package com.google.zxing.client.android;

public final class Constant {
	public static int contentHeight;
	public static boolean isPortrait = true;
}
