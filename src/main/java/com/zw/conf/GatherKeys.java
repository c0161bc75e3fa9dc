/*
 * Shared constants for the gather job: the Phoenix JDBC driver class name, configuration key
 * names, default values for source settings, Redis key delimiters, a status-table name prefix and
 * the HBase ZooKeeper settings.
 */
package com.zw.conf;

/**
 * 类作用：所有的常量值设置
 */
public class GatherKeys {
	public static final String PHOENIX_DRIVER = "org.apache.phoenix.jdbc.PhoenixDriver";
	
	public static final String DATA_FLOW_JSON_FILE = "data.flow.json.file";

	/**
	 * These defaults are typed as Object, so each holds a boxed Integer, Boolean or String, and a
	 * caller must cast it to that type before use.
	 */
	public static final Object GATHER_SOURCE_ADVANCE_DAY = 1;
	public static final Object GATHER_SOURCE_REDIS_DEFAULT_DB = 0;
	public static final Object GATHER_SOURCE_RDD_PARTITION_NUM = 12;
	public static final Object GATHER_SOURCE_SALT_BUCLETS = 2;
	public static final Object GATHER_SOURCE_IS_FULL_GATHER = true;
	public static final Object GATHER_SOURCE_TABLE_ABBREVIATION = "p";
	/**
	 * As a Java regular expression, this two-character string matches a literal '|', the same
	 * character the sink delimiter below uses.
	 */
	public static final String GATHER_SOURCE_REDIS_KEY_DELIMITER = "\\|";

	public static final String GATHER_SINK_BATCH_SIZE = "sink.batch.size";
	public static final String GATHER_SINK_REDIS_KEY_DELIMITER = "|";
	public static final String GATHER_SINK_REPORT_NAMES = "report.forms";
	
	public static final String GATHER_STATUS_TABLE_PREFIX = "GATHER_STATUS_";

	public static final String HBASE_ZOOKEEPER_QUORUM = "hbase.zookeeper.quorum";
	public static final String ZOOKEEPER_ZNODE_PARENT = "zookeeper.znode.parent";
	public static final String ZOOKEEPER_ZNODE_PARENT_VALUE = "/hbase-unsecure";
	public static final String GAO_DE_KEY = "key";
}
