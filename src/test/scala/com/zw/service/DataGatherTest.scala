/*
 * Seeds Redis and HBase, runs DataGather.main once in the @BeforeAll method, then has each test
 * read report rows back by row key and check values traced from the seeded records. The per-class
 * lifecycle lets that non-static method run once and keeps hbaseUtil and the random ids shared by
 * every test.
 */
package com.zw.service

import java.util.UUID

import com.zw.platform.util.common.UuidUtils
import com.zw.service.TestServers._
import com.zw.service.entity.PhType
import com.zw.service.util.{HbaseUtil, PhTypeUtil}
import org.apache.hadoop.hbase.client.Result
import org.apache.hadoop.hbase.util.Bytes
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.{BeforeAll, Test, TestInstance}

/**
 * One run of the start over four vehicles marked for the day: A (with a mileage sensor), B and D
 * with settings, C without; D's records carry blank, zero and non-numeric fields. A second, closed
 * job for the next day must write nothing.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class DataGatherTest {

  /**
   * Random ids keep rows left by earlier runs from matching this run's keys.
   */
  private val (idA, bytesA) = newVehicle()
  private val (idB, bytesB) = newVehicle()
  private val (idC, bytesC) = newVehicle()
  private val (idD, bytesD) = newVehicle()
  private val groupId = UUID.randomUUID()
  private val nextDay = Day + 86400
  /**
   * The day in Phoenix BIGINT form, the second part of every daily report row key.
   */
  private val dayKey = PhTypeUtil.toBytes(Day, PhType.BIGINT)
  private var hbaseUtil: HbaseUtil = _

  /**
   * Fully qualified class names in quotes, ready to splice into the job's JSON array.
   */
  private val reports = Seq("HbaseDataWorker", "AlarmReportWorker", "HotSpotWorker", "MileageReportWorker",
    "ParkingReportWorker", "VehicleMileReportWorker", "VehicleOnlineMonthReportWorker").map("\"com.zw.service.impl." + _ + "\"")

  /**
   * One job of the flow for the given day, open or closed, naming all seven report classes in its
   * sink.
   */
  private def job(day: Long, open: Boolean) =
    s"""{"job.name": "j$day", "open": $open, "params": {}, "source": {"source.name": "redis", "source.params": {"day": $day}},
       |"sink": {"sink.name": "hbase", "sink.params": {"hbase.zookeeper.quorum": "127.0.0.1", "report.forms": [${reports.mkString(",")}]}}}""".stripMargin

  // seconds after the day's start, status, speed, gps mile, total mileage, oil, alarm, longitude, latitude, address
  private def position(bytes: Array[Byte], plate: String, at: Long, status: String, speed: String, gps: String, total: Double,
                       oil: String, alarm: String, lng: String, lat: String, address: String) =
    // The row key is the vehicle's 16 bytes plus the record time in seconds as BIGINT; the total
    // mileage, a Double, goes in as binary and every other column as text.
    put(Bytes.add(bytes, PhTypeUtil.toBytes(at, PhType.BIGINT)), "STATUS" -> status, "SPEED" -> speed, "GPS_MILE" -> gps,
      "MILEAGE_TOTAL" -> total, "TOTAL_OILWEAR_ONE" -> oil, "ALARM" -> alarm, "LONGTITUDE" -> lng, "LATITUDE" -> lat,
      "RESERVE" -> address, "PLATE_NUMBER" -> plate)

  private def alarm(at: Long, alarmType: Int, speed: String, end: Long, from: String = "116.40,39.95", to: String = "116.45,40.00") =
    // Only vehicle A has alarms; the key holds the start time in ms and then the type, so the type
    // sits at byte 24, where AlarmReportWorkerUtil reads it.
    put(Bytes.add(bytesA, PhTypeUtil.toBytes(at * 1000, PhType.BIGINT), PhTypeUtil.toBytes(alarmType, PhType.INTEGER)),
      "PLATE_NUMBER" -> "京A00001", "SPEED" -> speed, "ALARM_START_TIME" -> at * 1000, "ALARM_END_TIME" -> end * 1000,
      "ALARM_START_LOCATION" -> from, "ALARM_END_LOCATION" -> to, "ALARM_SOURCE" -> "0")

  @BeforeAll
  def gather(): Unit = {
    // Flushes dbs 1, 2 and 10 whole, so only this run's markers, sensor flag and settings are
    // present.
    val redis = Seq(1, 2, 10).map(db => db -> jedis(db)).toMap
    redis.values.foreach(_.flushDB())
    // All four vehicles are marked for Day with a one-hour expiry; A is also marked for nextDay,
    // so the closed job would find work if it ran.
    Seq(idA, idB, idC, idD).foreach(id => redis(1).setex(s"$id|$Day|p", 3600, ""))
    redis(1).setex(s"$idA|$nextDay|p", 3600, "")
    redis(2).set("sensorMessage" + idA, "1")
    def settings(plate: String, color: Int) = s"""{"carLicense": "$plate", "plateColor": $color, "assignmentName": "车队一",
       |"vehicleType": "货车", "professionalNames": "张三", "groupId": "$groupId", "groupName": "一组"}""".stripMargin
    redis(10).set(idA + "_config_list", settings("京A00001", 1))
    redis(10).set(idB + "_config_list", settings("京A00002", 2))
    redis(10).set(idD + "_config_list", settings("京A00004", 1))

    hbaseUtil = hbase()
    val (a, d) = ("京A00001", "京A00004")
    Seq(position(bytesA, a, Day + 3600, "1", "0", "100.0", 5000.0, "10.0", "0", "116.30", "39.90", "北京市海淀区"),
      position(bytesA, a, Day + 3660, "1", "60", "100.5", 5001.0, "10.25", "2", "116.40", "39.95", "北京市海淀区"),
      position(bytesA, a, Day + 3720, "1", "80", "101.5", 5002.0, "10.5", "2", "116.50", "39.85", "北京市朝阳区"),
      position(bytesA, a, Day + 3780, "0", "0", "102.0", 5003.0, "10.75", "0", "116.45", "40.00", "北京市朝阳区"),
      position(bytesA, a, Day + 4380, "0", "0", "102.0", 5003.0, "10.75", "0", "116.45", "40.00", "北京市朝阳区"),
      position(bytesA, a, nextDay + 3600, "1", "50", "150.0", 6000.0, "12.0", "0", "116.30", "39.90", "北京市海淀区"),
      position(bytesB, "京A00002", Day + 7200, "3", "30", "200.0", 8000.0, "20.0", "0", "121.40", "31.20", "上海市浦东新区"),
      position(bytesB, "京A00002", Day + 7800, "3", "40", "204.5", 8004.0, "21.0", "0", "121.50", "31.25", "上海市浦东新区"),
      position(bytesB, "京A00002", Day + 8400, "3", "20", "209.0", 8009.0, "22.0", "0", "121.60", "31.30", "上海市浦东新区"),
      position(bytesC, "京A00003", Day + 3600, "1", "10", "1.0", 1.0, "1.0", "0", "110.00", "30.00", "某地"),
      position(bytesD, d, Day + 3600, "1", "30", "0", 700.0, "5.0", "0", "0", "0", "甲地"),
      position(bytesD, d, Day + 3660, "1", "40", "500.0", 701.0, "5.0", "0", "0", "0", ""),
      position(bytesD, d, Day + 3720, "1", "40", "502.0", 702.0, "5.0", "0", "0", "0", "甲地"),
      position(bytesD, d, Day + 3780, "0", "0", "503.0", 703.0, "5.0", "0", "0", "0", "甲地"),
      position(bytesD, d, Day + 3840, "0", "x", "503.0", 703.0, "5.0", "0", "0", "0", "甲地"),
      position(bytesD, d, Day + 3900, "1", "20", "504.0", 704.0, "5.0", "0", "0", "0", "甲地"),
      position(bytesD, d, Day + 3960, "x", "20", "505.0", 705.0, "5.0", "0", "0", "0", "甲地")
    ).foreach(hbaseUtil.store("POSITIONAL", _))
    hbaseUtil.store("ALARM_HANDLE", alarm(Day + 3660, 1, "60", Day + 3780))
    hbaseUtil.store("ALARM_HANDLE", alarm(Day + 4000, 2, "0", Day + 4100))
    hbaseUtil.store("ALARM_HANDLE", alarm(Day + 5000, 1, "45", Day + 5300, "116.50,40.10", "116.55,40.20"))
    // Closing flushes the buffered puts, so the records are in HBase before the gather reads them.
    hbaseUtil.close()

    DataGather.main(Array(flowFile(s"""{"name": "test", "version": "1", "jobs": [${job(Day, open = true)}, ${job(nextDay, open = false)}]}""")))
  }

  private def report(table: String, bytes: Array[Byte], rest: Array[Byte]*): Result =
    // Daily report key: vehicle bytes, then dayKey, then any extra key parts in order.
    row(hbaseUtil, table, (Seq(bytes, dayKey) ++ rest).reduce(Bytes.add(_, _)))

  private def number(result: Result, column: String, phType: PhType): AnyRef = PhTypeUtil.toObject(cell(result, column), phType)

  private def monthRow(table: String, bytes: Array[Byte]): Result =
    // Monthly key: vehicle bytes, the settings' group id as 16 bytes, and the month as text.
    row(hbaseUtil, table, Bytes.add(bytes, UuidUtils.getBytesFromUUID(groupId), Bytes.toBytes("201810")))

  @Test
  def integratedStatistics(): Unit = {
    val a = report("INTEGRATED_STATISTICS_201810", bytesA)
    assertEquals("京A00001", text(a, "PLATE_NUMBER"))
    // GPS mileage of Day's records only, 102.0 − 100.0; A's nextDay record is left out.
    assertEquals(2.0, number(a, "GPS_MILE", PhType.DOUBLE))
    assertEquals(60L, number(a, "TRAVEL_TIME", PhType.BIGINT))
    assertEquals(600L, number(a, "DOWN_TIME", PhType.BIGINT))
    assertEquals(1L, number(a, "TRAVEL_TIMES", PhType.BIGINT))
    assertEquals(1L, number(a, "OVER_SPEED_TIMES", PhType.BIGINT))
    assertEquals(1L, number(a, "ALARM_TIMES", PhType.BIGINT))
    val b = report("INTEGRATED_STATISTICS_201810", bytesB)
    // For B, 209.0 − 200.0 = 9.0, and the travel time equals 8400 − 7200 with every record at
    // non-zero speed.
    assertEquals(9.0, number(b, "GPS_MILE", PhType.DOUBLE))
    assertEquals(1200L, number(b, "TRAVEL_TIME", PhType.BIGINT))
  }

  @Test
  def alarmReport(): Unit = {
    // The key adds the alarm type and the plate text after the day.
    val first = report("ALARM_INFO_REPORT_201810", bytesA, PhTypeUtil.toBytes(1, PhType.INTEGER), Bytes.toBytes("京A00001"))
    assertEquals(2, number(first, "ALARM_NUM", PhType.INTEGER))
    assertEquals(2, number(first, "TOTAL_NUM", PhType.INTEGER))
    // Type 1 has two alarms, with speeds 45 and 60.
    assertEquals(Seq(45.0, 60.0, 105.0), Seq("MIN_SPEED", "MAX_SPEED", "TOTAL_SPEED").map(number(first, _, PhType.DOUBLE)))
    assertEquals((Day + 3660) * 1000, number(first, "ALARM_START_TIME", PhType.BIGINT))
    assertEquals("116.40,39.95", text(first, "ALARM_START_LOCATION"))
    assertEquals((Day + 5300) * 1000, number(first, "ALARM_END_TIME", PhType.BIGINT))
    assertEquals("116.55,40.20", text(first, "ALARM_END_LOCATION"))
    // From the earliest start, Day+3660, to the latest end, Day+5300, taken from the other row:
    // 1640 s.
    assertEquals(1640L, number(first, "DURATION", PhType.BIGINT))
    assertEquals("蓝色", text(first, "PLATE_COLOR"))
    assertEquals("张三", text(first, "EMPLOYEE"))
    val second = report("ALARM_INFO_REPORT_201810", bytesA, PhTypeUtil.toBytes(2, PhType.INTEGER), Bytes.toBytes("京A00001"))
    // Type 2 lasts from Day+4000 to Day+4100: 100 s.
    assertEquals(100L, number(second, "DURATION", PhType.BIGINT))
  }

  @Test
  def hotSpots(): Unit = {
    // The key adds the address text.
    val haidian = report("POSITION_STATISTIC_201810", bytesA, Bytes.toBytes("北京市海淀区"))
    val chaoyang = report("POSITION_STATISTIC_201810", bytesA, Bytes.toBytes("北京市朝阳区"))
    assertEquals(2, number(haidian, "ADDR_COUNT", PhType.INTEGER))
    assertEquals(3, number(chaoyang, "ADDR_COUNT", PhType.INTEGER))
    for (r <- Seq(haidian, chaoyang)) {
      // Both address rows carry the same extremes, taken over all of A's Day records: east and
      // west by longitude 116.50 and 116.30, south and north by latitude 39.85 and 40.00.
      assertEquals(Seq("116.50", "39.85", "116.30", "39.90", "116.50", "39.85", "116.45", "40.00"),
        Seq("LONGTITUDE_EAST", "LATITUDE_EAST", "LONGTITUDE_WEST", "LATITUDE_WEST", "LONGTITUDE_SOUTH", "LATITUDE_SOUTH",
          "LONGTITUDE_NORTH", "LATITUDE_NORTH").map(text(r, _)))
    }
    // the blank address is skipped, and without positive coordinates the counts go without extremes
    val d = report("POSITION_STATISTIC_201810", bytesD, Bytes.toBytes("甲地"))
    // Seven records less the blank one give 6.
    assertEquals(6, number(d, "ADDR_COUNT", PhType.INTEGER))
    assertEquals("", text(d, "LONGTITUDE_EAST"))
  }

  @Test
  def travelledDistance(): Unit = {
    val a = report("TRAVLLED_DISTANCE_REPORT_201810", bytesA)
    // 5003.0 − 5000.0, from the binary total-mileage column.
    assertEquals(3.0, number(a, "MILEAGE", PhType.DOUBLE)) // sensor: device mileage
    // 10.75 − 10.0.
    assertEquals(0.75, number(a, "OIL_WEAR", PhType.DOUBLE))
    val b = report("TRAVLLED_DISTANCE_REPORT_201810", bytesB)
    assertEquals(9.0, number(b, "MILEAGE", PhType.DOUBLE)) // no sensor: gps mileage
    // plateColor 2 in the settings comes out as a colour name.
    assertEquals("黄色", text(b, "PLATE_COLOR"))
  }

  @Test
  def stops(): Unit = {
    val a = report("STOPPED_REPORT_201810", bytesA)
    assertEquals(2, number(a, "STOP_NUM", PhType.INTEGER))
    // Two zero-speed spells: Day+3600 to +3660 (60 s) and +3780 to +4380 (600 s).
    assertEquals(660L, number(a, "STOP_TIME", PhType.BIGINT))
    // The coordinates of A's last stop.
    assertEquals("116.45,40.00", text(a, "STOP_LOCATION"))
    assertEquals("车队一", text(a, "GROUP_NAME"))
    // B never reports speed 0.
    assertEquals(0, number(report("STOPPED_REPORT_201810", bytesB), "STOP_NUM", PhType.INTEGER))
    // D stops at 63:00, its next record has no numeric speed, it moves off at 65:00; its last record has no numeric status
    val d = report("STOPPED_REPORT_201810", bytesD)
    assertEquals(1, number(d, "STOP_NUM", PhType.INTEGER))
    // Day+3780 to Day+3900.
    assertEquals(120L, number(d, "STOP_TIME", PhType.BIGINT))
  }

  @Test
  def vehicleMileOfTheMonth(): Unit = {
    val a = monthRow("VEHICLE_MILE_MONTH", bytesA)
    assertEquals(1.5, number(a, "DAY18", PhType.DOUBLE))
    assertEquals("一组", text(a, "GROUP_NAME"))
    // a segment still open at the day's end closes with the reading before the last
    assertEquals(4.5, number(monthRow("VEHICLE_MILE_MONTH", bytesB), "DAY18", PhType.DOUBLE))
    // D's segment opens with a zero reading: it runs from the first positive one, 500.0, to 503.0
    assertEquals(3.0, number(monthRow("VEHICLE_MILE_MONTH", bytesD), "DAY18", PhType.DOUBLE))
  }

  @Test
  def vehicleOnlineOfTheMonth(): Unit = {
    val a = monthRow("VEHICLE_ONLINE_MONTH", bytesA)
    assertEquals(20, number(a, "DAY18", PhType.INTEGER)) // records at 60:00-63:00 and 73:00: two 10-minute slots
    assertEquals("京A00001", text(a, "MONITOR_NAME"))
    // B's records at 7200, 7800 and 8400 s past the start fall in three slots.
    assertEquals(30, number(monthRow("VEHICLE_ONLINE_MONTH", bytesB), "DAY18", PhType.INTEGER))
  }

  @Test
  def vehicleWithoutSettingsGetsNoRow(): Unit = {
    for (table <- Seq("INTEGRATED_STATISTICS_201810", "POSITION_STATISTIC_201810", "TRAVLLED_DISTANCE_REPORT_201810", "STOPPED_REPORT_201810")) {
      // C has records and a Day marker but no settings, so DataGather skips it.
      assertTrue(report(table, bytesC).isEmpty, table)
    }
    assertTrue(report("POSITION_STATISTIC_201810", bytesC, Bytes.toBytes("某地")).isEmpty)
  }

  @Test
  def closedJobWritesNothing(): Unit = {
    // A has a nextDay record and marker, yet the closed job writes no row keyed with nextDay.
    assertTrue(row(hbaseUtil, "INTEGRATED_STATISTICS_201810", Bytes.add(bytesA, PhTypeUtil.toBytes(nextDay, PhType.BIGINT))).isEmpty)
    // Nor does it write a cell for the following day in A's monthly online row.
    assertNull(cell(monthRow("VEHICLE_ONLINE_MONTH", bytesA), "DAY19"))
  }
}
