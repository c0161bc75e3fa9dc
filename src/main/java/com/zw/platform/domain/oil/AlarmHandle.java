/*
 * Mutable bean holding one alarm tally of a vehicle: its id in text and byte form, plate, alarm
 * type and count.
 */
package com.zw.platform.domain.oil;

/**
 * A vehicle's alarms of one type in a day, as the first ALARM_HANDLE row of that type holds them.
 */
public class AlarmHandle {
	private String vehicleId;
	/**
	 * The setter stores the caller's array reference, so later changes to that array show through
	 * this field too.
	 */
	private byte[] vehicleIdHbase;
	private Integer alarmType;
	private String plateNumber;
	/**
	 * Boxed Integer, so an unset count is null rather than zero, and unboxing it throws
	 * NullPointerException.
	 */
	private Integer alarmNumber;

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

	public Integer getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(Integer alarmType) {
		this.alarmType = alarmType;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public Integer getAlarmNumber() {
		return alarmNumber;
	}

	public void setAlarmNumber(Integer alarmNumber) {
		this.alarmNumber = alarmNumber;
	}
}
