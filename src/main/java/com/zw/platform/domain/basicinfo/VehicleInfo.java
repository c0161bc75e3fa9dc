/*
 * Carries eight string fields of a vehicle's settings as a plain mutable bean; nothing here
 * validates, trims or converts any value, and every field starts null.
 */
package com.zw.platform.domain.basicinfo;

/**
 * A vehicle's settings, read from Redis db 10.
 */
public class VehicleInfo {
	private String brand;
	private String assignmentName;
	private String vehicleColor;
	private String monitorType;
	/**
	 * The professional's name is held as a flat string here, not as a ProfessionalsInfo object, so
	 * the two are not kept in step by this class.
	 */
	private String professionalsName;
	/**
	 * Group id and group name are set independently; nothing ties one to the other, so a caller
	 * that changes one must update the other itself.
	 */
	private String groupId;
	private String groupName;
	private String phone;

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getAssignmentName() {
		return assignmentName;
	}

	public void setAssignmentName(String assignmentName) {
		this.assignmentName = assignmentName;
	}

	public String getVehicleColor() {
		return vehicleColor;
	}

	public void setVehicleColor(String vehicleColor) {
		this.vehicleColor = vehicleColor;
	}

	public String getMonitorType() {
		return monitorType;
	}

	public void setMonitorType(String monitorType) {
		this.monitorType = monitorType;
	}

	public String getProfessionalsName() {
		return professionalsName;
	}

	public void setProfessionalsName(String professionalsName) {
		this.professionalsName = professionalsName;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getPhone() {
		return phone;
	}
}
