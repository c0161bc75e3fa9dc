/*
 * String keys looked up in the gather configuration. They cover the top-level name, version and
 * jobs entries, the per-job name, open flag and params, and a name key and a params key for each
 * of the source, transform and sink stages.
 */
package com.zw.conf;

/**
 * 类作用：配置文件中的key设置
 */
public class ConfigKeys {
	public static final String GATHER_JSON_NAME = "name";
	public static final String GATHER_JSON_VERSION = "version";
	public static final String GATHER_JSON_JOBS= "jobs";

	public static final String GATHER_JOB_NAME= "job.name";
	public static final String GATHER_JOB_OPEN= "open";
	public static final String GATHER_JSON_PARAMS = "params";
	
	public static final String GATHER_JSON_SOURCE = "source";
	public static final String GATHER_JSON_SOURCE_NAME = "source.name";
	public static final String GATHER_JSON_SOURCE_PARAMS = "source.params";
	
	public static final String GATHER_JSON_TRANSFORM = "transform";
	/**
	 * Unlike the singular "source.name" and "sink.name" keys, the transform name key is plural:
	 * "transform.names".
	 */
	public static final String GATHER_JSON_TRANSFORM_NAME = "transform.names";
	public static final String GATHER_JSON_TRANSFORM_PARAMS = "transform.params";

	public static final String GATHER_JSON_SINK = "sink";
	public static final String GATHER_JSON_SINK_NAME = "sink.name";
	public static final String GATHER_JSON_SINK_PARAMS = "sink.params";

}
