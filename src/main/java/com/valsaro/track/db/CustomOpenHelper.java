/*
 * Upgrades the greenDAO database: after the inherited upgrade step, MigrationHelper is handed
 * callbacks that recreate or drop every table through DaoMaster, and it is given
 * TrackResultEntityDao as the one DAO to migrate.
 */
package com.valsaro.track.db;

import android.content.Context;

import cn.valsaro.commonlibs.util.MigrationHelper;

import org.greenrobot.greendao.database.Database;

public class CustomOpenHelper extends DaoMaster.OpenHelper {

    public CustomOpenHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        super.onUpgrade(db, oldVersion, newVersion);

        // Only TrackResultEntityDao.class is listed, so a new entity's DAO must be added to this
        // call to be included in the migration.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener(){
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, TrackResultEntityDao.class);
    }
}
