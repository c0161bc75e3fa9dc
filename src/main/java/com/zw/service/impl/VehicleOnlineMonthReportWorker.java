/*
 * Counts how many 600-second slots, starting at gatherMeta.startTime(), hold at least one position
 * record for a vehicle, and stores the total as minutes in a row keyed by vehicle, group and
 * month. handle loads the records through the inherited beforeEach and passes the positional list
 * to calculationOnlineRate. The resulting minutes go to flush, which adds the vehicle's
 * descriptive columns from redisConfig and stores the Put through hbaseUtil. The constructor fills
 * the inherited fields these steps read, and any exception is logged and returned as false.
 */
package com.zw.service.impl;

import com.zw.platform.domain.basicinfo.VehicleInfo;
import com.zw.platform.util.common.UuidUtils;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.PhType;
import com.zw.service.util.HbaseUtil;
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

public class VehicleOnlineMonthReportWorker extends ReportWorker {

    public static final String SINK_TABLE_NAME = "VEHICLE_ONLINE_MONTH";
    public static final byte[] COLUMN_MONITOR_NAME = "MONITOR_NAME".getBytes();
    public static final byte[] COLUMN_PLATE_COLOR = "PLATE_COLOR".getBytes();
    public static final byte[] COLUMN_VEHICLE_TYPE = "VEHICLE_TYPE".getBytes();
    public static final byte[] COLUMN_GROUP_NAME = "GROUP_NAME".getBytes();
    /**
     * Slot width compared against the rowKey time. calculationOnlineRate multiplies the slot count
     * by 10 because one 600 s slot is 10 minutes.
     */
    public static final int TIME_STEP = 600;
    public static final int DAY_STEP_NUM = 144;
    public static final byte[] COLUMN_ID = "ID".getBytes();


    private Logger log = LoggerFactory.getLogger(getClass());

    public VehicleOnlineMonthReportWorker() {
    }

    /**
     * Fills the inherited fields that beforeEach, calculationOnlineRate and flush read.
     */
    public VehicleOnlineMonthReportWorker(HbaseUtil hbaseUtil, Connection phoenixConn, Map<String, VehicleInfo> redisConfig, Map<String, Map<String, List<Result>>> cachingData, GatherMeta gatherMeta) {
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

            int onlineCount = calculationOnlineRate(data);

            flush(vcId, vcIdBytes, onlineCount, SINK_TABLE_NAME);
            return true;
        } catch (Exception e) {
            log.error("车辆上线率报表计算异常，vehicleId：" + vcId, e);
            return false;
        }
    }

    @Override
    public void afterAll() throws Exception {

    }


    /**
     * 当前跟时间轴比较，只要大于等于当前时间轴就加1
     * 当前时间轴的计算是开始时间+600s
     */
    private Integer calculationOnlineRate(List<Result> records) {
        // The records must be in ascending time order, because the threshold only moves forward. A
        // record older than the current threshold, including any before startTime, is never
        // counted. An empty list yields 0.
        int count = 0;
        int threshold = gatherMeta.startTime(); // 时间轴起点
        for (int i = 0; i < records.size(); i++) {
            Result record = records.get(i);
            // rowKey 16-24 字节为时间
            long vTime = ((Long) PhTypeUtil.toObject(Bytes.copy(record.getRow(), 16, 8), PhType.BIGINT)).longValue();
            // The threshold moves to the end of the 600 s slot that holds vTime, so each slot
            // counts once. With start S, records at S+5, S+1900 and S+1910 give two counts, and the
            // threshold becomes S+600, then S+2400.
            if (vTime >= threshold) {
                count++;
                threshold += ((vTime - threshold) / TIME_STEP + 1) * TIME_STEP;
            }
        }
        // 10分钟一个数据点
        return count * 10;
    }

    /**
     * Every required field is checked before the Put is built, so a vehicle lacking a group id,
     * brand or group name gets no write at all. The minutes are stored as PhType.INTEGER in the
     * column that gatherMeta.dayColumn() names.
     */
    private void flush(String vcId, byte[] vcIdBytes, Integer onlineCount, String tableName) {
        if (onlineCount != null) {
            Put put = null;
            VehicleInfo vehicleInfo = redisConfig.get(vcId);
            String groupId = vehicleInfo.getGroupId();
            if (groupId == null) {
                log.error("车辆上线率报表计算告警，vehicleId：" + vcId + "未在redis数据库找到字段：" + ConfKeys.REDIS_10_GROUP_ID + "的配置。");
                return;
            }
            String plateColor = vehicleInfo.getVehicleColor();
            String monitorName = vehicleInfo.getBrand();
            String vehicleType = vehicleInfo.getMonitorType();
            String groupName = vehicleInfo.getGroupName();
            if (monitorName == null || groupName == null) {
                log.error("车辆里程统计报表计算告警，vehicleId：" + vcId + "未在redis数据库找到字段：" + Bytes.toString(COLUMN_MONITOR_NAME) + "或者字段：" + Bytes.toString(COLUMN_GROUP_NAME) + "的配置。");
                return;
            }
            // rowKey：车辆ID + 分组ID + 月份
            byte[] row = Bytes.add(vcIdBytes, UuidUtils.getBytesFromUUID(UUID.fromString(groupId)), gatherMeta.monthBytes());
            put = new Put(row);
            // 当前列
            put.addColumn(ConfKeys.COLUMN_FAMILY, gatherMeta.dayColumn(), PhTypeUtil.toBytes(onlineCount, PhType.INTEGER));
            // 其他列
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_MONITOR_NAME, Bytes.toBytes(monitorName));
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_GROUP_NAME, Bytes.toBytes(groupName));
            // Plate color and vehicle type are written only when present; a null value just omits
            // its column.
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
