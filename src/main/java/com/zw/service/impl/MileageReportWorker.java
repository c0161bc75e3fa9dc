/*
 * Computes, per vehicle, the distance travelled and fuel used during a gather window and writes
 * one row per vehicle to a monthly sink table. handle scans the vehicle's positional records and
 * keeps the smallest and largest reading of cumulative oil wear, total mileage and GPS mileage. It
 * stores the differences in a MileageReport added to an instance list. afterAll must run after
 * every handle: findMileageById picks sensor or GPS mileage for each report, then flush writes
 * them with vehicle details from redisConfig.
 */
package com.zw.service.impl;

import com.zw.platform.domain.basicinfo.VehicleInfo;
import com.zw.platform.domain.reportManagement.MileageReport;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.PhType;
import com.zw.service.util.HbaseUtil;
import com.zw.service.util.NumberUtil;
import com.zw.service.util.PhTypeUtil;
import com.zw.service.util.RedisUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 行驶里程报表。
 * 
 */
public class MileageReportWorker extends ReportWorker {
	/**
	 * Prefix of the sink table; the constructor appends gatherMeta.yearAndMonth() to it.
	 */
	public static final String SINK_TABLE_NAME = "TRAVLLED_DISTANCE_REPORT_";
	private static final byte[] COLUMN_MONITOR_NAME = "MONITOR_NAME".getBytes();// 列--监控对象名
	private static final byte[] COLUMN_PLATE_COLOR = "PLATE_COLOR".getBytes();// 列--车牌颜色
	private static final byte[] COLUMN_MILEAGE = "MILEAGE".getBytes();// 列--里程
	private static final byte[] COLUMN_OIL_WEAR = "OIL_WEAR".getBytes();// 列--油耗
	/**
	 * Reports gathered by handle and consumed by afterAll; unlike HotSpotWorker's maps, this list
	 * belongs to one instance.
	 */
	private List<MileageReport> mileageReports = new ArrayList<>();
    private Logger log = LoggerFactory.getLogger(getClass());

	public MileageReportWorker() {
	}

	public MileageReportWorker(HbaseUtil hbaseUtil, Connection phoenixConn, Map<String, VehicleInfo> redisConfig,
							   Map<String, Map<String, List<Result>>> cachingData, GatherMeta gatherMeta) {
		this.hbaseUtil = hbaseUtil;
		this.phoenixConn = phoenixConn;
		this.redisConfig = redisConfig;
		this.cachingData = cachingData;
		this.gatherMeta = gatherMeta;
		this.sinkTableName = SINK_TABLE_NAME + this.gatherMeta.yearAndMonth();
	}

	@Override
	public boolean handle(String vcId, byte[] vcIdBytes) {
		try {
			Map<String, List<Result>> datas = beforeEach(vcIdBytes, gatherMeta);
			List<Result> data = datas.get(ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL);
			// Each running min and max starts null so that the first parsed value seeds both.
			Double totalOilWearOneMin = null, totalOilWearOneMax = null;
			Double totalMileageMin = null, totalMileageMax = null;
			Double gpsMileageMin = null, gpsMileageMax = null;
			MileageReport mileageReport = new MileageReport();
			mileageReport.setVehicleId(vcId);
			mileageReport.setVehicleIdHbase(vcIdBytes);

			for (int i = 0; i < data.size(); i++) {
				Result record = data.get(i);

				// oilWear最小值与最大值
				Double totalOilWearOne;
				byte[] totalOilWearOneBytes = record.getValue(ConfKeys.COLUMN_FAMILY,
						ConfKeys.POSITIONAL_TOTAL_OILWEAR_ONE);
				if (totalOilWearOneBytes != null && NumberUtil.isNumber(totalOilWearOneBytes, PhType.DOUBLE)) {
					totalOilWearOne = Double.valueOf(Bytes.toString(totalOilWearOneBytes));

					totalOilWearOneMin = takeSmallValue(totalOilWearOneMin, totalOilWearOne);

					totalOilWearOneMax = takeLargeValue(totalOilWearOneMax, totalOilWearOne);
				}

				// totalMileage最小值与最大值
				Double totalMileage;
				byte[] totalMileageBytes = record.getValue(ConfKeys.COLUMN_FAMILY,
						ConfKeys.POSITIONAL_MILEAGE_TOTAL);
				if (totalMileageBytes != null) {

					totalMileage = Bytes.toDouble(totalMileageBytes);

					totalMileageMin = takeSmallValue(totalMileageMin, totalMileage);
					totalMileageMax = takeLargeValue(totalMileageMax, totalMileage);
				}

				// gpsMile最小值与最大值
				Double gpsMileage;
				byte[] gpsMileageBytes = record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_GPS_MILE);
				if (gpsMileageBytes != null && NumberUtil.isNumber(gpsMileageBytes, PhType.DOUBLE)) {
					gpsMileage = Double.valueOf(Bytes.toString(gpsMileageBytes));

					gpsMileageMin = takeSmallValue(gpsMileageMin, gpsMileage);
					gpsMileageMax = takeLargeValue(gpsMileageMax, gpsMileage);
				}
			}
			// Each total is max minus min over the window: mileage readings 100.5, 102.0 and 101.2
			// give 1.5. A single reading gives 0, and no reading leaves the field null, which
			// flush then omits.
			if (totalOilWearOneMax != null && totalOilWearOneMin != null) {
				mileageReport.setTotalOilWearOne(totalOilWearOneMax - totalOilWearOneMin);
			}
			if (totalMileageMax != null && totalMileageMin != null)
				mileageReport.setTotalMileage(totalMileageMax - totalMileageMin);
			if (gpsMileageMax != null && gpsMileageMin != null) {
				mileageReport.setTotalGpsMile(gpsMileageMax - gpsMileageMin);
			}

			mileageReports.add(mileageReport);
		} catch (Exception e) {
			log.error("行驶里程报表计算异常，vehicleId："+vcId, e);
			return false;
		}
		return true;
	}

	@Override
	public void afterAll() {
		// The order matters: flush writes the mileage that findMileageById sets, so swapping them
		// would drop the mileage column.
		findMileageById();
		flush();
	}

	/**
	 * 给每辆车确定里程：有传感器信息时取设备里程，否则取gps里程
	 */
	public List<MileageReport> findMileageById() {

		for (MileageReport m : mileageReports) {
			String vcid = m.getVehicleId();
			String key = ConfKeys.MILEAGE_CONFIRM_PREFIX + vcid;
			// A Redis key made of MILEAGE_CONFIRM_PREFIX and the vehicle id marks a vehicle with a
			// mileage sensor. Such vehicles use the sensor total; all others use the GPS total.
			boolean hasSensor = RedisUtil.isContainsKey(key, 2);
			if (hasSensor) {
				m.setMileage(m.getTotalMileage());
			} else {
				m.setMileage(m.getTotalGpsMile());
			}
		}

		return mileageReports;
	}

	/**
	 * 将统计结果存入到HBase,在flush方法中存进Hbase
	 */
	private void flush() {
		for (MileageReport mileageReport : mileageReports) {
			Put put = null;
			String vcId = mileageReport.getVehicleId();
			byte vcIdBytes[] = mileageReport.getVehicleIdHbase();
			// The vehicle's redisConfig entry supplies its brand for the monitor name column and
			// its color for the plate color column.
			VehicleInfo vehicleInfo = redisConfig.get(vcId);
			// One row per vehicle per gather: the vehicle id bytes followed by
			// gatherMeta.startTimeBytes().
			byte[] row = Bytes.add(vcIdBytes, gatherMeta.startTimeBytes());
			put = new Put(row);

			// monitor name
			String monitorName = vehicleInfo.getBrand();
			if (monitorName != null)
				put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_MONITOR_NAME, Bytes.toBytes(monitorName));

			// plate color
			String plateColor = vehicleInfo.getVehicleColor();
			if (plateColor != null)
				put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_PLATE_COLOR, Bytes.toBytes(plateColor));

			// mileage
			Double mileage = mileageReport.getMileage();
			// Numbers are encoded through PhTypeUtil as PhType.DOUBLE, while name and color are
			// written as plain string bytes.
			if (mileage != null)
				put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_MILEAGE, PhTypeUtil.toBytes(mileage, PhType.DOUBLE));

			// oilwear
			Double oilWear = mileageReport.getTotalOilWearOne();
			if (oilWear != null)
				put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_OIL_WEAR, PhTypeUtil.toBytes(oilWear, PhType.DOUBLE));

			// put
			hbaseUtil.store(sinkTableName, put);
		}
	}

	/**
	 * Returns the larger of a running maximum and a new value, or the value itself while the
	 * maximum is still null; a tie keeps the original.
	 */
	private Double takeLargeValue(Double original, Double value) {
		if (original == null)
			return value;

		if (value > original)
			return value;

		return original;
	}

	/**
	 * Running-minimum counterpart of takeLargeValue, with the same null seeding and tie handling.
	 */
	private Double takeSmallValue(Double original, Double value) {
		if (original == null)
			return value;

		if (value < original)
			return value;

		return original;
	}
}
