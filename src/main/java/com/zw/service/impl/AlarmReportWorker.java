/*
 * Collects alarm-handling results for each vehicle in memory, then writes them as rows into a
 * monthly HBase table once all vehicles are done. The constructor fills the fields inherited from
 * ReportWorker and fixes the sink table name. Each handle call reads one vehicle's raw alarm
 * records and turns them into entities with AlarmReportWorkerUtil. It appends those to the shared
 * alarmHandleEntityList. afterAll then walks that list and stores one Put per entity, so nothing
 * is written until afterAll runs.
 */
package com.zw.service.impl;

import com.zw.platform.domain.basicinfo.VehicleInfo;
import com.zw.platform.domain.oil.AlarmHandle;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.AlarmHandleEntity;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.PhType;
import com.zw.service.util.AlarmReportWorkerUtil;
import com.zw.service.util.HbaseUtil;
import com.zw.service.util.PhTypeUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmReportWorker extends ReportWorker {
    public static final byte[] COLUMN_MONITOR_NAME = "MONITOR_NAME".getBytes(); // 监控对象名称
    public static final byte[] COLUMN_GROUP_NAME = "GROUP_NAME".getBytes(); // 分组
    public static final byte[] COLUMN_EMPLOYEE = "EMPLOYEE".getBytes(); // 从业人员
    public static final byte[] COLUMN_PLATE_COLOR = "PLATE_COLOR".getBytes(); // 车牌颜色
    public static final byte[] COLUMN_MONITOR_TYPE = "MONITOR_TYPE".getBytes(); // 监控对象类型
    public static final byte[] COLUMN_ALARM_NUM = "ALARM_NUM".getBytes(); // 告警数量
    public static final byte[] COLUMN_MIN_SPEED = "MIN_SPEED".getBytes(); // 最低速度
    public static final byte[] COLUMN_MAX_SPEED = "MAX_SPEED".getBytes(); // 最高速度
    public static final byte[] COLUMN_TOTAL_SPEED = "TOTAL_SPEED".getBytes(); // 总速度
    public static final byte[] COLUMN_TOTAL_NUM = "TOTAL_NUM".getBytes(); // 总数量
    public static final byte[] ALARM_START_TIME = "ALARM_START_TIME".getBytes(); // 开始时间
    public static final byte[] ALARM_START_LOCATION = "ALARM_START_LOCATION".getBytes(); // 开始位置
    public static final byte[] ALARM_START_SPEED = "ALARM_START_SPEED".getBytes(); // 开始速度
    public static final byte[] ALARM_END_TIME = "ALARM_END_TIME".getBytes(); // 结束时间
    public static final byte[] ALARM_END_LOCATION = "ALARM_END_LOCATION".getBytes(); // 结束位置
    public static final byte[] ALARM_END_SPEED = "ALARM_END_SPEED".getBytes(); // 结束速度
    public static final byte[] DURATION = "DURATION".getBytes(); // 持续时间
    /**
     * Qualifier for the alarm source text, written with the VARCHAR encoding like the location
     * columns.
     */
    public static final byte[] ALARM_SOURCE = "ALARM_SOURCE".getBytes();

    /**
     * Prefix only; the constructor appends gatherMeta.yearAndMonth(), so each month's results go
     * to their own table.
     */
    public static final String SINK_TABLE_NAME = "ALARM_INFO_REPORT_";

    /**
     * Results from every successful handle call build up here and are written only by flush. The
     * list is never cleared in this class, so calling afterAll twice stores the same rows twice.
     */
    private List<AlarmHandleEntity> alarmHandleEntityList = new ArrayList<>();
    private Logger log = LoggerFactory.getLogger(getClass());

    public AlarmReportWorker() {
    }

    /**
     * gatherMeta must be non-null, because the sink table name is built from it right away. It
     * also supplies the start-time bytes used in every row key.
     */
    public AlarmReportWorker(HbaseUtil hbaseUtil, Connection phoenixConn, Map<String, VehicleInfo> redisConfig,
            Map<String, Map<String, List<Result>>> cachingData, GatherMeta gatherMeta) {
        this.hbaseUtil = hbaseUtil;
        this.phoenixConn = phoenixConn;
        this.redisConfig = redisConfig;
        this.cachingData = cachingData;
        this.gatherMeta = gatherMeta;
        sinkTableName = SINK_TABLE_NAME + this.gatherMeta.yearAndMonth();
    }

    /**
     * Returns false instead of throwing, so one bad vehicle does not stop the run. If the data
     * read or the calculation fails, addAll is never reached, and that vehicle adds nothing to the
     * list.
     */
    @Override
    public boolean handle(String vcId, byte[] vcIdBytes) {
        try {
            Map<String, List<Result>> datas = beforeEach(vcIdBytes, gatherMeta);
            // Only the alarm-handle table's results are used from the data fetched by beforeEach.
            List<Result> alarmRecords = datas.get(ConfKeys.ORIGINAL_HBASE_TABLE_ALARM_HANDLE);
            List<AlarmHandleEntity> alarmHandleEntitys = AlarmReportWorkerUtil.calculationAlarmHandleRecords(vcId, vcIdBytes,
                    alarmRecords);
            alarmHandleEntityList.addAll(alarmHandleEntitys);
            return true;
        } catch (Exception e) {
            log.error("告警报表计算异常，vehicleId：" + vcId, e);
            return false;
        }

    }

    /**
     * Writing happens here, after all handle calls, instead of per vehicle.
     */
    @Override
    public void afterAll() {
        flush();
    }

    /**
     * Builds one row per collected entity. Each optional column is added only when its value is
     * non-null, so a missing value leaves no cell rather than an empty one.
     */
    private void flush() {
        for (AlarmHandleEntity alarmHandleEntity : alarmHandleEntityList) {
            Put put = null;
            AlarmHandle alarmHandle = alarmHandleEntity.getAlarmHandle();
            String vcId = alarmHandle.getVehicleId();
            byte[] vcIdBytes = alarmHandle.getVehicleIdHbase();
            // The alarm type is encoded with PhTypeUtil as INTEGER, so the key bytes match the
            // typed encoding used for the other numeric columns.
            byte[] alarmType = PhTypeUtil.toBytes(alarmHandle.getAlarmType(), PhType.INTEGER);
            // The plate number is the last part of the row key, so an entity without one cannot
            // get a key and is skipped without writing anything.
            if (alarmHandle.getPlateNumber() == null) {
                continue;
            }
            byte[] monitorName = Bytes.toBytes(alarmHandle.getPlateNumber());
            // Group, employee, plate colour and monitor type come from the vehicle config map, not
            // from the alarm record itself.
            VehicleInfo vehicleInfo = redisConfig.get(vcId);
            // The row key is the vehicle id bytes, then the period start-time bytes, then the
            // alarm type bytes, then the plate bytes, joined with no separators. For example, two
            // alarm types for one vehicle in one period give two rows that share the same
            // vehicle-and-time prefix.
            byte[] row = Bytes.add(Bytes.add(vcIdBytes, gatherMeta.startTimeBytes()), alarmType, monitorName);
            put = new Put(row);
            String groupName = vehicleInfo.getAssignmentName();
            if (groupName != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_GROUP_NAME, Bytes.toBytes(groupName));
            }
            String employee = vehicleInfo.getProfessionalsName();
            if (employee != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_EMPLOYEE, Bytes.toBytes(employee));
            }
            String plateColor = vehicleInfo.getVehicleColor();
            if (plateColor != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_PLATE_COLOR, Bytes.toBytes(plateColor));
            }
            String monitorType = vehicleInfo.getMonitorType();
            if (monitorType != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_MONITOR_TYPE, Bytes.toBytes(monitorType));
            }
            // The alarm count comes from the AlarmHandle. The speed and time figures below come
            // from the computed entity.
            Integer alarmNum = alarmHandle.getAlarmNumber();
            if (alarmNum != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_ALARM_NUM, PhTypeUtil.toBytes(alarmNum, PhType.INTEGER));
            }
            Double minSpeed = alarmHandleEntity.getMinSpeed();
            if (minSpeed != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_MIN_SPEED, PhTypeUtil.toBytes(minSpeed, PhType.DOUBLE));
            }
            Double maxSpeed = alarmHandleEntity.getMaxSpeed();
            if (maxSpeed != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_MAX_SPEED, PhTypeUtil.toBytes(maxSpeed, PhType.DOUBLE));
            }
            // The sum of speeds and the sample count are stored as separate raw values: DOUBLE for
            // the sum and INTEGER for the count.
            Double totalSpeed = alarmHandleEntity.getTotalSpeed();
            if (totalSpeed != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_TOTAL_SPEED, PhTypeUtil.toBytes(totalSpeed, PhType.DOUBLE));
            }
            Integer totalNum = alarmHandleEntity.getTotalNum();
            if (totalNum != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_TOTAL_NUM, PhTypeUtil.toBytes(totalNum, PhType.INTEGER));
            }

            // Times and duration use BIGINT, locations use VARCHAR and speeds use DOUBLE, matching
            // how PhTypeUtil is called for each type.
            Long alarmStartTime = alarmHandleEntity.getAlarmStartTime();
            if (alarmStartTime != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, ALARM_START_TIME, PhTypeUtil.toBytes(alarmStartTime, PhType.BIGINT));
            }
            String alarmStartLocation = alarmHandleEntity.getAlarmStartLocation();
            if (alarmStartLocation != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, ALARM_START_LOCATION, PhTypeUtil.toBytes(alarmStartLocation, PhType.VARCHAR));
            }
            Double alarmStartSpeed = alarmHandleEntity.getAlarmStartSpeed();
            if (alarmStartSpeed != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, ALARM_START_SPEED, PhTypeUtil.toBytes(alarmStartSpeed, PhType.DOUBLE));
            }
            Long alarmEndTime = alarmHandleEntity.getAlarmEndTime();
            if (alarmEndTime != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, ALARM_END_TIME, PhTypeUtil.toBytes(alarmEndTime, PhType.BIGINT));
            }

            String alarmEndLocation = alarmHandleEntity.getAlarmEndLocation();
            if (alarmEndLocation != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, ALARM_END_LOCATION, PhTypeUtil.toBytes(alarmEndLocation, PhType.VARCHAR));
            }
            Double alarmEndSpeed = alarmHandleEntity.getAlarmEndSpeed();
            if (alarmEndSpeed != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, ALARM_END_SPEED, PhTypeUtil.toBytes(alarmEndSpeed, PhType.DOUBLE));
            }
            Long duration = alarmHandleEntity.getDuration();
            if (duration != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, DURATION, PhTypeUtil.toBytes(duration, PhType.BIGINT));
            }

            String alarmSource = alarmHandleEntity.getAlarmSource();
            if (alarmSource != null) {
                put.addColumn(ConfKeys.COLUMN_FAMILY, ALARM_SOURCE, PhTypeUtil.toBytes(alarmSource, PhType.VARCHAR));
            }
            // Each row is passed to hbaseUtil on its own. Rows are handed over in list order,
            // which is the order the vehicles were handled.
            hbaseUtil.store(sinkTableName, put);
        }
    }

}
