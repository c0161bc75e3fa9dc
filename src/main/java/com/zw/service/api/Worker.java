package com.zw.service.api;

import com.zw.service.entity.GatherMeta;

import java.util.List;
import java.util.Map;

import org.apache.hadoop.hbase.client.Result;

/**
 * One report: handle is called once per vehicle of the gather period, afterAll once at the end.
 */
public interface Worker {
	boolean handle(String vcId, byte[] vcIdBytes);

	void afterAll() throws Exception;

	Map<String, List<Result>> beforeEach(byte[] vcIdBytes, GatherMeta gatherMeta);

	Map<String, List<Result>> scan(byte[] vcIdBytes, GatherMeta gatherMeta, String[] tables);
}
