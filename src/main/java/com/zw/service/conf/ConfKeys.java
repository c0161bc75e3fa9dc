/*
 * Names used to address HBase data: a column family, column qualifiers and three table names. The
 * family and qualifiers are byte arrays made with getBytes(), which uses the platform default
 * charset. A prefix and a suffix string for mileage confirmation, Redis field names under the
 * REDIS_10 constants, and a list of the tables treated as original HBase tables complete the set.
 */
package com.zw.service.conf;

public class ConfKeys {
	/**
	 * Each array is a single instance shared by every caller that reads the field, so a caller
	 * must not write into its bytes.
	 */
	public static byte[] COLUMN_FAMILY = "0".getBytes();

	public static byte[] POSITIONAL_TOTAL_OILWEAR_ONE = "TOTAL_OILWEAR_ONE".getBytes();
	public static byte[] POSITIONAL_MILEAGE_TOTAL = "MILEAGE_TOTAL".getBytes();
	public static byte[] POSITIONAL_GPS_MILE = "GPS_MILE".getBytes();
	public static byte[] POSITIONAL_ALARM = "ALARM".getBytes();
	public static byte[] POSITIONAL_STATUS = "STATUS".getBytes();
	public static byte[] POSITIONAL_ADDRESS = "ADDRESS".getBytes();
	public static byte[] POSITIONAL_RESERVE = "RESERVE".getBytes();
	public static byte[] POSITIONAL_LONGTITUDE = "LONGTITUDE".getBytes();
	public static byte[] POSITIONAL_LATITUDE = "LATITUDE".getBytes();
	public static byte[] POSITIONAL_SPEED = "SPEED".getBytes();
	public static byte[] POSITIONAL_PLATE_NUMBER = "PLATE_NUMBER".getBytes();

	public static String ORIGINAL_HBASE_TABLE_POSITIONAL = "POSITIONAL";
	public static String ORIGINAL_HBASE_TABLE_POSITION_INFO = "POSITION_INFO";
	public static String ORIGINAL_HBASE_TABLE_ALARM_HANDLE = "ALARM_HANDLE";

	/**
	 * This holds the same bytes as POSITIONAL_PLATE_NUMBER but is a separate array. The two
	 * compare equal only by content, for example with Arrays.equals, not with ==.
	 */
	public static byte[] ALARM_HANDLE_PLATE_NUMBER = "PLATE_NUMBER".getBytes();
	public static byte[] ALARM_HANDLE_SPEED = "SPEED".getBytes();
	public static byte[] ALARM_START_TIME = "ALARM_START_TIME".getBytes();
	public static byte[] ALARM_END_TIME = "ALARM_END_TIME".getBytes();
	public static byte[] ALARM_START_LOCATION = "ALARM_START_LOCATION".getBytes();
	public static byte[] ALARM_END_LOCATION = "ALARM_END_LOCATION".getBytes();
	public static byte[] ALARM_SOURCE = "ALARM_SOURCE".getBytes();

	public static byte[] POSITION_INFO_CITY = "CITY".getBytes();

	public static String MILEAGE_CONFIRM_PREFIX = "sensorMessage";
	public static String MILEAGE_CONFIRM_STUFFIX = "_config_list";
	
    public static String REDIS_10_CARLICENSE = "carLicense"; // 车牌号
    public static String REDIS_10_PLATE_COLOR = "plateColor"; // 车牌颜色
    public static String REDIS_10_ASSIGNMENT_NAME = "assignmentName";
    public static String REDIS_10_MONOTOR_TYPE = "vehicleType"; // 车辆类型
    public static String REDIS_10_PROFESSIONAL_NAMES = "professionalNames"; // 从业人员
    public static String REDIS_10_GROUP_ID = "groupId"; // 车辆所属分组id
    public static String REDIS_10_GROUP_NAME = "groupName"; // 车辆所属分组名
	
	/**
	 * The array is built once, when the class is initialised, from the two String fields it names.
	 * It therefore lists POSITIONAL and ALARM_HANDLE but not POSITION_INFO, and reassigning either
	 * field later leaves the array's elements unchanged.
	 */
	public static String[] HBASE_ORIGINAL_TABLES = {ORIGINAL_HBASE_TABLE_POSITIONAL,ORIGINAL_HBASE_TABLE_ALARM_HANDLE};

}
