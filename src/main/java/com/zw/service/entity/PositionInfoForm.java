/*
 * Serializable holder for one vehicle's position report. It carries query-style String fields for
 * a date, start and end dates and times, travel and down time bounds and mileage values, next to
 * the same statistic figures as IntegratedStatisticsInfo. Two of those figures use different types
 * here. The getters and setters only store and return their field; nothing is validated, parsed or
 * derived, so the String bounds and the numeric totals are never reconciled here.
 */
package com.zw.service.entity;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.UUID;

public class PositionInfoForm implements Serializable {

	/**
	 * Fixing the version at 1L keeps serialized forms readable across builds, as long as the field
	 * layout still matches.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The date, time-range and mileage fields start as "" rather than null, so a caller can use
	 * them as strings without a null check until a setter stores null.
	 */
	private String date = "";

	/**
	 * The status starts as the string "0", not as a number or an empty string.
	 */
	private String overSpeedAlarmStatus = "0";

	private String startDate = "";

	private String endDate = "";

	private String startTime = "";

	private String endTime = "";

	private String travelTime_start = "";

	private String travelTime_end = "";

	private String downTime_start = "";

	private String downTime_end = "";

	private String startMileage = "";

	private String endMileage = "";

	private String lastMileage = "";

	/**
	 * The id is a random UUID for each new object. Java deserialization restores field values from
	 * the stream without running this initialiser, so a serialized and restored copy keeps the
	 * original id.
	 */
	private String id = UUID.randomUUID().toString();

	private String vehicleId = "";

	/**
	 * The array is stored by reference with no copy, and is written out with the rest of the
	 * object when it is serialized.
	 */
	private byte[] vehicleIdInHbase = null;

	private String plateNumber = "";

	private Double gpsMile;

	/**
	 * Travel and down time are Double here but Integer in IntegratedStatisticsInfo. Copying a
	 * value from there means boxing the int value as a double, for example 3600 becomes 3600.0.
	 */
	private Double travelTime;

	private Double downTime;

	private Integer overSpeedTimes;

	private Integer travelTimes;

	private Integer alarmTimes;

	private Double nightTravelMile;

	/**
	 * The day value is a BigInteger here but a Long in IntegratedStatisticsInfo. Converting
	 * between them needs BigInteger.valueOf in one direction and longValue in the other. longValue
	 * keeps only the low 64 bits of a larger value.
	 */
	private BigInteger dayTime;

	public byte[] getVehicleIdInHbase() {
		return vehicleIdInHbase;
	}

	public void setVehicleIdInHbase(byte[] vehicleIdInHbase) {
		this.vehicleIdInHbase = vehicleIdInHbase;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getOverSpeedAlarmStatus() {
		return overSpeedAlarmStatus;
	}

	public void setOverSpeedAlarmStatus(String overSpeedAlarmStatus) {
		this.overSpeedAlarmStatus = overSpeedAlarmStatus;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTravelTime_start() {
		return travelTime_start;
	}

	public void setTravelTime_start(String travelTime_start) {
		this.travelTime_start = travelTime_start;
	}

	public String getTravelTime_end() {
		return travelTime_end;
	}

	public void setTravelTime_end(String travelTime_end) {
		this.travelTime_end = travelTime_end;
	}

	public String getDownTime_start() {
		return downTime_start;
	}

	public void setDownTime_start(String downTime_start) {
		this.downTime_start = downTime_start;
	}

	public String getDownTime_end() {
		return downTime_end;
	}

	public void setDownTime_end(String downTime_end) {
		this.downTime_end = downTime_end;
	}

	public String getStartMileage() {
		return startMileage;
	}

	public void setStartMileage(String startMileage) {
		this.startMileage = startMileage;
	}

	public String getEndMileage() {
		return endMileage;
	}

	public void setEndMileage(String endMileage) {
		this.endMileage = endMileage;
	}

	public String getLastMileage() {
		return lastMileage;
	}

	public void setLastMileage(String lastMileage) {
		this.lastMileage = lastMileage;
	}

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



	public Double getTravelTime() {
		return travelTime;
	}

	public void setTravelTime(Double travelTime) {
		this.travelTime = travelTime;
	}

	public Double getDownTime() {
		return downTime;
	}

	public void setDownTime(Double downTime) {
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

	public BigInteger getDayTime() {
		return dayTime;
	}

	public void setDayTime(BigInteger dayTime) {
		this.dayTime = dayTime;
	}



}
