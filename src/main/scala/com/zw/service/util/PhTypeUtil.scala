/*
 * Maps each of the four PhType values to Phoenix's singleton PDataType and delegates to it, so
 * bytes written into HBase keys and cells decode the way Phoenix SQL reads them, and back.
 */
package com.zw.service.util

import com.zw.service.entity.PhType
import org.apache.phoenix.schema.types.{PDataType, PDouble, PInteger, PLong, PVarchar}

/**
 * Values in Phoenix's encodings, as Phoenix's own types write and read them.
 */
object PhTypeUtil {

  private def dataType(phType: PhType): PDataType[_] = phType match {
    case PhType.BIGINT => PLong.INSTANCE
    case PhType.INTEGER => PInteger.INSTANCE
    case PhType.DOUBLE => PDouble.INSTANCE
    case PhType.VARCHAR => PVarchar.INSTANCE
  }

  def toBytes(value: Any, phType: PhType): Array[Byte] = dataType(phType).toBytes(value.asInstanceOf[AnyRef])

  def toObject(bytes: Array[Byte], phType: PhType): AnyRef = dataType(phType).toObject(bytes)
}
