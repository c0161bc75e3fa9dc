package com.zw.service.util

import com.zw.service.entity.PhType
import org.apache.hadoop.hbase.util.Bytes

import scala.util.Try

object NumberUtil {

  /**
   * Whether the bytes' text parses as a number of that type.
   */
  def isNumber(bytes: Array[Byte], phType: PhType): Boolean = {
    val text = Bytes.toString(bytes).trim
    phType match {
      case PhType.BIGINT => Try(text.toLong).isSuccess
      case PhType.INTEGER => Try(text.toInt).isSuccess
      case PhType.DOUBLE => Try(text.toDouble).isSuccess
      case PhType.VARCHAR => false
    }
  }
}
