/*
 * Derives the day's bounds, month label and day column name from one start second, and encodes
 * each as Phoenix bytes through PhTypeUtil.
 */
package com.zw.service.entity;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import com.zw.service.impl.VehicleMileReportWorker;
import com.zw.service.util.PhTypeUtil;

/**
 * The gather period: one day from its start in epoch seconds, in the default time zone.
 */
public class GatherMeta {
	private final Integer startTime;
	private final ZonedDateTime day;

	public GatherMeta(long dayStart) {
		// The cast to int keeps epoch seconds intact only up to 2147483647.
		this.startTime = (int) dayStart;
		this.day = Instant.ofEpochSecond(dayStart).atZone(ZoneId.systemDefault());
	}

	public Integer startTime() {
		return startTime;
	}

	public Integer endTime() {
		// The end comes from the zoned date plus one day, so a day with a daylight-saving shift
		// spans 23 or 25 hours, not a fixed 86400 seconds.
		return (int) day.plusDays(1).toEpochSecond();
	}

	public byte[] startTimeBytes() {
		return PhTypeUtil.toBytes(startTime.longValue(), PhType.BIGINT);
	}

	public byte[] endTimeBytes() {
		return PhTypeUtil.toBytes(endTime().longValue(), PhType.BIGINT);
	}

	public String yearAndMonth() {
		// The month follows the default time zone, so one start second can give different months
		// on hosts in different zones.
		return day.format(DateTimeFormatter.ofPattern("yyyyMM"));
	}

	public byte[] monthBytes() {
		return PhTypeUtil.toBytes(yearAndMonth(), PhType.VARCHAR);
	}

	public byte[] dayColumn() {
		// The column is the prefix plus the unpadded day of month, so day 5 gives the prefix
		// followed by 5, not 05.
		return PhTypeUtil.toBytes(VehicleMileReportWorker.COLUMN_DAY_PREFIX + day.getDayOfMonth(), PhType.VARCHAR);
	}
}
