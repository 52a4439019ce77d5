package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia device API, which no registry serves. Only the member that GameCanvas
 * calls; the host has no backlight to keep on, so it does nothing.
 */
public class DeviceControl {

	public static void setLights(int num, int level) {
	}
}
