/*
 * Keeps one Jedis pool per JVM in mutable fields. initConf must run before poolInit, which builds
 * the pool only once, so later initConf calls leave an existing pool unchanged. Each accessor
 * borrows a connection, selects its db and hands the connection back in withJedis even when the
 * call throws.
 */
package com.zw.service.util

import org.slf4j.{Logger, LoggerFactory}
import redis.clients.jedis.{Jedis, JedisPool, JedisPoolConfig, Protocol}

import scala.collection.JavaConverters._

object RedisUtil {

  private val logger: Logger = LoggerFactory.getLogger(this.getClass)

  private var host: String = _
  private var port: Int = _
  private var password: String = _
  private var pool: JedisPool = _

  /** hostPort is "host:port". */
  def initConf(hostPort: String, password: String): Unit = {
    // Input without a colon, or with a non-numeric port, throws here.
    val parts = hostPort.split(":")
    this.host = parts(0)
    this.port = parts(1).toInt
    this.password = password
  }

  def poolInit(): Unit = this.synchronized {
    if (pool == null) {
      pool = new JedisPool(new JedisPoolConfig, host, port, Protocol.DEFAULT_TIMEOUT, password)
    }
  }

  /** A pooled connection on that db; closing it hands it back. */
  def getJedis(db: Int): Jedis = {
    val jedis = pool.getResource
    // The db is selected on every borrow, since a pooled connection may come back with another db
    // still selected.
    jedis.select(db)
    jedis
  }

  private def withJedis[T](db: Int)(f: Jedis => T): T = {
    val jedis = getJedis(db)
    try f(jedis) finally jedis.close()
  }

  def set(key: String, seconds: Int, value: String, db: Int): Unit = withJedis(db)(_.setex(key, seconds, value))

  def get(key: String, db: Int): String = withJedis(db)(_.get(key))

  def isContainsKey(key: String, db: Int): Boolean = withJedis(db)(_.exists(key))

  /** The values of the keys, in the keys' order; null when Redis fails. */
  def getList(keys: java.util.List[String], db: Int): java.util.List[String] = {
    try {
      withJedis(db)(_.mget(keys.asScala: _*))
    } catch {
      case e: Exception =>
        logger.error("读取Redis数据异常", e)
        null
    }
  }
}
