package com.zw.service.util

import java.text.SimpleDateFormat

import com.alibaba.fastjson.JSONObject

import scala.util.Try

/**
 * Lenient conversions: null, blank or unparseable values give 0 or the default.
 */
object Converter {

  private val DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss"

  def toBlank(value: Any): String = if (value == null) "" else value.toString

  def toDouble(value: Any): java.lang.Double = Try(toBlank(value).trim.toDouble).getOrElse(0d): Double

  def toInteger(value: Any): Integer = toInteger(value, 0)

  def toInteger(value: Any, default: Integer): Integer = Try(Integer.valueOf(toBlank(value).trim)).getOrElse(default)

  def toLong(value: Any): java.lang.Long = Try(toBlank(value).trim.toLong).getOrElse(0L): Long

  def toBigInteger(value: Any): java.math.BigInteger = Try(new java.math.BigInteger(toBlank(value).trim)).getOrElse(java.math.BigInteger.ZERO)

  /** Epoch seconds to "yyyy-MM-dd HH:mm:ss". */
  def convertUnixToDatetime(seconds: java.lang.Long): String = new SimpleDateFormat(DATETIME_PATTERN).format(new java.util.Date(seconds * 1000))

  /** "yyyy-MM-dd HH:mm:ss" to epoch seconds. */
  def convertToUnixTimeStamp(datetime: String): Long = new SimpleDateFormat(DATETIME_PATTERN).parse(datetime).getTime / 1000

  /** Seconds from the first datetime to the second. */
  def getTimeDiffS(start: String, end: String): Long = convertToUnixTimeStamp(end) - convertToUnixTimeStamp(start)

  /** A decimal status word: acc is its lowest bit. */
  def getStatus(status: String): JSONObject = {
    val json = new JSONObject()
    json.put("acc", Try((status.trim.toLong & 1).toString).getOrElse("0"))
    json
  }

  /** A 32-character bit string, bit 0 last: acc is bit 0, overSpeedAlarm bit 1. */
  def getStatus_TH(status: String): JSONObject = {
    val json = new JSONObject()
    json.put("acc", status.charAt(31).toString)
    json.put("overSpeedAlarm", status.charAt(30).toString)
    json
  }
}
