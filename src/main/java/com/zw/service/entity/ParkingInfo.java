/*
 * Mutable bean used both for a single stop, through its start and end times, and for a vehicle's
 * daily summary, through count, total duration and location; each caller fills only the fields it
 * needs.
 */
package com.zw.service.entity;

/**
 * A stop (start and end time) and a vehicle's stop summary for the day.
 */
public class ParkingInfo {
	private String vehicleId;
	/**
	 * The byte id is stored and returned by reference, with no copy.
	 */
	private byte[] vehicleIdInHbase;
	private String plateNumber;
	/**
	 * Start and end are primitive longs, so unset values read as 0, whereas the boxed summary
	 * fields below read as null and throw NullPointerException if unboxed unset.
	 */
	private long startTime;
	private long endTime;
	private Integer stopNumber;
	private Long stopTime;
	private String stopLocation;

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

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public Integer getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(Integer stopNumber) {
		this.stopNumber = stopNumber;
	}

	public Long getStopTime() {
		return stopTime;
	}

	public void setStopTime(Long stopTime) {
		this.stopTime = stopTime;
	}

	public String getStopLocation() {
		return stopLocation;
	}

	public void setStopLocation(String stopLocation) {
		this.stopLocation = stopLocation;
	}
}
