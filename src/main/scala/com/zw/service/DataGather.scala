/*
 * Runs a daily batch from a data-flow JSON file. For each job flagged open, it settles the day in
 * epoch seconds, reads from Redis the vehicles marked for that day as a Spark dataset, and handles
 * each partition on an executor. Per partition, sink sets up Redis, HBase and a per-JVM Phoenix
 * connection, loads the vehicles' settings and builds one Worker per report class named in the
 * job. The Spark session is stopped even when a job throws.
 */
package com.zw.service

import java.nio.charset.StandardCharsets
import java.nio.file.{Files, Paths}
import java.sql.Connection
import java.time.{LocalDate, ZoneId}
import java.util.UUID

import com.zw.conf.{ConfigKeys, GatherKeys}
import com.zw.platform.util.common.UuidUtils
import com.zw.service.analog.AnalogVechileData
import com.zw.service.api.Worker
import com.zw.service.entity.GatherMeta
import com.zw.service.impl.ReportWorker
import com.zw.service.util.{HbaseUtil, RedisUtil}
import org.apache.hadoop.hbase.client.Result
import org.apache.spark.sql.SparkSession
import org.json.JSONObject
import org.slf4j.LoggerFactory

import scala.collection.JavaConverters._

/**
 * The daily gather: runs each open job of the data-flow JSON (first argument, else the system
 * property data.flow.json.file) over the vehicles marked in Redis for the job's day.
 */
object DataGather {

  private val log = LoggerFactory.getLogger(getClass)

  def main(args: Array[String]): Unit = {
    // With neither an argument nor the property set, file is null and Paths.get fails before Spark
    // starts.
    val file = if (args.nonEmpty) args(0) else System.getProperty(GatherKeys.DATA_FLOW_JSON_FILE)
    val flow = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
    log.info(s"data flow ${flow.optString(ConfigKeys.GATHER_JSON_NAME)} version ${flow.optString(ConfigKeys.GATHER_JSON_VERSION)}")
    val spark = SparkSession.builder().appName(flow.optString(ConfigKeys.GATHER_JSON_NAME, "gather")).getOrCreate()
    try {
      val jobs = flow.getJSONArray(ConfigKeys.GATHER_JSON_JOBS)
      // Jobs run one after another in array order; a job without the open flag counts as closed,
      // since optBoolean defaults to false.
      for (i <- 0 until jobs.length() if jobs.getJSONObject(i).optBoolean(ConfigKeys.GATHER_JOB_OPEN)) {
        runJob(jobs.getJSONObject(i), spark)
      }
    } finally {
      spark.stop()
    }
  }

  private def runJob(job: JSONObject, spark: SparkSession): Unit = {
    val sourceParams = job.getJSONObject(ConfigKeys.GATHER_JSON_SOURCE).optJSONObject(ConfigKeys.GATHER_JSON_SOURCE_PARAMS)
    val advanceDay = GatherKeys.GATHER_SOURCE_ADVANCE_DAY.asInstanceOf[Integer].longValue
    // Midnight of today minus the advance, in the JVM's zone, as epoch seconds; with an advance of
    // 1, any run time gives the start of the previous day.
    val yesterday = LocalDate.now().minusDays(advanceDay).atStartOfDay(ZoneId.systemDefault()).toEpochSecond
    val day = if (sourceParams != null) sourceParams.optLong("day", yesterday) else yesterday
    val sinkParams = job.getJSONObject(ConfigKeys.GATHER_JSON_SINK).getJSONObject(ConfigKeys.GATHER_JSON_SINK_PARAMS)
    val quorum = sinkParams.getString(GatherKeys.HBASE_ZOOKEEPER_QUORUM)
    val reports = sinkParams.getJSONArray(GatherKeys.GATHER_SINK_REPORT_NAMES).toList.asScala.map(_.toString).toList
    val redisHostPort = System.getProperty("redis.host", "203.0.113.13") + ":" + System.getProperty("redis.port", "6379")
    val redisPassword = System.getProperty("redis.password", "<redis-password>")
    log.info(s"job ${job.optString(ConfigKeys.GATHER_JOB_NAME)} day $day")
    // The closure captures only the day and plain strings, so each partition opens its own
    // connections inside sink.
    AnalogVechileData.readRedis(day.toString, spark).foreachPartition { ids: Iterator[String] =>
      sink(ids.toList, day, quorum, reports, redisHostPort, redisPassword)
    }
  }

  /** Runs every report over one partition's vehicles, vehicle by vehicle, then writes them. */
  private def sink(ids: List[String], day: Long, quorum: String, reports: List[String], redisHostPort: String, redisPassword: String): Unit = {
    // An empty partition returns before any connection is set up.
    if (ids.isEmpty) return
    RedisUtil.initConf(redisHostPort, redisPassword)
    RedisUtil.poolInit()
    HbaseUtil.init(quorum)
    val hbaseUtil = new HbaseUtil
    val vcIds = new java.util.LinkedHashMap[String, Array[Byte]]()
    ids.foreach(id => vcIds.put(id, UuidUtils.getBytesFromUUID(UUID.fromString(id))))
    val config = ReportWorker.readConfigFromRedis(vcIds)
    val gatherMeta = new GatherMeta(day)
    val cachingData = new java.util.HashMap[String, java.util.Map[String, java.util.List[Result]]]()
    val phoenixConn = phoenixConnection()
    // Each report class needs a public constructor taking exactly these five types; every worker
    // gets the same HbaseUtil, connection, settings, cache map and GatherMeta.
    val workers = reports.map(name => Class.forName(name)
      .getConstructor(classOf[HbaseUtil], classOf[Connection], classOf[java.util.Map[_, _]], classOf[java.util.Map[_, _]], classOf[GatherMeta])
      .newInstance(hbaseUtil, phoenixConn, config, cachingData, gatherMeta).asInstanceOf[Worker])
    // In partition order, each vehicle goes through every worker before the next one starts;
    // vehicles absent from config, that is without settings, are skipped.
    for ((id, bytes) <- vcIds.asScala if config.containsKey(id); worker <- workers) worker.handle(id, bytes)
    workers.foreach(_.afterAll())
    hbaseUtil.close()
  }

  private def phoenixConnection(): Connection = AnalogVechileData.synchronized {
    if (AnalogVechileData.conn == null) AnalogVechileData.initConn()
    AnalogVechileData.conn
  }
}
