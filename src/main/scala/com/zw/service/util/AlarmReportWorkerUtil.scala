/*
 * Builds the per-type alarm statistics of one vehicle's day from raw HBase rows. It reads every
 * column as text, parses numbers leniently through Converter, and returns the entities ordered by
 * alarm type.
 */
package com.zw.service.util

import com.zw.platform.domain.oil.AlarmHandle
import com.zw.service.conf.ConfKeys
import com.zw.service.entity.{AlarmHandleEntity, PhType}
import org.apache.hadoop.hbase.client.Result
import org.apache.hadoop.hbase.util.Bytes

import scala.collection.JavaConverters._

object AlarmReportWorkerUtil {

  /**
   * Groups a vehicle's ALARM_HANDLE rows of the day into one entity per alarm type, the grain of
   * the report's row key. The row key is the 16 id bytes, the alarm's start time in ms (BIGINT) and
   * the alarm type (INTEGER); the columns hold text, times in ms.
   */
  def calculationAlarmHandleRecords(vcId: String, vcIdBytes: Array[Byte], records: java.util.List[Result]): java.util.List[AlarmHandleEntity] = {
    def text(record: Result, column: Array[Byte]): String = Bytes.toString(record.getValue(ConfKeys.COLUMN_FAMILY, column))

    val alarms = records.asScala.groupBy { record =>
      // Bytes 24 to 27, after the 16 id bytes and the 8-byte start time, hold the alarm type in
      // Phoenix INTEGER form.
      PhTypeUtil.toObject(Bytes.copy(record.getRow, 24, 4), PhType.INTEGER).asInstanceOf[Integer].intValue
    }
    alarms.toSeq.sortBy(_._1).map { case (alarmType, rows) =>
      val first = rows.head
      val alarmHandle = new AlarmHandle
      alarmHandle.setVehicleId(vcId)
      alarmHandle.setVehicleIdHbase(vcIdBytes)
      alarmHandle.setAlarmType(alarmType)
      alarmHandle.setPlateNumber(text(first, ConfKeys.ALARM_HANDLE_PLATE_NUMBER))
      alarmHandle.setAlarmNumber(rows.size)

      val entity = new AlarmHandleEntity
      entity.setAlarmHandle(alarmHandle)
      // Rows without a speed are left out, while a non-numeric speed counts as 0.0; speeds 60 and
      // 45 give total 105, min 45, max 60 and average 52.5.
      val speeds = rows.map(text(_, ConfKeys.ALARM_HANDLE_SPEED)).filter(_ != null).map(Converter.toDouble(_).doubleValue)
      if (speeds.nonEmpty) {
        entity.setTotalNum(speeds.size)
        entity.setTotalSpeed(speeds.sum)
        entity.setMinSpeed(speeds.min)
        entity.setMaxSpeed(speeds.max)
        entity.setAveSpeed(speeds.sum / speeds.size)
      }
      // Start and end may come from different rows; an unparseable start time reads as 0 and so
      // wins the minimum.
      val start = rows.minBy(row => Converter.toLong(text(row, ConfKeys.ALARM_START_TIME)).longValue)
      entity.setAlarmStartTime(Converter.toLong(text(start, ConfKeys.ALARM_START_TIME)))
      entity.setAlarmStartLocation(text(start, ConfKeys.ALARM_START_LOCATION))
      entity.setAlarmStartSpeed(Converter.toDouble(text(start, ConfKeys.ALARM_HANDLE_SPEED)))
      val end = rows.maxBy(row => Converter.toLong(text(row, ConfKeys.ALARM_END_TIME)).longValue)
      entity.setAlarmEndTime(Converter.toLong(text(end, ConfKeys.ALARM_END_TIME)))
      entity.setAlarmEndLocation(text(end, ConfKeys.ALARM_END_LOCATION))
      entity.setAlarmEndSpeed(Converter.toDouble(text(end, ConfKeys.ALARM_HANDLE_SPEED)))
      // Milliseconds to whole seconds: an alarm group from (Day+3660)*1000 to (Day+5300)*1000
      // gives 1,640,000 / 1000 = 1640.
      entity.setDuration((entity.getAlarmEndTime - entity.getAlarmStartTime) / 1000)
      entity.setAlarmSource(text(first, ConfKeys.ALARM_SOURCE))
      entity
    }.asJava
  }
}
