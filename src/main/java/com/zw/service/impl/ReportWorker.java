/*
 * Base for report workers: it reads vehicle configs from Redis and scans one vehicle's HBase rows
 * for the gather period. beforeEach passes the default table list to scan. scan returns a map from
 * table name to that vehicle's rows and caches it under the vehicle id. Each new scan evicts the
 * entry scan itself cached for the previous vehicle, so repeat calls for the same vehicle reuse
 * the cached map. Subclasses set hbaseUtil, gatherMeta, redisConfig, cachingData and
 * sinkTableName.
 */
package com.zw.service.impl;

import com.zw.platform.domain.basicinfo.VehicleInfo;
import com.zw.platform.util.common.UuidUtils;
import com.zw.platform.util.common.VehicleUtil;
import com.zw.service.api.Worker;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.PhType;
import com.zw.service.util.HbaseUtil;
import com.zw.service.util.PhTypeUtil;
import com.zw.service.util.RedisUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.client.ResultScanner;
import org.apache.hadoop.hbase.client.Scan;
import org.apache.hadoop.hbase.util.Bytes;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ReportWorker implements Worker {
	/**
	 * The vehicle scanned most recently. Its cache entry is removed when a different vehicle is
	 * scanned.
	 */
	protected String currentVcid = null;
	protected HbaseUtil hbaseUtil = null;
	protected Connection phoenixConn = null;
	private static Logger log = LoggerFactory.getLogger(ReportWorker.class);
	protected GatherMeta gatherMeta = null;
	protected Map<String, VehicleInfo> redisConfig = new HashMap<>(); //Redis中预先配置的车辆信息
	protected Map<String, Map<String, List<Result>>> cachingData = new HashMap<>(); //车辆的查询结果集
	/**
	 * Both Scan builders use these: block caching off, and at most 1000 cells per Result batch.
	 */
	private Boolean cache = false;
	private Integer scanBatchSize = 1000;

	protected String sinkTableName = null;

	/**
	 * Adds a suffix to every id and fetches all configs in one call. Replies are matched to keys
	 * by position, so the reply list must follow the key order. A null reply list throws. A null
	 * entry is logged, and that vehicle is left out of the returned map.
	 */
	public static Map<String, VehicleInfo> readConfigFromRedis(Map<String, byte[]> vcIds) throws Exception{
		Map<String, VehicleInfo> configMaps = new HashMap<>();
		List<String> vcIds10 = new ArrayList<>();

		for(Map.Entry<String, byte[]> entry : vcIds.entrySet()){
			vcIds10.add(entry.getKey() + ConfKeys.MILEAGE_CONFIRM_STUFFIX);
		}
		List<String> redisDatas = RedisUtil.getList(vcIds10, 10);
		if(redisDatas == null){
			throw new Exception("read config from redis error.");
		}
		for(int i = 0 ; i<redisDatas.size(); i++) {
			String redisData = redisDatas.get(i);
			VehicleInfo vehicleInfo = new VehicleInfo();
			if (redisData != null) {
				JSONObject json = new JSONObject(redisData);
				if (!json.isNull(ConfKeys.REDIS_10_CARLICENSE)) {
					vehicleInfo.setBrand(json.getString(ConfKeys.REDIS_10_CARLICENSE));
				}
				if (!json.isNull(ConfKeys.REDIS_10_ASSIGNMENT_NAME)) {
					vehicleInfo.setAssignmentName(json.getString(ConfKeys.REDIS_10_ASSIGNMENT_NAME));
				}
				if (!json.isNull(ConfKeys.REDIS_10_PLATE_COLOR)) {
					// The plate color is read as an int and mapped to text by VehicleUtil.
					vehicleInfo.setVehicleColor(VehicleUtil.getPlateColorStr(String.valueOf(json.getInt(ConfKeys.REDIS_10_PLATE_COLOR))));
				}
				if (!json.isNull(ConfKeys.REDIS_10_MONOTOR_TYPE)) {
					vehicleInfo.setMonitorType(json.getString(ConfKeys.REDIS_10_MONOTOR_TYPE));
				}
				if (!json.isNull(ConfKeys.REDIS_10_PROFESSIONAL_NAMES)) {
					vehicleInfo.setProfessionalsName(json.getString(ConfKeys.REDIS_10_PROFESSIONAL_NAMES));
				}
				if (!json.isNull(ConfKeys.REDIS_10_GROUP_ID)) {
					vehicleInfo.setGroupId(json.getString(ConfKeys.REDIS_10_GROUP_ID));
				}
				if (!json.isNull(ConfKeys.REDIS_10_GROUP_NAME)) {
					vehicleInfo.setGroupName(json.getString(ConfKeys.REDIS_10_GROUP_NAME));
				}
				// replaceAll treats the suffix as a regular expression and removes every match,
				// recovering the plain id as the map key.
				configMaps.put(vcIds10.get(i).replaceAll(ConfKeys.MILEAGE_CONFIRM_STUFFIX, ""), vehicleInfo);
			} else {
				log.warn(new StringBuilder().append("vehicle：").append(vcIds10.get(i)).append("未在Redis库:")
						.append(10).append(",找到车辆相关配置。现不聚集此辆车").toString());
			}
		}
		return configMaps;
	}
	
	@Override
	public Map<String,List<Result>> beforeEach(byte[] vcIdBytes,GatherMeta gatherMeta){
		return this.scan(vcIdBytes,gatherMeta, ConfKeys.HBASE_ORIGINAL_TABLES);
	}
	
	@Override
	public Map<String,List<Result>> scan(byte[] vcIdBytes,GatherMeta gatherMeta, String[] tables){
		// The id is rebuilt as a UUID string from the bytes and used as the cache key.
		String vcId = String.valueOf(UuidUtils.getUUIDFromBytes(vcIdBytes));
    	// A cache hit returns the same map object without sleeping or scanning.
    	if(cachingData.containsKey(vcId)) {
    		return cachingData.get(vcId);
    	}
    	try {
			// Each uncached scan waits 10 ms. An interrupt is logged and kept on the thread for the
			// calls that follow.
			Thread.sleep(10);
		} catch (InterruptedException e) {
			log.info("休眠线程sleep异常。",e);
			Thread.currentThread().interrupt();
		}
		Map<String,List<Result>> datas = new HashMap<String, List<Result>>();
		for (int i = 0; i < tables.length; i++){
			String table = tables[i];
			Scan s = null;
			if (ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL.equals(table)) {
				s =  this.createPositionalScanMeta();
				// The start row is inclusive and the stop row exclusive, as in HBase, so rows
				// keyed exactly at the end time are left out.
				s.setStartRow(Bytes.add(vcIdBytes, gatherMeta.startTimeBytes()));
				s.setStopRow(Bytes.add(vcIdBytes, gatherMeta.endTimeBytes()));
			}else if(ConfKeys.ORIGINAL_HBASE_TABLE_ALARM_HANDLE.equals(table)){
				s =  this.createAlarmHandleScanMeta();
				// This table's keys hold times scaled by 1000 and encoded as BIGINT. For example,
				// 60 becomes 60000.
				Long startTimeLong = 1000l * gatherMeta.startTime().intValue();
				Long endTimeLong = 1000l * gatherMeta.endTime().intValue();
				byte[] startTimeLongBytes = PhTypeUtil.toBytes(startTimeLong, PhType.BIGINT);
				byte[] endTimeLongBytes = PhTypeUtil.toBytes(endTimeLong, PhType.BIGINT);
				s.setStartRow(Bytes.add(vcIdBytes, startTimeLongBytes));
				s.setStopRow(Bytes.add(vcIdBytes, endTimeLongBytes));
			}else{
				// Unknown tables have no entry in the result, so a lookup of them returns null.
				log.warn("NO Definition Table. The table name is:" + table);
				continue;
			}
			// Every row is read into memory. The finally block closes the scanner even if
			// iteration throws.
			ResultScanner resultScanner = hbaseUtil.scan(table, s);
			Iterator<Result> it = resultScanner.iterator();
			List<Result> records = new ArrayList<Result>();
			try {
				while(it.hasNext()) {
					records.add(it.next());
				}
			} finally {
				resultScanner.close();
			}
			datas.put(table, records);
		}
    	
    	//本车的处理完成。将缓存中的数据清除掉。
		if(currentVcid != null) {
			cachingData.remove(currentVcid);
    	}
		
    	currentVcid = vcId;
    	cachingData.put(vcId, datas);
    	return datas;
	}
	
	/**
	 * The later addColumn calls narrow the family to just the listed qualifiers, which are all
	 * that handle reads.
	 */
	private Scan createPositionalScanMeta() {
		Scan scan = new Scan();
		scan.setBatch(scanBatchSize);
		scan.setCacheBlocks(cache);
		scan.addFamily(ConfKeys.COLUMN_FAMILY);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_TOTAL_OILWEAR_ONE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_MILEAGE_TOTAL);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_GPS_MILE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_STATUS);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LONGTITUDE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LATITUDE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_SPEED);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PLATE_NUMBER);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_RESERVE);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_ALARM);
		return scan;
	}

	/**
	 * Same settings as the positional scan, with the alarm-handle qualifiers.
	 */
	private Scan createAlarmHandleScanMeta() {
		Scan scan = new Scan();
		scan.setBatch(scanBatchSize);
		scan.setCacheBlocks(cache);
		scan.addFamily(ConfKeys.COLUMN_FAMILY);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_HANDLE_PLATE_NUMBER);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_HANDLE_SPEED);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_START_TIME);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_END_TIME);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_START_LOCATION);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_END_LOCATION);
		scan.addColumn(ConfKeys.COLUMN_FAMILY, ConfKeys.ALARM_SOURCE);
		return scan;
	}
}
