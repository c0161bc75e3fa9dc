/*
 * Mutable bean for one vehicle's daily distance and oil figures, with the vehicle id kept both as
 * text and as raw bytes.
 */
package com.zw.platform.domain.reportManagement;

/**
 * A vehicle's travelled distance and oil wear for the day.
 */
public class MileageReport {
	private String vehicleId;
	/**
	 * Stored and returned by reference; no copy is made on get or set, so sharing the array shares
	 * its changes.
	 */
	private byte[] vehicleIdHbase;
	/**
	 * All four figures are boxed Double, so each may be null when unset, and arithmetic or
	 * unboxing on them throws NullPointerException unless the caller checks first.
	 */
	private Double totalOilWearOne;
	private Double totalMileage;
	private Double totalGpsMile;
	private Double mileage;

	public String getVehicleId() {
		return vehicleId;
	}

	public void setVehicleId(String vehicleId) {
		this.vehicleId = vehicleId;
	}

	public byte[] getVehicleIdHbase() {
		return vehicleIdHbase;
	}

	public void setVehicleIdHbase(byte[] vehicleIdHbase) {
		this.vehicleIdHbase = vehicleIdHbase;
	}

	public Double getTotalOilWearOne() {
		return totalOilWearOne;
	}

	public void setTotalOilWearOne(Double totalOilWearOne) {
		this.totalOilWearOne = totalOilWearOne;
	}

	public Double getTotalMileage() {
		return totalMileage;
	}

	public void setTotalMileage(Double totalMileage) {
		this.totalMileage = totalMileage;
	}

	public Double getTotalGpsMile() {
		return totalGpsMile;
	}

	public void setTotalGpsMile(Double totalGpsMile) {
		this.totalGpsMile = totalGpsMile;
	}

	public Double getMileage() {
		return mileage;
	}

	public void setMileage(Double mileage) {
		this.mileage = mileage;
	}
}
