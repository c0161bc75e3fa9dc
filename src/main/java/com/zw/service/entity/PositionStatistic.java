/*
 * Plain holder for one vehicle's address statistics: the vehicle id in String and byte form, an
 * address with a count, and a longitude and latitude String for each of north, south, east and
 * west. The getters and setters only store and return these fields, so every value comes from the
 * caller. Unlike PositionInfoForm, this class is not Serializable.
 */
package com.zw.service.entity;

public class PositionStatistic {
	
	
	private String vehicleId = "";

	/**
	 * This starts as null while vehicleId starts as "", and the array passes in and out by
	 * reference with no copy.
	 */
	private byte[] vehicleIdInHbase = null;
	
	private String address = "";

	/**
	 * The count is a boxed Integer that starts at 0, not null, so an object never given a count
	 * reports zero addresses.
	 */
	private Integer addrCount = 0;

	/**
	 * The eight coordinate fields are Strings that default to "", so no number parsing or range
	 * check happens here. A caller that needs numbers must parse them and handle the empty
	 * default.
	 */
	private String longtitudeNorth = "";

	private String latitudeNorth = "";

	private String longtitudeSouth = "";

	private String latitudeSouth = "";

	private String longtitudeEast = "";

	private String latitudeEast = "";

	private String longtitudeWest = "";

	private String latitudeWest = "";
	

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}
	
	public byte[] getVehicleIdInHbase() {
		return vehicleIdInHbase;
	}

	public void setVehicleIdInHbase(byte[] vehicleIdInHbase) {
		this.vehicleIdInHbase = vehicleIdInHbase;
	}
	
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getAddrCount() {
		return addrCount;
	}

	public void setAddrCount(Integer addrCount) {
		this.addrCount = addrCount;
	}

	public String getLongtitudeNorth() {
		return longtitudeNorth;
	}

	public void setLongtitudeNorth(String longtitudeNorth) {
		this.longtitudeNorth = longtitudeNorth;
	}

	public String getLatitudeNorth() {
		return latitudeNorth;
	}

	public void setLatitudeNorth(String latitudeNorth) {
		this.latitudeNorth = latitudeNorth;
	}

	public String getLongtitudeSouth() {
		return longtitudeSouth;
	}

	public void setLongtitudeSouth(String longtitudeSouth) {
		this.longtitudeSouth = longtitudeSouth;
	}

	public String getLatitudeSouth() {
		return latitudeSouth;
	}

	public void setLatitudeSouth(String latitudeSouth) {
		this.latitudeSouth = latitudeSouth;
	}

	public String getLongtitudeEast() {
		return longtitudeEast;
	}

	public void setLongtitudeEast(String longtitudeEast) {
		this.longtitudeEast = longtitudeEast;
	}

	public String getLatitudeEast() {
		return latitudeEast;
	}

	public void setLatitudeEast(String latitudeEast) {
		this.latitudeEast = latitudeEast;
	}

	public String getLongtitudeWest() {
		return longtitudeWest;
	}

	public void setLongtitudeWest(String longtitudeWest) {
		this.longtitudeWest = longtitudeWest;
	}

	public String getLatitudeWest() {
		return latitudeWest;
	}

	public void setLatitudeWest(String latitudeWest) {
		this.latitudeWest = latitudeWest;
	}
	
	
}
