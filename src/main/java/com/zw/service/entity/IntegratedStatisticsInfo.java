/*
 * Plain holder for one vehicle's combined statistics: an id, the vehicle id in String and byte
 * form, the plate number, and boxed figures for GPS mileage, travel and down time, counts of
 * overspeed, travel and alarm events, night mileage and a day value. The getters and setters only
 * store and return these fields, with no checks or conversion between them.
 */
package com.zw.service.entity;

import java.util.UUID;

public class IntegratedStatisticsInfo {
	
	/**
	 * Each new instance gets its own random UUID string as its id. Two objects for the same
	 * vehicle and day therefore still differ by id unless setId overwrites it.
	 */
	private String id = UUID.randomUUID().toString();
	
	private String vehicleId = "";
	
	/**
	 * This starts as null, while vehicleId starts as "". The setter keeps the array reference it
	 * is given and the getter returns that same array, with no copy.
	 */
	private byte[] vehicleIdInHbase = null;
	
	private String plateNumber = "";

	/**
	 * The numeric fields are boxed and start as null, so a figure that was never set reads as null
	 * rather than 0, and unboxing it throws NullPointerException.
	 */
	private Double gpsMile;

	private Integer travelTime;

	private Integer downTime;
	
	private Integer overSpeedTimes;
	
	private Integer travelTimes;

	private Integer alarmTimes;

	private Double nightTravelMile;
	
	private Long dayTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public Double getGpsMile() {
		return gpsMile;
	}

	public void setGpsMile(Double gpsMile) {
		this.gpsMile = gpsMile;
	}

	public Integer getTravelTime() {
		return travelTime;
	}


	public void setTravelTime(Integer travelTime) {
		this.travelTime = travelTime;
	}

	public Integer getDownTime() {
		return downTime;
	}

	public void setDownTime(Integer downTime) {
		this.downTime = downTime;
	}

	public Integer getOverSpeedTimes() {
		return overSpeedTimes;
	}

	public void setOverSpeedTimes(Integer overSpeedTimes) {
		this.overSpeedTimes = overSpeedTimes;
	}

	public Integer getTravelTimes() {
		return travelTimes;
	}

	public void setTravelTimes(Integer travelTimes) {
		this.travelTimes = travelTimes;
	}

	public Integer getAlarmTimes() {
		return alarmTimes;
	}

	public void setAlarmTimes(Integer alarmTimes) {
		this.alarmTimes = alarmTimes;
	}

	public Double getNightTravelMile() {
		return nightTravelMile;
	}

	public void setNightTravelMile(Double nightTravelMile) {
		this.nightTravelMile = nightTravelMile;
	}

	public Long getDayTime() {
		return dayTime;
	}

	public void setDayTime(Long dayTime) {
		this.dayTime = dayTime;
	}


	
	
}
