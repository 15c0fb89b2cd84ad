/*
 * Opens the database at DaoMaster's schema version and, on upgrade, passes migration to
 * MigrationHelper along with callbacks that rebuild tables through DaoMaster, instead of
 * DevOpenHelper's drop-everything upgrade.
 */
package cn.valsaro.device.db;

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
        // Only DeviceDao.class is named for migration, yet the callbacks create and drop every
        // table DaoMaster knows, RSSIWrapperDao's table included.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }
            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, DeviceDao.class);
    }
}
