/*
 * Checks that store only buffers a put until flush or close, and that delete works. Also checks
 * that existGet and tableExist still answer after close, and that a put to a missing table throws
 * at the next flush or close.
 */
package com.zw.service.util

import com.zw.service.TestServers._
import org.apache.hadoop.hbase.client.Get
import org.apache.hadoop.hbase.util.Bytes
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

class HbaseUtilTest {

  @Test
  def putsAreBufferedUntilFlush(): Unit = {
    val hbaseUtil = hbase()
    val (_, key) = newVehicle()
    hbaseUtil.store("POSITIONAL", put(key, "SPEED" -> "12"))
    // The put is still buffered, so the row is not yet visible.
    assertFalse(hbaseUtil.existGet("POSITIONAL", new Get(key)))
    hbaseUtil.flush()
    assertEquals("12", text(row(hbaseUtil, "POSITIONAL", key), "SPEED"))
    hbaseUtil.delete("POSITIONAL", key)
    hbaseUtil.close()
    assertFalse(hbaseUtil.existGet("POSITIONAL", new Get(key)))
    assertTrue(hbaseUtil.tableExist("POSITIONAL"))
    assertFalse(hbaseUtil.tableExist("NO_SUCH_TABLE"))
  }

  @Test
  def failedWritesAreReported(): Unit = {
    val hbaseUtil = hbase()
    hbaseUtil.store("NO_SUCH_TABLE", put(newVehicle()._2, "SPEED" -> "12"))
    assertThrows(classOf[Exception], () => hbaseUtil.flush())
    hbaseUtil.store("NO_SUCH_TABLE", put(newVehicle()._2, "SPEED" -> "12"))
    assertThrows(classOf[Exception], () => hbaseUtil.close())
  }
}
