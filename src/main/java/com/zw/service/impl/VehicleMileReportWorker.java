/*
 * Computes a vehicle's driven distance from its stored position records and writes it as one
 * mileage column in a row keyed by vehicle, group and month. handle loads the records through the
 * inherited beforeEach and passes the positional list to calculation. It then hands the sum to
 * flush, which looks the vehicle up in redisConfig and stores an HBase Put. calculation and flush
 * read the inherited gatherMeta, redisConfig and hbaseUtil, so these must be set, as the second
 * constructor does, before handle runs. An exception while handling a vehicle is logged and
 * returned as false instead of being thrown.
 */
package com.zw.service.impl;

import com.zw.platform.domain.basicinfo.VehicleInfo;
import com.zw.platform.util.common.UuidUtils;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.PhType;
import com.zw.service.util.HbaseUtil;
import com.zw.service.util.NumberUtil;
import com.zw.service.util.PhTypeUtil;

import java.sql.Connection;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VehicleMileReportWorker extends ReportWorker {

    /**
     * Table that flush writes to, passed in from handle.
     */
    public static final String SINK_TABLE_NAME = "VEHICLE_MILE_MONTH";
    public static final byte[] COLUMN_MONITOR_NAME = "MONITOR_NAME".getBytes();
    public static final byte[] COLUMN_PLATE_COLOR = "PLATE_COLOR".getBytes();
    public static final byte[] COLUMN_VEHICLE_TYPE = "VEHICLE_TYPE".getBytes();
    public static final byte[] COLUMN_GROUP_NAME = "GROUP_NAME".getBytes();
    public static final byte[] COLUMN_ID = "ID".getBytes();
    public static final String COLUMN_DAY_PREFIX = "DAY";

    private Logger log = LoggerFactory.getLogger(getClass());

    public VehicleMileReportWorker() {
    }

    /**
     * Fills the inherited fields that beforeEach, calculation and flush read; gatherMeta supplies
     * both the month part of the row key and the column name for the result.
     */
    public VehicleMileReportWorker(HbaseUtil hbaseUtil, Connection phoenixConn, Map<String, VehicleInfo> redisConfig, Map<String, Map<String, List<Result>>> cachingData, GatherMeta gatherMeta) {
        this.hbaseUtil = hbaseUtil;
        this.phoenixConn = phoenixConn;
        this.redisConfig = redisConfig;
        this.cachingData = cachingData;
        this.gatherMeta = gatherMeta;
    }

    @Override
    public boolean handle(String vcId, byte[] vcIdBytes) {
        try {
            Map<String, List<Result>> datas = beforeEach(vcIdBytes, gatherMeta);

            List<Result> data = datas.get(ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL);

            Double totalMile = calculation(data);

            flush(vcId, vcIdBytes, totalMile, SINK_TABLE_NAME);
            return true;
        } catch (Exception e) {
            log.error("车辆里程统计报表计算异常，vehicleId：" + vcId, e);
            return false;
        }
    }

    @Override
    public void afterAll() throws Exception {

    }


    /**
     * 计算车辆里程
     * @param records 车辆的历史位置数据
     */
    private Double calculation(List<Result> records) {
        // Walks the records in list order and treats a run of moving records as one segment. Each
        // closed segment adds its last positive GPS odometer reading minus its first positive one.
        // A segment missing either reading adds nothing, and an empty list returns 0.
        double gpsMile = 0;
        long beginTime = 0;
        double totalMile = 0;
        double validGpsMile = 0;
        int size = records.size();
        for (int i = 0; i < size; i++) {
            Result record = records.get(i);
            byte[] statusBytes = record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_STATUS);
            // Records without a numeric status are skipped entirely, even as the last record, so
            // they neither open nor close a segment.
            if (statusBytes != null && NumberUtil.isNumber(statusBytes, PhType.INTEGER)) {
                byte[] speedBytes = record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_SPEED);
                Integer decimalStatus = Integer.parseInt(Bytes.toString(statusBytes));
                // Only the lowest bit of the status decides ACC: status 5 is binary 101 and gives
                // 1 (on), while status 4 is binary 100 and gives 0 (off).
                String binaryStatus = Integer.toBinaryString(decimalStatus);
                // 取ACC
                int status = Integer.parseInt(binaryStatus.substring(binaryStatus.length() - 1, binaryStatus.length()));
                /* 1、完成取车辆的binary后1位的值，0代表熄火，1代表启动。
                 * 2、取车辆速度
                 * 3、取记录的创建时间或者GPS时间。
                 */
                Double speed = 0.0; // 有空值
                // A missing or non-numeric speed stays 0.0, so such a record counts as stopped and
                // closes any open segment.
                if (speedBytes != null && NumberUtil.isNumber(speedBytes, PhType.DOUBLE)) {
                    speed = Double.parseDouble(Bytes.toString(speedBytes));
                }
                // 持续行驶到时间结尾
                if (i == size - 1 && beginTime != 0) {
                    // When the final record arrives with a segment still open, the segment is
                    // closed with the previous record's reading, and the final record's own
                    // status, speed and reading are ignored. beginTime is only nonzero after an
                    // earlier moving record, so i - 1 is at least 0 here.
                    record = records.get(i - 1);
                    double lGpsMile = 0;
                    byte[] gpsMileBytes = record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_GPS_MILE);
                    if (gpsMileBytes != null && NumberUtil.isNumber(gpsMileBytes, PhType.DOUBLE)) {
                        lGpsMile = Double.parseDouble(Bytes.toString(gpsMileBytes));
                    }
                    if (lGpsMile > 0) {
                        validGpsMile = lGpsMile;
                    }
                    // Example: a segment that started at 1000.0 and whose last positive reading
                    // was 1012.5 adds 12.5. If the segment has no start reading, nothing is added.
                    double gpsMileSum = validGpsMile == 0 || gpsMile == 0 ? 0 : validGpsMile - gpsMile;
                    totalMile += gpsMileSum;
                    // The loop is already at its last index, so break only skips the rest of the
                    // body for this record.
                    break;
                }
                // 获取gps里程，没有则置0
                double lGpsMile = 0;
                byte[] gpsMileBytes = record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_GPS_MILE);
                if (gpsMileBytes != null && NumberUtil.isNumber(gpsMileBytes, PhType.DOUBLE)) {
                    lGpsMile = Double.parseDouble(Bytes.toString(gpsMileBytes));
                }
                // 01.发动机启动并且速度大于等于1km/h时，取GPS 里程数
                if (status > 0 && speed >= 1.0) {
                    // beginTime only marks an open segment. It is set from the last 8 rowKey bytes
                    // on the first moving record and reset to 0 when the segment closes, while
                    // gpsMile holds the segment's first positive reading, its start.
                    if (beginTime == 0) {
                        // 取rowKey末尾8字节作为开始时间
                        beginTime = ((Long) PhTypeUtil.toObject(Bytes.copy(record.getRow(), record.getRow().length - 8, 8), PhType.BIGINT)).longValue();
                        gpsMile = lGpsMile;
                    }
                    if (lGpsMile > 0) {
                        validGpsMile = lGpsMile;
                        if (gpsMile == 0) {
                            gpsMile = lGpsMile;
                        }
                    }
                }
                // 02.当车辆熄火或停止时，取GPS里程数，用两次GPS 里程数差值累加到总里程
                else if (beginTime != 0) {
                    // validGpsMile is never cleared between segments, so a closing record without
                    // a positive reading falls back to the latest positive reading seen earlier.
                    if (lGpsMile > 0) {
                        validGpsMile = lGpsMile;
                    }
                    double gpsMileSum = validGpsMile == 0 || gpsMile == 0 ? 0 : validGpsMile - gpsMile;
                    totalMile += gpsMileSum;
                    // Clearing both lets the next moving record open a new segment with its own
                    // start reading.
                    gpsMile = 0;
                    beginTime = 0;
                }
            }
        }
        return totalMile;
    }

    private void flush(String vcId, byte[] vcIdBytes, Double totalMile, String tableName) {
        // Stops without writing when the vehicle has no group id, or no brand or group name; in
        // the second case the Put already built is simply dropped. totalMile is encoded with
        // PhTypeUtil as PhType.DOUBLE into the column that gatherMeta.dayColumn() names.
        if (totalMile != null) {
            Put put = null;
            VehicleInfo vehicleInfo = redisConfig.get(vcId);
            String groupId = vehicleInfo.getGroupId();
            if (groupId == null) {
                log.error("车辆里程统计报表计算告警，vehicleId：" + vcId + "未在redis数据库找到字段：" + ConfKeys.REDIS_10_GROUP_ID + "的配置。");
                return;
            }
            String plateColor = vehicleInfo.getVehicleColor();
            String monitorName = vehicleInfo.getBrand();
            String vehicleType = vehicleInfo.getMonitorType();
            String groupName = vehicleInfo.getGroupName();
            // The row key is vcIdBytes, then the group UUID's bytes, then gatherMeta.monthBytes(),
            // so each vehicle, group and month share one row that gathers the columns from
            // separate runs.
            byte[] row = Bytes.add(vcIdBytes, UuidUtils.getBytesFromUUID(UUID.fromString(groupId)), gatherMeta.monthBytes());
            put = new Put(row);
            // 当前列
            put.addColumn(ConfKeys.COLUMN_FAMILY, gatherMeta.dayColumn(), PhTypeUtil.toBytes(totalMile, PhType.DOUBLE));
            // 其他列

            if (monitorName == null || groupName == null) {
                log.error("车辆里程统计报表计算告警，vehicleId：" + vcId + "未在redis数据库找到字段：" + Bytes.toString(COLUMN_MONITOR_NAME) + "或者字段：" + Bytes.toString(COLUMN_GROUP_NAME) + "的配置。");
                return;
            }
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_MONITOR_NAME, Bytes.toBytes(monitorName));
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_GROUP_NAME, Bytes.toBytes(groupName));
            // Plate color and vehicle type are optional; a null value just leaves its column out
            // of the Put.
            if (plateColor != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_PLATE_COLOR, Bytes.toBytes(plateColor));
            }
            if (vehicleType != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_VEHICLE_TYPE, Bytes.toBytes(vehicleType));
            }
            hbaseUtil.store(tableName, put);
        }
    }
}
