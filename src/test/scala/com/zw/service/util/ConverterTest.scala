/*
 * Checks that getStatus keeps a decimal word's lowest bit and gives "0" for null or non-numeric
 * input, that getStatus_TH reads the last two characters of a bit string, and that the
 * epoch-second conversions work in the JVM's zone.
 */
package com.zw.service.util

import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class ConverterTest {

  @Test
  def statusBits(): Unit = {
    assertEquals(Seq("1", "0", "0", "0"), Seq("3", "6", null, "x").map(Converter.getStatus(_).get("acc")))
    val th = Converter.getStatus_TH("0" * 29 + "010")
    assertEquals("0", th.get("acc"))
    assertEquals("1", th.get("overSpeedAlarm"))
  }

  @Test
  def timesInTheDefaultZone(): Unit = {
    assertEquals("2018-10-18 00:00:00", Converter.convertUnixToDatetime(1539792000L))
    assertEquals(1539792090L, Converter.convertToUnixTimeStamp("2018-10-18 00:01:30"))
    assertEquals(-90L, Converter.getTimeDiffS("2018-10-18 00:01:30", "2018-10-18 00:00:00"))
  }
}
