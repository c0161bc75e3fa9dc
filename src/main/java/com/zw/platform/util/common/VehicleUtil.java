/*
 * Maps a plate colour code string to its Chinese colour name.
 */
package com.zw.platform.util.common;

/**
 * Plate colour codes of JT/T 808.
 */
public class VehicleUtil {
	public static String getPlateColorStr(String plateColor) {
		// Unknown codes give an empty string; a null code throws NullPointerException from the
		// string switch.
		switch (plateColor) {
			case "1": return "蓝色";
			case "2": return "黄色";
			case "3": return "黑色";
			case "4": return "白色";
			case "9": return "其他";
			default: return "";
		}
	}
}
