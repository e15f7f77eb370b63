/*
 * Holds one process-wide Room database and its three DAOs, each created lazily with double-checked
 * locking. init must run before getDataBase or any DAO getter, because those throw
 * IllegalStateException otherwise. init builds the database once and starts a background import of
 * an older database. DAOs are cached after first use and cleared by close, after which init has to
 * run again. exportAllDataToJson reads all three tables into one pretty-printed JSON object.
 */
package com.plugin.orm.controllers

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.plugin.base.utils.GsonUtils
import com.plugin.base.utils.ThreadCoroutineScopeUtils
import com.plugin.orm.dataBase.LegacyDataBase
import com.plugin.orm.dataBase.MigrateDataBase
import com.plugin.orm.dataBase.OrmDataBase
import com.plugin.orm.interfaces.IEventDao
import com.plugin.orm.interfaces.IGiftDao
import com.plugin.orm.interfaces.IUserDao
import com.plugin.orm.utils.Logger

/**
 * ORM 数据库控制器 - 统一管理共享数据库
 */
object OrmController {
    private const val ORM_SQL_NAME = "CommonSql.db"
    /**
     * Volatile so the unlocked null checks see a value written inside the synchronized block.
     */
    @Volatile
    private var mDataBase: OrmDataBase? = null
    @Volatile
    private var userDao: IUserDao? = null
    @Volatile
    private var giftDao: IGiftDao? = null
    @Volatile
    private var eventDao: IEventDao? = null

    fun init(context: Context) {
        Logger.debug("OrmController Init , " + ThreadCoroutineScopeUtils.getCurrentThreadName())
        // The outer check skips the lock once the database is built. The inner check stops two
        // racing threads from each building an instance.
        if (mDataBase == null) {
            synchronized(this) {
                if (mDataBase == null) {
                    try {
                        // The application context keeps this singleton from holding a
                        // shorter-lived context.
                        val appContext = context.applicationContext

                        // Upgrades go through the listed migrations and downgrades drop and
                        // recreate the file instead of failing. Multi-instance invalidation lets
                        // other instances of the same file see table changes.
                        mDataBase = Room.databaseBuilder(
                            appContext, OrmDataBase::class.java, ORM_SQL_NAME
                        )
                            .openHelperFactory(FrameworkSQLiteOpenHelperFactory())
                            .enableMultiInstanceInvalidation() // 多进程支持
                            .addMigrations(*MigrateDataBase.getMigrations())
                            .fallbackToDestructiveMigrationOnDowngrade(true)
                            .addCallback(object : RoomDatabase.Callback() {})
                            .build()

                        Logger.info("创建共享数据库实例: $ORM_SQL_NAME")

                        // 异步尝试导入旧数据库
                        ThreadCoroutineScopeUtils.runOnIOThread({
                            try {
                                LegacyDataBase.tryImportOldDatabase(appContext)
                            } catch (e: Exception) {
                                Logger.error("旧数据库导入失败: ${e.message}", e)
                            }
                        })
                    } catch (e: Exception) {
                        Logger.error("数据库初始化失败: ${e.message}", e)
                        // mDataBase stays null when this throws, so a later init call builds the
                        // database again.
                        throw IllegalStateException("数据库初始化失败", e)
                    }
                }
            }
        }
    }

    /** 获取数据库实例 */
    fun getDataBase(): OrmDataBase = mDataBase
        ?: throw IllegalStateException("数据库未初始化，请先调用 init()")

    /** 获取用户数据访问对象 */
    fun getUserDao(): IUserDao {
        if (userDao == null) {
            synchronized(this) {
                if (userDao == null) {
                    // If init has not run, getDataBase throws here, the DAO stays null, and the
                    // next call retries.
                    userDao = getDataBase().loadUserDao()
                }
            }
        }
        return userDao ?: throw IllegalStateException("用户 DAO 初始化失败")
    }

    /** 获取礼包数据访问对象 */
    fun getGiftDao(): IGiftDao {
        if (giftDao == null) {
            synchronized(this) {
                if (giftDao == null) {
                    giftDao = getDataBase().loadGiftDao()
                }
            }
        }
        return giftDao ?: throw IllegalStateException("礼包 DAO 初始化失败")
    }

    /** 获取事件数据访问对象 */
    fun getEventDao(): IEventDao {
        if (eventDao == null) {
            synchronized(this) {
                if (eventDao == null) {
                    eventDao = getDataBase().loadEventDao()
                }
            }
        }
        return eventDao ?: throw IllegalStateException("事件 DAO 初始化失败")
    }

    /** 关闭数据库连接 */
    fun close() {
        try {
            // If close throws, the fields below keep their old values and the error is only
            // logged.
            mDataBase?.close()
            mDataBase = null
            // Clearing the DAOs makes the getters fetch fresh ones from the database built by the
            // next init.
            userDao = null
            giftDao = null
            eventDao = null
            Logger.info("数据库连接已关闭")
        } catch (e: Exception) {
            Logger.error("关闭数据库连接失败: ${e.message}", e)
        }
    }

    /** 导出数据到 JSON */
    suspend fun exportAllDataToJson(): String = try {
        // The three reads are separate queries and do not share a transaction.
        val users = getUserDao().queryAll()
        val gifts = getGiftDao().queryAll()
        val events = getEventDao().queryAll()

        val gson = GsonUtils.createGson(
            prettyPrinting = true
        )
        mapOf(
            "users" to users, "gifts" to gifts, "events" to events
        ).let { gson.toJson(it) }
    } catch (e: Exception) {
        // Any failure, including a call before init, returns "{}" instead of throwing.
        Logger.error("导出数据库为 JSON 失败: ${e.message}", e)
        "{}"
    }
}
