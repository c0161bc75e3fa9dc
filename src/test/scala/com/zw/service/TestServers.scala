/*
 * Shared helpers: Redis connections on a chosen db, an HbaseUtil on the local quorum, random
 * vehicle ids with their 16-byte form, Put building, row and cell reads, and a temporary flow
 * file.
 */
package com.zw.service

import java.nio.file.Files
import java.util.UUID

import com.zw.platform.util.common.UuidUtils
import com.zw.service.conf.ConfKeys
import com.zw.service.util.HbaseUtil
import org.apache.hadoop.hbase.client.{Get, Put, Result}
import org.apache.hadoop.hbase.util.Bytes
import redis.clients.jedis.Jedis

/** The servers of bin/servers.sh, reached through the settings the pom hands the tests. */
object TestServers {

  /**
   * Epoch seconds of a midnight; the month suffixes of table names and the day columns the tests
   * read follow from it.
   */
  val Day = 1539792000L // 2018-10-18 00:00 in Asia/Shanghai

  def jedis(db: Int): Jedis = {
    // A missing property makes sys.props throw NoSuchElementException.
    val jedis = new Jedis(sys.props("redis.host"), sys.props("redis.port").toInt)
    jedis.auth(sys.props("redis.password"))
    jedis.select(db)
    jedis
  }

  def hbase(): HbaseUtil = {
    HbaseUtil.init("127.0.0.1")
    new HbaseUtil
  }

  def newVehicle(): (String, Array[Byte]) = {
    val id = UUID.randomUUID()
    (id.toString, UuidUtils.getBytesFromUUID(id))
  }

  def put(row: Array[Byte], columns: (String, Any)*): Put = {
    val put = new Put(row)
    columns.foreach {
      // Doubles go in as 8-byte binary; everything else, Longs included, goes in as the UTF-8 text
      // of toString, which is why alarm times are parsed back with Converter.toLong.
      case (name, value: Double) => put.addColumn(ConfKeys.COLUMN_FAMILY, Bytes.toBytes(name), Bytes.toBytes(value))
      case (name, value) => put.addColumn(ConfKeys.COLUMN_FAMILY, Bytes.toBytes(name), Bytes.toBytes(value.toString))
    }
    put
  }

  def row(hbaseUtil: HbaseUtil, table: String, key: Array[Byte]): Result = hbaseUtil.get(table, new Get(key))

  def cell(result: Result, column: String): Array[Byte] = result.getValue(ConfKeys.COLUMN_FAMILY, Bytes.toBytes(column))

  def text(result: Result, column: String): String = Bytes.toString(cell(result, column))

  def flowFile(json: String): String = {
    val file = Files.createTempFile("flow", ".json")
    Files.write(file, json.getBytes("UTF-8"))
    file.toString
  }
}
