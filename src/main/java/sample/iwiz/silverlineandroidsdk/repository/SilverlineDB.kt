/*
 * Defines the Room database holding the header, config, user config and queue tables. It hands out
 * one shared instance through getAppDataBase, which destroyDataBase can close and reset.
 */
package sample.iwiz.silverlineandroidsdk.repository

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

import sample.iwiz.silverlineandroidsdk.repository.dao.HeaderDao
import sample.iwiz.silverlineandroidsdk.repository.dao.QueueDao
import sample.iwiz.silverlineandroidsdk.repository.dao.SilverlineConfigDao
import sample.iwiz.silverlineandroidsdk.repository.dao.SilverlineUserConfigDao
import sample.iwiz.silverlineandroidsdk.repository.model.HeaderModel
import sample.iwiz.silverlineandroidsdk.repository.model.QueueModel
import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineConfig
import sample.iwiz.silverlineandroidsdk.repository.model.SilverlineUserConfig

@Database(entities = [HeaderModel::class,SilverlineConfig::class,SilverlineUserConfig::class,QueueModel::class], version = 2, exportSchema = false)
abstract class SilverlineDB : RoomDatabase() {

    abstract fun headerDao(): HeaderDao
    abstract fun silverlineConfigDao(): SilverlineConfigDao
    abstract fun silverUserConfigDao(): SilverlineUserConfigDao
    abstract fun queueDao(): QueueDao

    companion object {

        /**
         * Volatile, so a thread sees an instance assigned by another thread before it skips the
         * lock.
         */
        @Volatile var INSTANCE: SilverlineDB? = null
        var safeKEY= "SAFE_KEY_PLACEHOLDER"

        fun getAppDataBase(context: Context): SilverlineDB? {

            // Double-checked: the outer test avoids locking once the instance is built, and the
            // inner test stops two threads that both saw null from building twice.
            if(INSTANCE == null) {
                synchronized(SilverlineDB::class) {
                    // With no migration defined, a version change drops and recreates every table,
                    // losing stored rows; queries are also allowed on the main thread.
                    if (INSTANCE == null) INSTANCE = Room.databaseBuilder(
                        context,
                        SilverlineDB::class.java,
                        "silverlineDB"
                    ).allowMainThreadQueries().fallbackToDestructiveMigration().build()
                }
            }
            return INSTANCE

        }

        /**
         * Closes and drops the instance, so the next getAppDataBase call builds a fresh one.
         */
        fun destroyDataBase() {
            INSTANCE?.close()
            INSTANCE = null
        }
    }

}
