/*
 * Builds per-vehicle trajectory hot-spot statistics from positional HBase records and writes them
 * to a monthly sink table. For each vehicle, handle reads the records loaded by beforeEach. It
 * counts records per non-blank address through dealDataWithCity and tracks the eastmost, westmost,
 * southmost and northmost positions through dealData. Both tallies live in static maps keyed by
 * vehicle id and shared by all instances. handle then copies the vehicle's extremes onto each of
 * its address statistics, writes each one through flush and drops the vehicle's entries, so
 * nothing is left for afterAll.
 */
package com.zw.service.impl;

import com.zw.platform.domain.basicinfo.VehicleInfo;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.PhType;
import com.zw.service.entity.PositionStatistic;
import com.zw.service.util.Converter;
import com.zw.service.util.HbaseUtil;
import com.zw.service.util.PhTypeUtil;

import java.sql.Connection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description: 轨迹数据聚类热点图
 */
public class HotSpotWorker extends ReportWorker {
    /**
     * Column qualifiers of the sink row: the address count and, for each compass extreme, the
     * longitude and latitude of the point that reached it.
     */
    public static final byte[] COLUMN_ADDR_COUNT = "ADDR_COUNT".getBytes();
    public static final byte[] COLUMN_LONGTITUDE_NORTH = "LONGTITUDE_NORTH".getBytes();
    public static final byte[] COLUMN_LATITUDE_NORTH = "LATITUDE_NORTH".getBytes();

    public static final byte[] COLUMN_LONGTITUDE_SOUTH = "LONGTITUDE_SOUTH".getBytes();
    public static final byte[] COLUMN_LATITUDE_SOUTH = "LATITUDE_SOUTH".getBytes();

    public static final byte[] COLUMN_LONGTITUDE_EAST = "LONGTITUDE_EAST".getBytes();
    public static final byte[] COLUMN_LATITUDE_EAST = "LATITUDE_EAST".getBytes();

    public static final byte[] COLUMN_LONGTITUDE_WEST = "LONGTITUDE_WEST".getBytes();
    public static final byte[] COLUMN_LATITUDE_WEST = "LATITUDE_WEST".getBytes();
    /**
     * Prefix of the sink table; the constructor appends gatherMeta.yearAndMonth() to it.
     */
    public static final String SINK_TABLE_NAME = "POSITION_STATISTIC_";
    /**
     * Maps vehicle id to address to that address's statistic. It is static, so every HotSpotWorker
     * instance reads and writes the same map until handle removes the vehicle.
     */
    private static Map<String, Map<String, PositionStatistic>> result = new ConcurrentHashMap<>();
    /**
     * Maps vehicle id to one statistic holding its four extreme points, shared across instances
     * the same way as result.
     */
    private static Map<String, PositionStatistic> extremePoints = new ConcurrentHashMap<>();
    private Logger log = LoggerFactory.getLogger(getClass());


    public HotSpotWorker() {
    }

    /**
     * Sets the inherited fields that beforeEach, flush and the sink table name depend on;
     * gatherMeta must be non-null because it is read here to name the table.
     */
    public HotSpotWorker(HbaseUtil hbaseUtil, Connection phoenixConn, Map<String, VehicleInfo> redisConfig,
                         Map<String, Map<String, List<Result>>> cachingData, GatherMeta gatherMeta) {
        this.hbaseUtil = hbaseUtil;
        this.phoenixConn = phoenixConn;
        this.redisConfig = redisConfig;
        this.cachingData = cachingData;
        this.gatherMeta = gatherMeta;
        this.sinkTableName = SINK_TABLE_NAME + this.gatherMeta.yearAndMonth();
    }


    @Override
    public boolean handle(String vcId, byte vcIdBytes[]) {
        try {
            // beforeEach returns the vehicle's loaded rows grouped by source table and only the
            // positional list is used. If that list is absent, the loop throws and the catch turns
            // the failure into false.
            Map<String, List<Result>> datas = beforeEach(vcIdBytes, gatherMeta);
            List<Result> data = datas.get(ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL);

            for (Result record : data) {
                String reserve = null, longtitude = null, latitude = null;

                if (record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_RESERVE) != null) {
                    reserve = Bytes.toString(record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_RESERVE));
                }
                // A record with a null or blank address is skipped.
                if (null != reserve&&!Converter.toBlank(reserve).equals("")) {
                    // Coordinates stay null when their columns are absent; the address is still
                    // counted by dealDataWithCity either way.
                    if (record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LONGTITUDE) != null) {
                        longtitude = Bytes.toString(record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LONGTITUDE));
                    }
                    if (record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LATITUDE) != null) {
                        latitude = Bytes.toString(record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LATITUDE));
                    }
                    dealDataWithCity(vcId, vcIdBytes, reserve);
                    dealData(vcId, vcIdBytes, longtitude, latitude);

                } else {
                    continue;
                }
            }

            // The extreme points are copied onto every address row of the vehicle with the same
            // key, so each row written carries its address count plus the vehicle-wide
            // extremes; without extremes it carries the count alone. Only vcId's rows are written:
            // other vehicles in the shared maps belong to other gathers.
            if (null != result && result.size() > 0) {

                for (Map.Entry<String, Map<String, PositionStatistic>> entry : result.entrySet()
                        ) {
                    if (!vcId.equals(entry.getKey())) continue;

                    Map<String, PositionStatistic> map = entry.getValue();

                    for (Map.Entry<String, PositionStatistic> entry1 : map.entrySet()
                            ) {

                        PositionStatistic ps = entry1.getValue();

                        // Only the extremePoints entry whose key equals vcId matches. If the
                        // vehicle never had a valid coordinate, nothing matches, the extreme
                        // fields stay unset and flush leaves those columns out.
                        for (Map.Entry<String, PositionStatistic> entry2 : extremePoints.entrySet()
                                ) {

                            PositionStatistic ps2 = entry2.getValue();

                            if (entry.getKey().equals(entry2.getKey())) {

                                ps.setLongtitudeEast(ps2.getLongtitudeEast());
                                ps.setLatitudeEast(ps2.getLatitudeEast());

                                ps.setLongtitudeSouth(ps2.getLongtitudeSouth());
                                ps.setLatitudeSouth(ps2.getLatitudeSouth());
                                ps.setLongtitudeWest(ps2.getLongtitudeWest());
                                ps.setLatitudeWest(ps2.getLatitudeWest());
                                ps.setLongtitudeNorth(ps2.getLongtitudeNorth());
                                ps.setLatitudeNorth(ps2.getLatitudeNorth());

                            }
                        }
                        // Each address statistic of the vehicle becomes its own HBase row.
                        flush(ps, sinkTableName);

                    }

                }
            }
            // Removing the vehicle after writing keeps the static maps from growing, and a later
            // call for the same vehicle counts from zero instead of adding to old totals.
            result.remove(vcId);
            extremePoints.remove(vcId);

        } catch (Exception e) {
            // Any failure is logged with the vehicle id and reported as false rather than
            // rethrown.
            log.error("轨迹散点报表计算异常，vehicleId：" + vcId, e);
            return false;
        }
        return true;
    }


    /**
     * Empty because each vehicle's rows are already written inside handle.
     */
    @Override
    public void afterAll() {

    }


    /**
     * 根据城市计算
     */
    private void dealDataWithCity(String vehicleId, byte[] vehicleIdBytes, String reserve) {

        if (null != result && result.size() > 0 && result.containsKey(vehicleId)) {

            Map<String, PositionStatistic> map = result.get(vehicleId);

            if (null != map && map.size() > 0 && map.containsKey(reserve)) {

                PositionStatistic ps = map.get(reserve);

                ps.setAddrCount(ps.getAddrCount() + 1);
            } else {

                PositionStatistic ps = new PositionStatistic();

                ps.setVehicleId(vehicleId);
                ps.setVehicleIdInHbase(vehicleIdBytes);
                ps.setAddress(reserve);
                ps.setAddrCount(1);
                map.put(reserve, ps);
                // The map came from result under the same key, so this put only re-stores it.
                result.put(vehicleId, map);
            }

        } else {
            PositionStatistic ps = new PositionStatistic();

            ps.setVehicleId(vehicleId);
            ps.setVehicleIdInHbase(vehicleIdBytes);
            ps.setAddress(reserve);
            ps.setAddrCount(1);

            Map<String, PositionStatistic> map = new HashMap<>();

            map.put(reserve, ps);
            result.put(vehicleId, map);
        }
    }

    /**
     * 一辆车所有记录的最大最小经纬度
     */
    private void dealData(String vehicleId, byte[] vehicleIdBytes, String longtitude, String latitude) {
        if (!Converter.toBlank(vehicleId).equals("") && !Converter.toBlank(vehicleId).equals("null"))
            if (!Converter.toBlank(longtitude).equals("") && !Converter.toBlank(latitude).equals("") && Converter.toDouble(longtitude) > 0 && Converter.toDouble( latitude) > 0) {
                if (null != extremePoints && extremePoints.size() > 0 && extremePoints.containsKey(vehicleId)) {

                    PositionStatistic ps = extremePoints.get(vehicleId);

                    // The stored extremes are strings and are converted again on every comparison;
                    // strict comparisons mean a tie keeps the earlier point.
                    if (Converter.toDouble( longtitude) > Converter.toDouble( ps.getLongtitudeEast())) {

                        ps.setLongtitudeEast(longtitude);
                        ps.setLatitudeEast(latitude);
                    }
                    if (Converter.toDouble( longtitude) < Converter.toDouble( ps.getLongtitudeWest())) {

                        ps.setLongtitudeWest(longtitude);
                        ps.setLatitudeWest(latitude);
                    }
                    if (Converter.toDouble( latitude) < Converter.toDouble( ps.getLatitudeSouth())) {

                        ps.setLongtitudeSouth(longtitude);
                        ps.setLatitudeSouth(latitude);
                    }
                    if (Converter.toDouble( latitude) > Converter.toDouble( ps.getLatitudeNorth())) {

                        ps.setLongtitudeNorth(longtitude);
                        ps.setLatitudeNorth(latitude);
                    }
                } else {

                    // The first valid point seeds all four extremes, so later comparisons always
                    // have a value to beat.
                    PositionStatistic ps = new PositionStatistic();

                    ps.setVehicleId(vehicleId);
                    ps.setVehicleIdInHbase(vehicleIdBytes);
                    ps.setLongtitudeEast(longtitude);
                    ps.setLatitudeEast(latitude);
                    ps.setLongtitudeSouth(longtitude);
                    ps.setLatitudeSouth(latitude);
                    ps.setLongtitudeWest(longtitude);
                    ps.setLatitudeWest(latitude);
                    ps.setLongtitudeNorth(longtitude);
                    ps.setLatitudeNorth(latitude);

                    extremePoints.put(vehicleId, ps);
                }
            }
    }

    /**
     * 将统计结果存入到HBase,在flush方法中存进Hbase
     */
    public void flush(PositionStatistic ps, String tableName) {

        Put put = null;
        byte[] address = null;
        byte[] row = null;
        byte[] vcIdBytes = ps.getVehicleIdInHbase();
        if (ps.getAddress() != null && !"".equals(ps.getAddress())) {

            address = Bytes.toBytes(ps.getAddress());
            row = Bytes.add(vcIdBytes, gatherMeta.startTimeBytes(), address);
            put = new Put(row);

            Integer addrCount = ps.getAddrCount();
            // The count is encoded through PhTypeUtil as PhType.INTEGER, while the coordinate
            // columns below keep their text bytes.
            if (addrCount != null)
                put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_ADDR_COUNT, PhTypeUtil.toBytes(addrCount, PhType.INTEGER));
        } else {
            row = Bytes.add(vcIdBytes, gatherMeta.startTimeBytes());
            put = new Put(row);

        }
        // Each coordinate column is added only when set, so a statistic without extremes produces
        // a row carrying just its count.
        String longtitudeNorth = ps.getLongtitudeNorth();
        if (longtitudeNorth != null)
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_LONGTITUDE_NORTH, Bytes.toBytes(longtitudeNorth));
        String latitudeNorth = ps.getLatitudeNorth();
        if (latitudeNorth != null)
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_LATITUDE_NORTH, Bytes.toBytes(latitudeNorth));
        String longtitudeSouth = ps.getLongtitudeSouth();
        if (longtitudeSouth != null)
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_LONGTITUDE_SOUTH, Bytes.toBytes(longtitudeSouth));
        String latitudeSouth = ps.getLatitudeSouth();
        if (latitudeSouth != null)
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_LATITUDE_SOUTH, Bytes.toBytes(latitudeSouth));
        String longtitudeWest = ps.getLongtitudeWest();
        if (longtitudeWest != null)
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_LONGTITUDE_WEST, Bytes.toBytes(longtitudeWest));
        String latitudeWest = ps.getLatitudeWest();
        if (latitudeWest != null)
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_LATITUDE_WEST, Bytes.toBytes(latitudeWest));
        String longtitudeEast = ps.getLongtitudeEast();
        if (longtitudeEast != null)
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_LONGTITUDE_EAST, Bytes.toBytes(longtitudeEast));
        String latitudeEast = ps.getLatitudeEast();
        if (latitudeEast != null)
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_LATITUDE_EAST, Bytes.toBytes(latitudeEast));
        hbaseUtil.store(tableName, put);
    }
}
