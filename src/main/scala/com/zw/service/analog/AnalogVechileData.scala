/*
 * Turns vehicle ids into Redis keys. readRedis lists the keys in Redis database 1 that match a
 * pattern built from the day, keeps the part of each key before the first delimiter, and spreads
 * those parts over a 10-partition Spark RDD. main reads each distinct VEHICLE_ID from the Phoenix
 * POSITIONAL table, deletes the keys ending in |1539792000|p, and then writes one such key per id.
 * initConn opens a separate Phoenix connection, held in conn and closed by a shutdown hook.
 */
package com.zw.service.analog

import com.zw.conf.GatherKeys
import java.sql.{Connection, DriverManager}

import com.zw.platform.util.common.UuidUtils
import com.zw.service.util.RedisUtil
import org.apache.spark.sql.SparkSession
import org.slf4j.LoggerFactory

import org.apache.spark.rdd.RDD
import redis.clients.jedis.Jedis

import scala.collection.JavaConverters._

object AnalogVechileData {

  val plate: java.util.concurrent.atomic.AtomicInteger = new java.util.concurrent.atomic.AtomicInteger(1000)
  val CF = "0".getBytes()
  val GATHER_SOURCE_REDIS_KEY_DELIMITER = "\\|"

  /**
   * The Jedis client is used only to list the keys and is closed before returning, so the returned
   * RDD holds only the key prefixes.
   */
  def readRedis(day:String,spark:SparkSession): RDD[String] = {

    val redisHost = System.getProperty("redis.host", "203.0.113.13")
    val redisPort = System.getProperty("redis.port", "6379").toInt
    val redisPassword = System.getProperty("redis.password", "<redis-password>")
    val redisDB = 1

    val redisClient = new Jedis(redisHost, redisPort)
    redisClient.auth(redisPassword)
    redisClient.select(redisDB)

    val pattern = "*" + GatherKeys.GATHER_SOURCE_REDIS_KEY_DELIMITER + day + GatherKeys.GATHER_SOURCE_REDIS_KEY_DELIMITER + GatherKeys.GATHER_SOURCE_TABLE_ABBREVIATION
    val keys = redisClient.keys(pattern)

    // split treats the delimiter as a regular expression; for a key made of id, day and table
    // abbreviation, only the id is kept.
    val keysTransform = keys.asScala.map(key => key.split(GatherKeys.GATHER_SOURCE_REDIS_KEY_DELIMITER))
      .filter(array => array.length >= 1).map(array => array(0)).toArray
    val data = spark.sparkContext.parallelize(keysTransform,10)
    redisClient.close()

    data
  }

  def main(args: Array[String]): Unit = {
    RedisUtil.initConf(System.getProperty("redis.host", "203.0.113.13") + ":" + System.getProperty("redis.port", "26378"),
      System.getProperty("redis.password", "<redis-password>"))
    RedisUtil.poolInit()

    val phoenixUrl = System.getProperty("phoenix.url", "jdbc:phoenix:203.0.113.15:2181:/hbase-unsecure")

    Class.forName(PHOENIX_DRIVER)
    val phoenoxConn = DriverManager.getConnection(phoenixUrl)
    val sta = phoenoxConn.createStatement()
    val result = sta.executeQuery("select distinct(VEHICLE_ID) from POSITIONAL")
    var num = 0
    val jedis = RedisUtil.getJedis(1)

    // Keys from an earlier run are deleted first, so an id that is no longer in POSITIONAL does
    // not keep its key.
    val set = jedis.keys("*|1539792000|p")
    val it = set.iterator()
    while (it.hasNext){

      val keyStr = it.next()
      jedis.del(keyStr)
    }

    while (result.next()) {
      num = num + 1
      val idByte = result.getBytes(1)
      // Phoenix returns the id as raw bytes, and UuidUtils turns them into the UUID whose string
      // form begins the Redis key.
      val id = String.valueOf(UuidUtils.getUUIDFromBytes(idByte))
      RedisUtil.set(id+"|1539792000|p", 2592000, "",1)

      if(num%100==0)
      println(num + "   " + id)
    }



    jedis.close()
    result.close()
    sta.close()
    phoenoxConn.close()

  }

  private val PHOENIX_DRIVER = "org.apache.phoenix.jdbc.PhoenixDriver"
  /**
   * initConn sets this field; while it is null, the shutdown hook skips the close.
   */
  var conn: Connection = null
  // 初始化phoenix连接
  def initConn(): Unit = {
    val phoenixUrl = System.getProperty("phoenix.url", "jdbc:phoenix:203.0.113.67:2181:/hbase-unsecure")
    require(phoenixUrl != null, s"参数:phoenix.url主机不能为空.")
    Class.forName(PHOENIX_DRIVER)
    conn = DriverManager.getConnection(phoenixUrl)
    // 添加结束事件:关闭phoenix连接
    Runtime.getRuntime.addShutdownHook(new Thread(new Runnable {
      override def run(): Unit = {
        // 关闭phoenix
        if (conn != null) {
          conn.close()
          log.info("close phoenix connection.")
        }
      }
    }))
  }

  private val log = LoggerFactory.getLogger(AnalogVechileData.getClass)

}
