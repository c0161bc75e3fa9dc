/*
 * Seeds POSITIONAL through Phoenix SQL with three rows for two vehicles on Day, plants a stale
 * Redis marker and runs AnalogVechileData.main. It expects db 1 to hold exactly one marker per
 * vehicle with rows, with the stale one gone, and readRedis for that day to give back both ids.
 */
package com.zw.service.analog

import java.sql.DriverManager

import com.zw.service.TestServers._
import org.apache.spark.sql.SparkSession
import org.junit.jupiter.api.Assertions._
import org.junit.jupiter.api.Test

import scala.collection.JavaConverters._

class AnalogVechileDataTest {

  @Test
  def marksTheVehiclesOfPositional(): Unit = {
    val (idA, bytesA) = newVehicle()
    val (idB, bytesB) = newVehicle()
    val (stale, _) = newVehicle()
    val conn = DriverManager.getConnection(sys.props("phoenix.url"))
    // Empties the whole table, so rows left there by other tests are removed too.
    conn.createStatement().executeUpdate("DELETE FROM POSITIONAL")
    val upsert = conn.prepareStatement("UPSERT INTO POSITIONAL (VEHICLE_ID, VTIME, SPEED) VALUES (?, ?, ?)")
    for ((bytes, at) <- Seq(bytesA -> Day, bytesA -> (Day + 60), bytesB -> Day)) {
      upsert.setBytes(1, bytes)
      upsert.setLong(2, at)
      upsert.setString(3, "10")
      upsert.executeUpdate()
    }
    conn.commit()
    conn.close()
    val redis = jedis(1)
    redis.flushDB()
    redis.set(s"$stale|$Day|p", "")

    AnalogVechileData.main(Array())

    assertEquals(Set(s"$idA|$Day|p", s"$idB|$Day|p"), redis.keys("*").asScala.toSet)
    val spark = SparkSession.builder().getOrCreate()
    try assertEquals(Set(idA, idB), AnalogVechileData.readRedis(Day.toString, spark).collect().toSet)
    finally spark.stop()
  }
}
