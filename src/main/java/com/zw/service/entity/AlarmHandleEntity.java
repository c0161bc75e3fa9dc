/*
 * Mutable holder for one aggregated alarm: a count, total, minimum, maximum and average speed, the
 * start and end time, location and speed, a duration, the alarm source, and the AlarmHandle of the
 * first record. No value is computed here; each getter returns exactly what its setter stored. A
 * caller therefore fills in every figure, and any field left alone keeps its default of 0 or null.
 */
package com.zw.service.entity;

import com.zw.platform.domain.oil.AlarmHandle;

public class AlarmHandleEntity {
	
	/**
	 * The count is boxed so that null can mark a count that was never set. The double speed fields
	 * start at 0, so they cannot tell an unset value from a real zero.
	 */
	private Integer totalNum = null;
	private double totalSpeed = 0;
	private double minSpeed = 0;//最小车速,单位 千米/小时
	private double maxSpeed = 0;//最大车速,单位 千米/小时
	/**
	 * The caller supplies this value, like the minimum and maximum. No method here divides
	 * totalSpeed by totalNum or updates the average when either changes.
	 */
	private double aveSpeed = 0;//平均车速,单位 千米/小时
	
	private long alarmStartTime = 0;
	private long alarmEndTime = 0;
	private String alarmStartLocation = null;
	private String alarmEndLocation = null;
	private double alarmStartSpeed = 0; //开始 时车速,单位 千米/小时
	private double alarmEndSpeed = 0;//结束 时车速,单位 千米/小时
	/**
	 * The duration is stored as given. Nothing in this class derives it from alarmStartTime and
	 * alarmEndTime or checks it against them.
	 */
	private long duration = 0;//持续时长，秒
	private String alarmSource = null;//报警来源   （0：终端上传， 1：平台下发）
	
	/**
	 * 开始结束时间以及source为两条原始数据aggregate上的结果，其余为一条报警下车速累计的结果，此处AlarmHandle类持有的是第一条报警的数据
	 */
	private AlarmHandle alarmHandle = null;
	

	public AlarmHandle getAlarmHandle() {
		return alarmHandle;
	}

	public void setAlarmHandle(AlarmHandle alarmHandle) {
		this.alarmHandle = alarmHandle;
	}


	public Integer getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(Integer totalNum) {
		this.totalNum = totalNum;
	}

	public double getTotalSpeed() {
		return totalSpeed;
	}

	public void setTotalSpeed(double totalSpeed) {
		this.totalSpeed = totalSpeed;
	}

	public double getMinSpeed() {
		return minSpeed;
	}

	public void setMinSpeed(double minSpeed) {
		this.minSpeed = minSpeed;
	}

	public double getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(double maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public double getAveSpeed() {
		return aveSpeed;
	}

	public void setAveSpeed(double aveSpeed) {
		this.aveSpeed = aveSpeed;
	}

	public long getAlarmStartTime() {
		return alarmStartTime;
	}

	public void setAlarmStartTime(long alarmStartTime) {
		this.alarmStartTime = alarmStartTime;
	}

	public long getAlarmEndTime() {
		return alarmEndTime;
	}

	public void setAlarmEndTime(long alarmEndTime) {
		this.alarmEndTime = alarmEndTime;
	}

	public String getAlarmStartLocation() {
		return alarmStartLocation;
	}

	public void setAlarmStartLocation(String alarmStartLocation) {
		this.alarmStartLocation = alarmStartLocation;
	}

	public String getAlarmEndLocation() {
		return alarmEndLocation;
	}

	public void setAlarmEndLocation(String alarmEndLocation) {
		this.alarmEndLocation = alarmEndLocation;
	}

	public double getAlarmStartSpeed() {
		return alarmStartSpeed;
	}

	public void setAlarmStartSpeed(double alarmStartSpeed) {
		this.alarmStartSpeed = alarmStartSpeed;
	}

	public double getAlarmEndSpeed() {
		return alarmEndSpeed;
	}

	public void setAlarmEndSpeed(double alarmEndSpeed) {
		this.alarmEndSpeed = alarmEndSpeed;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}


	public String getAlarmSource() {
		return alarmSource;
	}

	public void setAlarmSource(String alarmSource) {
		this.alarmSource = alarmSource;
	}


	
	
}
