/*
 * Stores settings in db 10 for the first and third of three random vehicles under the id plus
 * "_config_list", and sets up RedisUtil's pool before reading them back with readConfigFromRedis.
 * The second vehicle must be absent from the result, plateColor 2 must come back as a colour name,
 * and settings without groupName must give null.
 */
package com.zw.service.impl

import com.zw.service.TestServers._
import com.zw.service.util.RedisUtil
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class ReportWorkerTest {

  @Test
  def readsEachVehiclesSettingsFromItsOwnKey(): Unit = {
    val ids = Seq.fill(3)(newVehicle())
    val redis = jedis(10)
    redis.set(ids(0)._1 + "_config_list", """{"carLicense": "京B00001", "plateColor": 2, "groupName": "一组"}""")
    redis.set(ids(2)._1 + "_config_list", """{"carLicense": "京B00003"}""")
    RedisUtil.initConf(sys.props("redis.host") + ":" + sys.props("redis.port"), sys.props("redis.password"))
    RedisUtil.poolInit()
    val vcIds = new java.util.LinkedHashMap[String, Array[Byte]]()
    ids.foreach { case (id, bytes) => vcIds.put(id, bytes) }

    val config = ReportWorker.readConfigFromRedis(vcIds)

    assertEquals(2, config.size)
    assertEquals("京B00001", config.get(ids(0)._1).getBrand)
    assertEquals("黄色", config.get(ids(0)._1).getVehicleColor)
    assertFalse(config.containsKey(ids(1)._1))
    assertEquals("京B00003", config.get(ids(2)._1).getBrand)
    assertNull(config.get(ids(2)._1).getGroupName)
  }
}
