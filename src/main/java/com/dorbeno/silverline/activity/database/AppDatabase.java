/*
 * Holds the single Room database over the group, hierarchy, queue count, application and config
 * tables, and hands out one DAO per table. Callers get it through getDatabase, which builds it on
 * first use.
 */
package com.dorbeno.silverline.activity.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.dorbeno.silverline.activity.database.dao.ApplicationDao;
import com.dorbeno.silverline.activity.database.dao.ConfigDao;
import com.dorbeno.silverline.activity.database.dao.GroupDao;
import com.dorbeno.silverline.activity.database.dao.HierarchyDao;
import com.dorbeno.silverline.activity.database.dao.QueueCountDao;
import com.dorbeno.silverline.activity.database.model.ApplicationModel;
import com.dorbeno.silverline.activity.database.model.ConfigModel;
import com.dorbeno.silverline.activity.database.model.GroupModel;
import com.dorbeno.silverline.activity.database.model.HierarchyModel;
import com.dorbeno.silverline.activity.database.model.QueueCountModel;

/**
 * The app's Room database; one process-wide instance whose queries may run on the main thread.
 */
@Database(entities = {GroupModel.class, HierarchyModel.class, QueueCountModel.class, ApplicationModel.class, ConfigModel.class}, version = 1245, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Volatile so that a thread skipping the lock still sees a fully built instance.
    private static volatile AppDatabase INSTANCE;

    public abstract GroupDao groupDao();

    public abstract HierarchyDao hierarchyDao();

    public abstract QueueCountDao queueDao();

    public abstract ApplicationDao applicationDao();

    public abstract ConfigDao configDao();

    public static AppDatabase getDatabase(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                // Checked again under the lock so that two threads racing past the first check
                // build only one database.
                if (INSTANCE == null) {
                    // A schema version change drops and recreates the tables instead of migrating,
                    // so stored rows are lost on upgrade. The application context keeps an
                    // activity from being retained.
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "appDatabase")
                            .allowMainThreadQueries().fallbackToDestructiveMigration().build();
                }
            }
        }
        return INSTANCE;
    }
}
