/*
 * Mutable bean for one position record: row id, vehicle id as bytes, a time, status, coordinates,
 * speed and plate.
 */
package com.zw.service.entity;

/**
 * One POSITIONAL record of a vehicle.
 */
public class Positional {
	private String id;
	/**
	 * Here the vehicle id exists only as bytes, with no text form beside it, and the array is kept
	 * by reference.
	 */
	private byte[] vehicleId;
	/**
	 * Primitive long, so an unset time reads as 0 rather than null.
	 */
	private long vtime;
	private String status;
	/**
	 * Coordinates and speed are kept as strings; nothing here parses or checks them, so a blank or
	 * non-numeric value only fails where a caller converts it.
	 */
	private String longtitude;
	private String latitude;
	private String speed;
	private String plateNumber;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public byte[] getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(byte[] vehicleId) {
		this.vehicleId = vehicleId;
	}

	public long getVtime() {
		return vtime;
	}

	public void setVtime(long vtime) {
		this.vtime = vtime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(String longtitude) {
		this.longtitude = longtitude;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}
}
