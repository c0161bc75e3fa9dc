/*
 * Holds one mutable name string behind a getter and setter, unchecked.
 */
package com.zw.platform.domain.basicinfo;

/**
 * A vehicle's professional (driver).
 */
public class ProfessionalsInfo {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
