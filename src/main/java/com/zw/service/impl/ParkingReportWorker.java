/*
 * Builds a per-vehicle stop (parking) report for one gather period and writes it to a monthly
 * HBase table. Each handle call scans one vehicle's position rows through the base class and
 * appends them, as Positional objects, to a list shared by every call. afterAll must come after
 * all handle calls: getStopData sorts that list by plate and time, walks it to find stop periods
 * and sums them per plate, and flush writes one row per summary. Records whose status is missing
 * or not numeric are removed from the list while it is walked.
 */
package com.zw.service.impl;

import com.zw.platform.domain.basicinfo.ProfessionalsInfo;
import com.zw.platform.domain.basicinfo.VehicleInfo;
import com.zw.service.conf.ConfKeys;
import com.zw.service.entity.GatherMeta;
import com.zw.service.entity.ParkingInfo;
import com.zw.service.entity.PhType;
import com.zw.service.entity.Positional;
import com.zw.service.util.Converter;
import com.zw.service.util.HbaseUtil;
import com.zw.service.util.PhTypeUtil;
import com.zw.service.util.RedisUtil;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.client.Put;
import org.apache.hadoop.hbase.client.Result;
import org.apache.hadoop.hbase.util.Bytes;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParkingReportWorker extends ReportWorker{
	/**
	 * The constructor appends gatherMeta.yearAndMonth() to this prefix, so each month's results go
	 * to their own table.
	 */
	public static final String SINK_TABLE_NAME = "STOPPED_REPORT_";
	/**
	 * Qualifiers that flush writes under ConfKeys.COLUMN_FAMILY, one row per vehicle summary.
	 */
	private static final byte[] COLUMN_MONITOR_NAME = "MONITOR_NAME".getBytes(); // 监控对象
	private static final byte[] COLUMN_GROUP_NAME = "GROUP_NAME".getBytes(); // 所属分组
	private static final byte[] COLUMN_EMPLOYEE = "EMPLOYEE".getBytes(); // 从业人员
	private static final byte[] COLUMN_PHONE = "PHONE".getBytes(); // 电话
	private static final byte[] COLUMN_STOP_TIME = "STOP_TIME".getBytes(); // 停车时长
	private static final byte[] COLUMN_STOP_NUM = "STOP_NUM".getBytes(); // 停车次数
	private static final byte[] COLUMN_STOP_LOCATION = "STOP_LOCATION".getBytes(); // 停车位置

	/**
	 * Grows with every handle call and is never cleared here; getStopData sorts it and removes bad
	 * records from it in place.
	 */
	List<Positional> positionals = new ArrayList<>(); //本车本天所有位置数据

	/**
	 * afterAll replaces this with getStopData's result, and flush iterates it. When positionals is
	 * empty, getStopData returns this list itself, which is still empty unless set elsewhere.
	 */
	private List<ParkingInfo> parkingInfos = new ArrayList<>(); //本天停车信息
	private Logger log = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * Leaves the base-class defaults, so sinkTableName stays null.
	 */
	public ParkingReportWorker(){
		
	}

	public ParkingReportWorker(HbaseUtil hbaseUtil,
							   Connection phoenixConn,
							   Map<String, VehicleInfo> redisConfig,
							   Map<String, Map<String, List<Result>>> cachingData,
							   GatherMeta gatherMeta) {
		this.hbaseUtil = hbaseUtil;
		this.phoenixConn = phoenixConn;
		this.redisConfig = redisConfig;
		this.cachingData = cachingData;
		this.gatherMeta = gatherMeta;
		this.sinkTableName = SINK_TABLE_NAME + gatherMeta.yearAndMonth();
	}

	/**
	 * Logs and returns false on any exception, including a null list when the positional table is
	 * missing from the scan result. Records appended before the failure stay in positionals.
	 */
	@Override
	public boolean handle(String vcId, byte[] vcIdBytes) {


		try {
			Map<String,List<Result>> datas = this.beforeEach(vcIdBytes,gatherMeta);
			List<Result> data = datas.get(ConfKeys.ORIGINAL_HBASE_TABLE_POSITIONAL);
			for (int i = 0; i < data.size(); i++) {
				Positional positional = new Positional();
				positional.setId(vcId);
				positional.setVehicleId(vcIdBytes);
				Result result = data.get(i);
				// The row key ends in an 8-byte BIGINT time, matching the vehicle-id-plus-time
				// keys the base class scans between.
				long vTime = (long)PhTypeUtil.toObject(Bytes.copy(result.getRow(), result.getRow().length-8, 8),PhType.BIGINT);
				positional.setVtime(vTime);
				byte[] statusBytes=result.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_STATUS);
				// Missing columns leave the field null. getStopData drops records with a null
				// status.
				if (statusBytes != null) {
					positional.setStatus(Bytes.toString(statusBytes));
				}
				byte[] longtitudeBytes=result.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LONGTITUDE);
				if (longtitudeBytes != null) {
					positional.setLongtitude(Bytes.toString(longtitudeBytes));
				}
				byte[] latitudeBytes=result.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_LATITUDE);
				if (latitudeBytes != null) {
					positional.setLatitude(Bytes.toString(latitudeBytes));
				}
				byte[] speedBytes=result.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_SPEED);
				if (speedBytes != null) {
					positional.setSpeed(Bytes.toString(speedBytes));
				}
				byte[] plateNumberBytes=result.getValue(ConfKeys.COLUMN_FAMILY, ConfKeys.POSITIONAL_PLATE_NUMBER);
				if (plateNumberBytes != null) {
					positional.setPlateNumber(Bytes.toString(plateNumberBytes));
				}
				positionals.add(positional);
			}

			return true;
		} catch (Exception e) {
			log.error("停驶报表计算异常，vehicleId："+vcId,e);
			return  false;
		}
	}

	public List<ParkingInfo> getStopData() throws Exception {
		// Groups each plate's records together in ascending time, so the walk below can find a
		// vehicle's end by a plate change or by the end of the list.
		Collections.sort(positionals, new Comparator<Positional>() {

			@Override
			public int compare(Positional o1, Positional o2) {
				if (o1.getPlateNumber().equals(o2.getPlateNumber())) {
					if (o1.getVtime()==o2.getVtime()){
						return 0;
					}else if (o1.getVtime() > o2.getVtime()) {
						return 1;
					} else {
						return -1;
					}
				} else {
					return o1.getPlateNumber().compareTo(o2.getPlateNumber());
				}
			}
		});

		List<ParkingInfo> stops = new ArrayList<>();
		if(positionals!=null && !positionals.isEmpty()) {
			// pi is the stop currently open. stopNumber, stopTime and the coordinates add up for
			// the current plate and are reset once its summary is emitted.
			ParkingInfo pi = null;
			int stopNumber = 0;
			long stopTime = 0l;
			String longtitude = null;
			String latitude = null;

			int n = positionals.size();
			for (int i = 0; i < n; i++) {
				Positional positional = positionals.get(i);
				String acc = positional.getStatus();
				if (acc == null) {
						// After a removal the following record shifts into index i. i-- plus the
						// loop's i++ examines it next, and n is refreshed so the last-record
						// checks stay right. When the removed record was its vehicle's last, the
						// vehicle's record before it is examined again, now as its last record.
						positionals.remove(i);
						// endedVehicle returning true makes the step back 2, so the previous
						// record is examined again as its plate's last.
						i -= endedVehicle(i, positional) ? 2 : 1;
						n = positionals.size();
						continue;
				}
				try {
				 Integer.parseInt(acc);
				} catch (Exception e) {
					//移除异常数据
					positionals.remove(i);
					i -= endedVehicle(i, positional) ? 2 : 1;
					n = positionals.size();
					continue;
				}
					// Keeps only the lowest bit of the status as ACC. For example, "3" becomes
					// "11", giving "1" (on), and "2" becomes "10", giving "0" (off).
					acc = Integer.toBinaryString(Integer.parseInt(acc));
					acc = acc.substring(acc.length() - 1);
					// A record counts as stopped when ACC is off or its speed string is exactly
					// "0" or "0.0". The first stopped record of a run sets the stop's start time.
					if ("0".equals(acc) || "0".equals(positional.getSpeed()) || "0.0".equals(positional.getSpeed())) {
						if (pi == null) {
							pi = new ParkingInfo();
							pi.setStartTime(positional.getVtime());
						}

						// Stays null on the last record, so the move-off test below cannot match
						// there.
						String nextAcc = null;
						if (i != n - 1) {
							nextAcc = positionals.get(i + 1).getStatus();
							// A bad next record is removed, and i-- with the loop's i++ examines
							// the current record again. pi is still set then, so the start time is
							// kept.
							if (nextAcc == null) {
								positionals.remove(i + 1);
								i--;
								n = positionals.size();
								continue;
							}
							// Statuses of up to 9 characters are parsed and turned to binary.
							// Longer ones skip that, and their last decimal character is used as
							// is.
							if (nextAcc.length() <= 9) {
								try {
									Integer.parseInt(nextAcc);
								} catch (Exception e) {
									//移除异常数据
									positionals.remove(i + 1);
									i--;
									n = positionals.size();
									continue;
								}
								nextAcc = Integer.toBinaryString(Integer.parseInt(nextAcc));
							}
							nextAcc = nextAcc.substring(nextAcc.length() - 1);
						}

						// A stop closes at the last record, at a plate change, or when the next
						// record both moves and has ACC on. At a plate change it ends at the
						// current record's time. When the vehicle moves off, it ends at the next
						// record's time. A missing or non-numeric speed counts as 0.
						if (i == n - 1 || (0.0 != Converter.toDouble(positionals.get(i + 1).getSpeed()) && "1".equals(nextAcc))
								|| !positional.getPlateNumber().equals(positionals.get(i + 1).getPlateNumber())) {
							if (i == n - 1 || !positional.getPlateNumber().equals(positionals.get(i + 1).getPlateNumber())) {
								pi.setEndTime(positional.getVtime());
							} else if (0.0 != Converter.toDouble(positionals.get(i + 1).getSpeed()) && "1".equals(nextAcc)) {
								pi.setEndTime(positionals.get(i + 1).getVtime());
							}

							//获取停车时的经纬度
							longtitude = positional.getLongtitude();
							latitude = positional.getLatitude();
							// Adds the duration in vtime units. For example, start 1000 and end
							// 1600 add 600. A stop starting and ending on one record adds 0 and is
							// not counted.
							stopTime += (pi.getEndTime() - pi.getStartTime());
							if (pi.getEndTime() - pi.getStartTime() != 0) {
								stopNumber++;
							}
							// Clearing pi makes the next stopped record open a new stop.
							pi = null;
						}
					}

					// Reached on each plate's last record, whether or not it was stopped, so every
					// plate gets a summary. A plate with no stop gets 0 stops, time 0 and location
					// "0,0".
					if (i == n - 1 || !positional.getPlateNumber().equals(positionals.get(i + 1).getPlateNumber())) {

						ParkingInfo par = new ParkingInfo();
						par.setVehicleId(positional.getId());
						par.setVehicleIdInHbase(positional.getVehicleId());
						par.setPlateNumber(positional.getPlateNumber());
						par.setStopNumber(stopNumber);
						par.setStopTime(stopTime);

						//判断经纬度的情况
						if (longtitude == null || "".equals(longtitude)) {
							longtitude = "0";
						}

						if (latitude == null || "".equals(latitude)) {
							latitude = "0";
						}
						par.setStopLocation(longtitude + "," + latitude);

						stops.add(par);

						pi = null;
						stopNumber = 0;
						stopTime = 0L;
						longtitude = "";
						latitude = "";
					}

			}
			return stops;
		}
		else
		{
			return parkingInfos;
		}
	}

	/**
	 * Whether the record just removed from index i was its vehicle's last and followed a record of
	 * the same vehicle, whose summary then is still to be made.
	 */
	private boolean endedVehicle(int i, Positional removed) {
		// i equal to the list size means the removed record was the last one. Otherwise the record
		// now at i must carry a different plate.
		String plateNumber = removed.getPlateNumber();
		return i > 0 && plateNumber.equals(positionals.get(i - 1).getPlateNumber())
				&& (i == positionals.size() || !plateNumber.equals(positionals.get(i).getPlateNumber()));
	}

	/**
	 * Reads the value for the vehicle id from Redis, passing 10 as the second argument as the
	 * config reads do. A non-null value becomes the name of one ProfessionalsInfo, otherwise the
	 * list is empty.
	 */
	private List<ProfessionalsInfo>  findMsgByVehicleId(String vehicleId) {
		List<ProfessionalsInfo> professionalsInfos = new ArrayList<>();
		String name = RedisUtil.get(vehicleId, 10);
		if(name != null){
			ProfessionalsInfo p = new ProfessionalsInfo();
			p.setName(name);
			professionalsInfos.add(p);
		}
		return professionalsInfos;
	}

	@Override
	public void afterAll() throws Exception {
		// Runs after every handle call, since the stop walk needs all vehicles' records sorted
		// together.
		parkingInfos = getStopData();
		flush();
	}

	
	private void flush() {
		for(ParkingInfo parkingInfo : parkingInfos) {
			Put put = null; 
			String vcId = parkingInfo.getVehicleId();
			byte[] vcIdBytes = parkingInfo.getVehicleIdInHbase();
			VehicleInfo vehicleInfo = redisConfig.get(vcId);
			// The row key is the vehicle id bytes plus the gather start time, so running the same
			// period again overwrites the same rows.
			byte[] row = Bytes.add(vcIdBytes,this.gatherMeta.startTimeBytes());
	        put = new Put(row);
	        // The config's brand is stored as the monitor name. Each column is skipped when its
	        // value is null.
	        String monitorName=vehicleInfo.getBrand();
	        if(monitorName!=null){
	            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_MONITOR_NAME, Bytes.toBytes(monitorName));
	        }
	        String groupName =vehicleInfo.getAssignmentName();
	        if(groupName!=null){
	            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_GROUP_NAME, Bytes.toBytes(groupName));
	        }
	        String employee=vehicleInfo.getProfessionalsName();
	        if(employee!=null){
	            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_EMPLOYEE, Bytes.toBytes(employee));
	        }
	        String phone=vehicleInfo.getPhone()==null?null:vehicleInfo.getPhone().replaceAll("[^0-9]","");
	        if(phone!=null&&!"".equals(phone)){
	            // Phone is written as an 8-byte long, not text, so only its digits are kept. Blank
	            // phones are skipped.
	            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_PHONE, Bytes.toBytes(Long.valueOf(phone)));
	        }
	        Long stopTime=parkingInfo.getStopTime();
	        if(stopTime!=null){
	            // Stop time and count are encoded with PhTypeUtil as BIGINT and INTEGER, matching
	            // how the row-key time is decoded.
	            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_STOP_TIME, PhTypeUtil.toBytes(stopTime, PhType.BIGINT));
	        }
	        Integer stopNum=parkingInfo.getStopNumber();
	        if(stopNum!=null){
	            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_STOP_NUM, PhTypeUtil.toBytes(stopNum, PhType.INTEGER));
	        }
	        String stopLocation=parkingInfo.getStopLocation();
	        if(stopLocation!=null){
	            put.addColumn(ConfKeys.COLUMN_FAMILY, COLUMN_STOP_LOCATION, Bytes.toBytes(stopLocation));
	        }
	        hbaseUtil.store(this.sinkTableName, put);
		}

	}
}
