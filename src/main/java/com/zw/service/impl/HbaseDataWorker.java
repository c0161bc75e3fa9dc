/*
 * Turns one vehicle's positional records for a gather period into per-day statistics rows and
 * writes them to a monthly HBase table. handle reads each record's row-key time and its alarm,
 * mileage, speed, status and plate columns, then derives ACC and over-speed flags. It either
 * creates a day form through addPositionInfoForm or updates the matching one through setGpsTime,
 * setTravelTime, setDownTime and setAlarmStatus. Forms are kept in the result map only during one
 * handle call; at its end copyProperties converts each one, flush writes it, and the vehicle's
 * entry is removed.
 */
package com.zw.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.zw.platform.domain.basicinfo.VehicleInfo;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.IntegratedStatisticsInfo;
import com.zw.service.entity.PhType;
import com.zw.service.entity.PositionInfoForm;
import com.zw.service.util.Converter;
import com.zw.service.util.HbaseUtil;
import com.zw.service.util.PhTypeUtil;

import java.sql.Connection;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HbaseDataWorker extends ReportWorker{
    /**
     * Column qualifiers that flush writes under ConfKeys.COLUMN_FAMILY, one per statistic of a day
     * form.
     */
    public static final byte[] COLUMN_PLATE_NUMBER = "PLATE_NUMBER".getBytes();
    public static final byte[] COLUMN_GPS_MILE = "GPS_MILE".getBytes();
    public static final byte[] COLUMN_TRAVEL_TIME = "TRAVEL_TIME".getBytes();
    public static final byte[] COLUMN_DOWN_TIME = "DOWN_TIME".getBytes();
    public static final byte[] COLUMN_OVER_SPEED_TIMES = "OVER_SPEED_TIMES".getBytes();
    public static final byte[] COLUMN_TRAVEL_TIMES = "TRAVEL_TIMES".getBytes();
    public static final byte[] COLUMN_ALARM_TIMES = "ALARM_TIMES".getBytes();
    public static final byte[] COLUMN_NIGHT_TRAVEL_MILE = "NIGHT_TRAVEL_MILE".getBytes();

    /**
     * Prefix of the sink table name; the constructor appends the gather's year and month, giving
     * one table per month.
     */
    public static final String SINK_TABLE_NAME = "INTEGRATED_STATISTICS_";

    private Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Vehicle id mapped to a list of single-entry maps, each keyed by the first ten characters of
     * a point's formatted time and holding that day's form; filled and emptied within one handle
     * call.
     */
    private Map<String, List<Map<String,PositionInfoForm>>> result = new HashMap<>();

    /**
     * Leaves gatherMeta and the other inherited collaborators unset, so they must be assigned by
     * other means before handle or flush runs.
     */
    public HbaseDataWorker() {
    }

    /**
     * Stores the inherited collaborators and fixes the sink table for this gather; gatherMeta must
     * be non-null because yearAndMonth is called on it.
     */
    public HbaseDataWorker(HbaseUtil hbaseUtil, Connection phoenixConn, Map<String, VehicleInfo> redisConfig, Map<String, Map<String, List<Result>>> cachingData, GatherMeta gatherMeta) {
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

            // If the positional key is absent this is null, the loop throws, and the catch below
            // reports the vehicle as failed.
            List<Result> data = datas.get(ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL);
            String alarm = null;
            String gpsMile = null;
            String speed = null;
            String status = null;
            String plateNumber = null;
            Long vtimems =null;
            String vtime =null;
            for(Result record: data){
                // Reads the last four bytes of the row key as a big-endian int timestamp and
                // widens it to long; later steps compare it with convertToUnixTimeStamp results.
                vtimems = (long) Bytes.toInt(Bytes.copy(record.getRow(), record.getRow().length - 4, 4));
                vtime = Converter.convertUnixToDatetime(vtimems);
                // Reset per record so a column missing from this record does not inherit the
                // previous record's value.
                alarm = null;
                gpsMile = null;
                speed = null;
                status = null;
                plateNumber = null;
                if(null != record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_ALARM)) {
                    alarm = Bytes.toString(record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_ALARM));
                }
                String overSpeedAlarmStatus = getOverSpeedAlarm(alarm);
                if(null != record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_GPS_MILE)) {
                    gpsMile = Bytes.toString(record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_GPS_MILE));
                }
                if(null != record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_SPEED)) {
                    speed = Bytes.toString(record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_SPEED));
                }
                if(null != record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_STATUS)) {
                    status = Bytes.toString(record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_STATUS));
                }
                if(null != record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PLATE_NUMBER)) {
                    plateNumber = Bytes.toString(record.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PLATE_NUMBER));
                }

                // ACC defaults to "0"; a status string longer than 32 characters matches neither
                // branch below and keeps that default.
                String acc = "0";
                // A 32-character status is parsed by getStatus_TH, whose overSpeedAlarm flag
                // replaces the one taken from the alarm column.
                if (Converter.toBlank(status).length() == 32) {
                    JSONObject accStatus = Converter.getStatus_TH(status);
                    acc = Converter.toBlank(accStatus.get("acc"));
                    //当苏标的acc状态为有效位时 使用苏标的
                    overSpeedAlarmStatus = Converter.toBlank(accStatus.get("overSpeedAlarm"));
                }
                // Shorter status strings go through getStatus, which supplies only ACC; the
                // over-speed flag stays as derived from the alarm column.
                if(Converter.toBlank(status).length()<32) acc = Converter.toBlank(Converter.getStatus(status).get("acc"));

                // The date part of the point time selects the day form, so points on different
                // days are counted separately.
                String timeYmd = vtime.substring(0, 10);
                //gps里程处理
                if(Converter.toDouble(gpsMile) > 0){
                    // Only points whose mileage reads above zero reach here; any other point adds
                    // nothing to any form.
                    if(null != result && result.size() >0){//有参与过计算

                        if(result.containsKey(vcId)) {  //计算过

                            List<Map<String,PositionInfoForm>> mapList = result.get(vcId);
                            if(CollectionUtils.isNotEmpty(mapList)) {
                                // Finds the map for this point's day and applies mileage, travel,
                                // stop and over-speed updates to its form; the break stops at the
                                // first match.
                                for(Map<String,PositionInfoForm> tempM:mapList) {
                                    if(null != tempM && tempM.size() >0 && tempM.containsKey(timeYmd)) {
                                        PositionInfoForm pif = tempM.get(timeYmd);
                                        setGpsTime(vtime, gpsMile, pif);
                                        //行驶时间处理
                                        setTravelTime(vtime, vtimems, speed, acc, pif);
                                        //停车时间处理
                                        setDownTime(vtime, vtimems, speed, acc, pif);
                                        //超速报警处理
                                        setAlarmStatus(overSpeedAlarmStatus, timeYmd, tempM, pif);
                                        break;
                                    }
                                }
                            }
                        } else {  //没有计算过
                            // First counted point for a vehicle already in the map but outside the
                            // branch above creates a new day form.
                            addPositionInfoForm(vtime, overSpeedAlarmStatus, gpsMile, speed, acc, vcId, vcIdBytes,
                                    plateNumber, timeYmd);
                        }
                    }else {//空(表示肯定没计算过)
                        // Empty map means no form exists yet for any vehicle, so this point starts
                        // one.
                        addPositionInfoForm(vtime, overSpeedAlarmStatus, gpsMile, speed, acc, vcId, vcIdBytes,
                                plateNumber, timeYmd);
                    }
                }
            }
            //保存计算结果
            if(null != result && result.size()>0){
                List<Map<String,PositionInfoForm>> clist = result.get(vcId);
                if(null != clist && clist.size()>0){
                    // Each map holds one day, so every day form becomes its own
                    // IntegratedStatisticsInfo and Put.
                    for(Map<String,PositionInfoForm> map:clist){
                        for(Map.Entry<String,PositionInfoForm> entry1:map.entrySet()){
                            PositionInfoForm pif = entry1.getValue();
                            IntegratedStatisticsInfo integratedStatisticsInfo = new IntegratedStatisticsInfo();
                            copyProperties(integratedStatisticsInfo, pif);
                            flush(integratedStatisticsInfo, sinkTableName);
                        }
                    }
                }
            }
            // Dropping the vehicle's forms keeps the map from growing across vehicles and makes a
            // later call for the same vehicle start fresh.
            result.remove(vcId);
            return true;
        } catch (Exception e) {
            // Any exception from reading, computing or writing ends this vehicle with false so the
            // caller can see it failed.
            log.error("综合报表计算异常，vehicleId："+vcId, e);
            return false;
        }
    }

    /**
     * Nothing needs finishing after all vehicles, because handle writes and discards each
     * vehicle's forms itself.
     */
    @Override
    public void afterAll() {
        // do nothing
    }
    /**
     * Adds only positive steps between consecutive mileage readings: lastMileage 100.5 and gpsMile
     * 102.0 add 1.5, while a drop to 90 adds nothing and makes 90 the base for the next step.
     */
    private void setGpsTime(String vtime, String gpsMile, PositionInfoForm pif){
        Double totalGpsMile = pif.getGpsMile();
        pif.setEndTime(vtime);
        pif.setEndMileage(gpsMile);
        double result = Converter.toDouble(pif.getEndMileage()) - Converter.toDouble(pif.getLastMileage());//当前 “结束里程”-上一个“结束里程(lastMileage)”
        if(result>0){
            pif.setGpsMile(result + totalGpsMile);
        }
        pif.setLastMileage(gpsMile);
    }
    /**
     * For a moving point, slides the travel window so each step adds roughly the gap since the
     * previous moving point: points at 10:00:00, 10:00:30 and 10:01:00 add 0, 30 and 30 seconds.
     */
    private void setTravelTime(String vtime,Long vtimems,String speed,String acc,PositionInfoForm pif){
        //ACC有效且速度大于0时，行驶次数加1
        if("1".equals(acc) && Converter.toDouble(speed)>0){
            pif.setDownTime_start("");
            pif.setDownTime_end("");
            // An empty start means the previous point stopped or no segment exists, so a new
            // segment begins and the trip counter rises.
            if("".equals(pif.getTravelTime_start())){
                pif.setTravelTime_start(vtime);
                pif.setTravelTime_end(vtime);
                pif.setTravelTimes(Converter.toInteger(pif.getTravelTimes(),0)+1);
            }else{
                // A point at or before the window start extends the window backwards instead of
                // sliding it.
                if(vtimems <= Converter.convertToUnixTimeStamp(pif.getTravelTime_start())){
                    pif.setTravelTime_start(vtime);
                }else if(vtimems>=Converter.convertToUnixTimeStamp(pif.getTravelTime_end())) {
                    pif.setTravelTime_start(pif.getTravelTime_end());
                    pif.setTravelTime_end(vtime);
                }
            }

            // The window length is added to the running total, so only the slid span counts for
            // each point.
            double curTravelTime = Converter.toDouble(Converter.getTimeDiffS(pif.getTravelTime_start(),pif.getTravelTime_end()));//当前行驶时间
            double travelTime = Converter.toDouble(pif.getTravelTime())+curTravelTime;
            //当行驶时间计算值大于24小时时，去24小时
            if(travelTime>86400){
                // The day total is capped at 86400 seconds even if overlapping windows would add
                // more.
                pif.setTravelTime(Converter.toDouble(86400));
            }else{
                pif.setTravelTime(travelTime);
            }

        }
    }

    /**
     * Extends or starts the current stop segment. The travel segment it ends was counted when it
     * started.
     */
    private void setDownTime(String vtime,Long vtimems,String speed,String acc,PositionInfoForm pif){
        //ACC无效或者速度===0的情况下,停车时间
        if("0".equals(acc) || Converter.toDouble(speed) ==0){
            // Clearing the travel window makes the next moving point start a new segment. That
            // point then increments travelTimes.
            pif.setTravelTime_start("");
            // Clearing both ends lets the next moving point in setTravelTime see an empty start
            // and open a new segment.
            pif.setTravelTime_end("");
            // Opening a stop segment increments no counter; only stopped time is accumulated.
            if("".equals(pif.getDownTime_start())){
                pif.setDownTime_start(vtime);
                pif.setDownTime_end(vtime);
            }else{
                // Same sliding rule as travel: an earlier point extends the start, and a later one
                // moves the window to span only the last step.
                if(vtimems <= Converter.convertToUnixTimeStamp(pif.getDownTime_start())){
                    pif.setDownTime_start(vtime);
                }else if(vtimems >= Converter.convertToUnixTimeStamp(pif.getDownTime_end())){
                    pif.setDownTime_start(pif.getDownTime_end());
                    pif.setDownTime_end(vtime);
                }
            }

            // For stopped points at 12:00:00 and 12:05:00, the slid window spans 300 seconds and
            // adds 300 to downTime.
            double curDownTime =Converter.toDouble(Converter.getTimeDiffS(pif.getDownTime_start(),pif.getDownTime_end()));//当前停车时间
            double downTime = Converter.toDouble(pif.getDownTime())+curDownTime;
            //当停车时间计算值大于24小时时，去24小时
            if(downTime>86400){
                // Capped at one day's 86400 seconds like travel time.
                pif.setDownTime(Converter.toDouble(86400));
            }else{
                pif.setDownTime(downTime);
            }
        }
    }
    /**
     * Counts rising edges of the over-speed flag: a run of points flagged "1" after a "0" adds one
     * to both overSpeedTimes and alarmTimes, and a later "0" re-arms the count.
     */
    private void setAlarmStatus(String overSpeedAlarmStatus,String timeYmd,Map<String,PositionInfoForm> tempM,PositionInfoForm pif){
        //超速状态有效，且上一条是无效超速状态时，超速次数加1,超速状态改为有效
        if("1".equals(overSpeedAlarmStatus) && "0".equals(pif.getOverSpeedAlarmStatus())){
            pif.setOverSpeedAlarmStatus("1");
            pif.setOverSpeedTimes(Converter.toInteger(pif.getOverSpeedTimes())+1);
            pif.setAlarmTimes(Converter.toInteger(pif.getAlarmTimes())+1);
        }
        //超速状态无效，且上一条超速状态时有效时，把超速状态改为无效
        if("0".equals(overSpeedAlarmStatus) && "1".equals(pif.getOverSpeedAlarmStatus())){
            pif.setOverSpeedAlarmStatus("0");
        }
        tempM.computeIfAbsent(timeYmd, k -> getForm(pif));

    }

    /**
     * Builds the form for a vehicle's first counted point, seeds it from that point and appends it
     * to the vehicle's list in result.
     */
    private void addPositionInfoForm(String vtime,String overSpeedAlarmStatus,String gpsMile,String speed,String acc,String vehicleId,byte[] vehicleIdBytes,String plateNumber,String timeYmd){
        PositionInfoForm pif = new PositionInfoForm();
        pif.setLastMileage(gpsMile);
        // dayTime is the timestamp of midnight at the start of the point's date.
        pif.setDayTime(Converter.toBigInteger(Converter.convertToUnixTimeStamp(timeYmd + " 00:00:00")));
        pif.setVehicleId(vehicleId);
        pif.setVehicleIdInHbase(vehicleIdBytes);
        pif.setPlateNumber(plateNumber);
        pif.setStartTime(vtime);
        pif.setEndTime(vtime);
        pif.setStartMileage(gpsMile);
        pif.setEndMileage(gpsMile);
        // Start and end mileage are the same reading, so the day's mileage starts at zero.
        pif.setGpsMile(Converter.toDouble(pif.getEndMileage()) - Converter.toDouble(pif.getStartMileage()));
        setPositionInfoTime(vtime,overSpeedAlarmStatus,speed,acc,pif);
        Map<String,PositionInfoForm> tempM = new HashMap<String, PositionInfoForm>(16);
        tempM.computeIfAbsent(timeYmd, k -> getForm(pif));
        result.computeIfAbsent(vehicleId, k -> Lists.newArrayList()).add(tempM);

    }

    /**
     * Seeds travel, stop and over-speed state from the first point; a point with positive speed
     * whose ACC is neither "1" nor "0" opens no window and leaves both times at zero.
     */
    private void setPositionInfoTime(String vtime,String overSpeedAlarmStatus,String speed,String acc,PositionInfoForm pif){
        //ACC有效且速度大于0时，行驶次数记为1
        if("1".equals(acc) && Converter.toDouble(speed)>0){
            pif.setTravelTime_start(vtime);
            pif.setTravelTime_end(vtime);
            // Start and end are the same instant, so the first moving point contributes zero
            // seconds but counts as one trip.
            pif.setTravelTime(Converter.toDouble(Converter.getTimeDiffS(pif.getTravelTime_start(),pif.getTravelTime_end())));
            pif.setTravelTimes(1);
        }else{
            pif.setTravelTime(0D);
            pif.setTravelTimes(0);
        }
        //ACC无效或者速度===0的情况下,停车时间
        if("0".equals(acc) || Converter.toDouble(speed) ==0){
            // The first stopped point opens a stop window of zero length.
            pif.setDownTime_start(vtime);
            pif.setDownTime_end(vtime);
            pif.setDownTime(Converter.toDouble(Converter.getTimeDiffS(pif.getDownTime_start(),pif.getDownTime_end())));

        }else{
            pif.setDownTime(0D);
        }
        //超速状态有效时，超速次数和报警次数记为1,超速状态改为有效
        if("1".equals(overSpeedAlarmStatus)){
            // An over-speeding first point counts as one over-speed and one alarm.
            pif.setOverSpeedAlarmStatus("1");
            pif.setOverSpeedTimes(1);
            pif.setAlarmTimes(1);
        }else{
            pif.setOverSpeedTimes(0);
            pif.setAlarmTimes(0);
        }

    }

    /**
     * Returns its argument, so computeIfAbsent stores the same form instance and later updates
     * through it are visible in the map.
     */
    public PositionInfoForm getForm(PositionInfoForm positionInfoForm){
        return positionInfoForm;
    }

    /**
     * Converts the working form to the stored record; times are rounded to whole seconds and
     * mileage to two decimals through DecimalFormat and parsed back by Converter.
     */
    private void copyProperties(IntegratedStatisticsInfo pi, PositionInfoForm pif){
        pi.setAlarmTimes(Converter.toInteger(pif.getAlarmTimes()));
        pi.setDayTime(Converter.toLong(pif.getDayTime()));
        // DecimalFormat rounds half-even by default, so 30.6 seconds becomes 31 and 30.5 becomes
        // 30.
        pi.setDownTime(Converter.toInteger(new DecimalFormat("0").format(pif.getDownTime())));
        pi.setGpsMile(Converter.toDouble(new DecimalFormat("0.00").format(pif.getGpsMile())));
        pi.setNightTravelMile(Converter.toDouble(pif.getNightTravelMile()));
        pi.setOverSpeedTimes(Converter.toInteger(pif.getOverSpeedTimes()));
        pi.setPlateNumber(Converter.toBlank(pif.getPlateNumber()));
        pi.setTravelTime(Converter.toInteger(new DecimalFormat("0").format(pif.getTravelTime())));
        pi.setTravelTimes(Converter.toInteger(pif.getTravelTimes()));
        pi.setVehicleId(Converter.toBlank(pif.getVehicleId()));
        pi.setVehicleIdInHbase(pif.getVehicleIdInHbase());
    }

    /**
     * Takes bit 1 (value 2) of the numeric alarm field as the over-speed flag; a null or empty
     * alarm, or any exception while parsing, gives "0".
     */
    private String getOverSpeedAlarm(String alarm) {
        try{
            if(alarm == null || "".equals(alarm)) {
                return "0";
            }
            int alarmStatus = Converter.toInteger(alarm);
            // Example: alarm "6" gives 6 & 2 = 2 and returns "1"; alarm "5" gives 5 & 2 = 0 and
            // returns "0".
            int status = (int) (alarmStatus & (long) Math.pow(2, 1));
            return Converter.toBlank((status == 0 ? 0 : 1));
        }catch (Exception e){
            e.printStackTrace();
            return "0";
        }

    }

    /**
     * Writes one record as a single Put to the given table through hbaseUtil.
     */
    public void flush(IntegratedStatisticsInfo integratedStatisticsInfo, String tableName) {
        byte[] vcIdBytes = integratedStatisticsInfo.getVehicleIdInHbase();
        // Row key is the vehicle's HBase id bytes followed by the gather start time bytes, not the
        // form's own day.
        byte[] row = Bytes.add(vcIdBytes, gatherMeta.startTimeBytes());
        Put put = new Put(row);
        String plateNumber = integratedStatisticsInfo.getPlateNumber();
        if (plateNumber != null) {
            // Bytes.toBytes stores the plate as UTF-8 text.
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_PLATE_NUMBER, Bytes.toBytes(plateNumber));
        }
        Double gpsMile = integratedStatisticsInfo.getGpsMile();
        if (gpsMile != null) {
            // Mileage values use the Phoenix-style DOUBLE encoding from PhTypeUtil.
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_GPS_MILE, PhTypeUtil.toBytes(gpsMile, PhType.DOUBLE));
        }
        // Integer counters and times are widened to long so they can be encoded as BIGINT.
        Long travelTime = (long)integratedStatisticsInfo.getTravelTime();
        if (travelTime != null) {
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_TRAVEL_TIME, PhTypeUtil.toBytes(travelTime, PhType.BIGINT));
        }
        Long downTime = (long)integratedStatisticsInfo.getDownTime();
        if (downTime != null) {
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_DOWN_TIME, PhTypeUtil.toBytes(downTime, PhType.BIGINT));
        }
        Long overSpeedTimes = (long)integratedStatisticsInfo.getOverSpeedTimes();
        if (overSpeedTimes != null) {
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_OVER_SPEED_TIMES, PhTypeUtil.toBytes(overSpeedTimes, PhType.BIGINT));
        }
        Long travelTimes = (long)integratedStatisticsInfo.getTravelTimes();
        if (travelTimes != null) {
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_TRAVEL_TIMES, PhTypeUtil.toBytes(travelTimes, PhType.BIGINT));
        }
        Long alarmTimes = (long)integratedStatisticsInfo.getAlarmTimes();
        if (alarmTimes != null) {
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_ALARM_TIMES, PhTypeUtil.toBytes(alarmTimes, PhType.BIGINT));
        }
        Double nightTravelMile = integratedStatisticsInfo.getNightTravelMile();
        if (nightTravelMile != null) {
            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_NIGHT_TRAVEL_MILE, PhTypeUtil.toBytes(nightTravelMile, PhType.DOUBLE));
        }
        // A single store call per record, made after every column has been added to the Put.
        hbaseUtil.store(tableName, put);
    }
}
