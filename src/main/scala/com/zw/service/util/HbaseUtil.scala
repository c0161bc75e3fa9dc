/*
 * Gives HBase access through one process-wide connection and a per-instance cache of table
 * handles. The companion object creates the connection once in init, under its lock, and closes it
 * from a shutdown hook; getConnection returns null until init has run. Each HbaseUtil instance
 * opens a table on first use through getTable with auto-flush off, so its puts stay in a client
 * buffer. They reach HBase when flush sends them or when commit or close closes the tables and
 * empties the cache. The single-value store methods write to column family f0, qualifier 0.
 */
package com.zw.service.util

import java.nio.charset.Charset

import com.zw.conf.GatherKeys
import org.apache.hadoop.conf.Configuration
import org.apache.hadoop.hbase.client._
import org.apache.hadoop.hbase.{TableName}
import org.slf4j.{Logger, LoggerFactory}
import scala.collection.JavaConverters._

object HbaseUtil {

  private val logger: Logger = LoggerFactory.getLogger(this.getClass)

  private var connection: Connection = _

  /**
   * connection不需要每次flush或者close
   * 不是线程安全的,多线程环境需要加锁synchronized
   */

  Runtime.getRuntime.addShutdownHook(new Thread(new Runnable {
    override def run(): Unit = {
      if (connection != null) {
        try {
          connection.close()
          logger.info("成功关闭hbase连接")
        } catch {
          case e: Exception => logger.error("关闭hbase连接失败", e)
        }
      }
    }
  }))

  def init(zookeeper: String): Unit = {

    // Because the null check runs inside the lock, repeated or concurrent calls create only one
    // connection, and a later call with a different quorum is ignored.
    this.synchronized {

      if (connection == null) {
        val conf = new Configuration()
        conf.set(GatherKeys.HBASE_ZOOKEEPER_QUORUM, zookeeper)
        conf.set("hbase.defaults.for.version.skip", "true")
        conf.set(GatherKeys.ZOOKEEPER_ZNODE_PARENT, GatherKeys.ZOOKEEPER_ZNODE_PARENT_VALUE)
        connection = ConnectionFactory.createConnection(conf)
        logger.info("初始化hbase连接成功")
      }

    }

  }

  def getConnection(): Connection = {
    connection
  }

}

class HbaseUtil {

  private val logger: Logger = LoggerFactory.getLogger(this.getClass)

  /**
   * Each table buffers up to 20 * 1024 * 1024 = 20,971,520 bytes of puts before the client sends
   * them by itself.
   */
  private val WRITE_BF_SIZE = 20 * 1024 * 1024
  private val FM_SINGLE_COL: Array[Byte] = "f0".getBytes(Charset.forName("UTF-8"))
  private val COLNAME_BYTES: Array[Byte] = "0".getBytes(Charset.forName("UTF-8"))

  private val log: Logger = LoggerFactory.getLogger(this.getClass)

  /**
   * Keyed by table name, filled lazily by getTable and emptied only by commit.
   */
  lazy val tablePool: java.util.Map[String,HTable] = new java.util.HashMap[String,HTable]

  def existGet(tableName: String, get: Get): Boolean = {
    getTable(tableName).exists(get)
  }

  def existGet(tableName: String, gets: java.util.List[Get]): Array[Boolean] = {
    getTable(tableName).existsAll(gets)
  }

  def get(tableName: String, get: Get): Result = {
    getTable(tableName).get(get)
  }

  def get(tableName: String, gets: java.util.List[Get]): Array[Result] = {
    getTable(tableName).get(gets)
  }

  def store(tableName: String, put: Put): Unit = {
    getTable(tableName).put(put)
  }

  def store(tableName: String, puts: java.util.List[Put]): Unit = {
    getTable(tableName).put(puts)
  }

  def tableExist(tableName: String): Boolean = {
    // A new Admin is obtained on each call and closed in finally whether or not tableExists
    // throws; the exception is rethrown unchanged.
    var admin: Admin = null
    try {
      admin = HbaseUtil.getConnection().getAdmin
      admin.tableExists(TableName.valueOf(tableName))
    } catch {
      case e: Exception => throw e
    } finally {
      if (admin != null) admin.close()
    }
  }

  /**
   * Writes the value to f0:0 with the given timestamp as the cell version; like the other puts, it
   * stays buffered until flush or commit.
   */
  def store(tableName: String, rowkey: Array[Byte], value: Array[Byte], timeStamp: Long): Unit = {
    val put = new Put(rowkey)
    put.addColumn(FM_SINGLE_COL, COLNAME_BYTES, timeStamp, value)
    getTable(tableName).put(put)
  }

  def store(tableName: String, rowkey: Array[Byte], value: Array[Byte]): Unit = {
    val put = new Put(rowkey)
    put.addColumn(FM_SINGLE_COL, COLNAME_BYTES, value)
    getTable(tableName).put(put)
  }

  def scan(tableName: String, scan: Scan): ResultScanner = {
    getTable(tableName).getScanner(scan)
  }

  def delete(tableName: String, delete: Delete): Unit = {
    getTable(tableName).delete(delete)
  }

  def delete(tableName: String, rowkey: Array[Byte]): Unit = {
    val delete = new Delete(rowkey)
    getTable(tableName).delete(delete)
  }

  /** 获取 HBase HTable实例并缓存到tablePool中,不用手动关闭HTable
   */
  protected def getTable(tableName: String): HTable = {
    // A null name returns null without touching the pool.
    if (tableName == null) return null

    var table: HTable = tablePool.get(tableName)
    if (table == null) {
      try {
        //在tablePool中放入和取出的都是同一个table,这样是线程不安全的,多线程情况下同时使用会出现错乱
        table = HbaseUtil.getConnection().getTable(TableName.valueOf(tableName)).asInstanceOf[HTable]
        table.setAutoFlush(false, true) // 关闭自动flush,提交失败时清空写缓冲
        table.setWriteBufferSize(WRITE_BF_SIZE)
        tablePool.put(tableName, table)
      } catch {
        // On failure nothing is cached, so the next call tries again, and the failure is thrown.
        case e: Exception =>
          log.error("获取HBase表" + tableName + "实例异常", e)
          throw e
      }
    }

    table
  }

  /**
   * The new total that incrementColumnValue returns is discarded here.
   */
  def incrementColumnValue(tableName: String, family: Array[Byte], column: Array[Byte], row: Array[Byte], value: Long) {
    getTable(tableName).incrementColumnValue(row, family, column, value)
  }

  /**
   * Only logs a warning; buffered puts stay as they are.
   */
  def rollback() {
    logger.warn("暂不支持此操作")
  }

  def flush() {
    var failure: Exception = null
    tablePool.asScala.foreach { table =>
      try {
        // A failing table is logged and the loop moves on to the other tables; the first failure
        // is thrown after the loop.
        table._2.flushCommits()
      } catch {
        case e: Exception =>
          log.error("执行flushCommit到HBase数据表异常", e)
          if (failure == null) failure = e
      }
    }
    if (failure != null) throw failure
  }

  /**
   * Delegates to commit, so close also closes every cached table and empties the pool.
   */
  def close() {
    commit()
  }

  /**
   * Closes every cached table, and HTable.close flushes that table's pending puts first, so this
   * is where buffered writes reach HBase.
   */
  def commit() {
    var failure: Exception = null
    tablePool.asScala.foreach { table =>
      try {
        table._2.close()
      } catch {
        case e: Exception =>
          log.error("执行flushCommit到HBase数据表异常", e)
          if (failure == null) failure = e
      }
    }
    // Emptying the pool makes the next getTable open a fresh table; a failed close is thrown.
    tablePool.clear()
    if (failure != null) throw failure
  }
}
