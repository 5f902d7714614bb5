/*
 * Creates and migrates the SQLite database behind the provider, with a components table of
 * per-component lock and screen settings and a processes table of launch records. On first
 * creation it also seeds default preferences and a lock credential. On upgrade it adds missing
 * columns step by step and records the old version in preferences. SQLiteOpenHelper opens the
 * database lazily, so these hooks run on the first getReadableDatabase or getWritableDatabase
 * call.
 */
package com.drarivia.expertise.deviceguard.provider;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarivia.expertise.deviceguard.support.AppLog;
import com.drarivia.expertise.deviceguard.support.PreferenceStore;
import com.drarivia.expertise.internal.widget.LockCredentialStore;

public class DeviceGuardDatabaseHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "deviceguard.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases stored at a lower version. A
     * new schema step then needs a case in onUpgrade and the same column in the CREATE statement
     * in onCreate.
     */
    private static final int DB_VERSION = 11;

    /**
     * Kept so onCreate and onUpgrade can write preferences, which need a Context.
     */
    private Context context;

    public DeviceGuardDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    private void createProcessesTable(SQLiteDatabase db) {
        // UNIQUE with ON CONFLICT REPLACE means inserting a row whose process_id already exists
        // deletes the old row and stores the new one, instead of failing.
        final String tProcessSql = "CREATE TABLE " + "processes" + " (" +
                ProcessContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "process_id" + " TEXT NOT NULL, " +
                "component" + " TEXT NOT NULL, " +
                "launch_at" + " INTEGER NOT NULL, " +
                "protected" + " INTEGER NOT NULL DEFAULT 0, " +
                "unlocked" + " INTEGER NOT NULL DEFAULT 0, " +
                "duration" + " INTEGER NOT NULL DEFAULT 0, " +
                "UNIQUE (" + "process_id" + ") ON CONFLICT REPLACE)";
        db.execSQL(tProcessSql);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only when the database file does not yet exist, so these flags are set
        // once for each new database.
        final PreferenceStore prefs = new PreferenceStore(context);
        prefs.putBoolean("deviceguard.firstrun", true);
        prefs.putBoolean("deviceguard.firstrunguide", true);
        prefs.putBoolean("deviceguard.enabled", true);
        prefs.putBoolean("screen_off_relock", false);

        // Default lock password
        final LockCredentialStore credentialStore = new LockCredentialStore(context);
        credentialStore.saveLockPassword("3333", DevicePolicyManager.PASSWORD_QUALITY_NUMERIC);

        // The trailing numbers give each column's position; for example, a row read with the full
        // column list has screen_filter at index 11. Inserting a duplicate component_id replaces
        // the old row.
        final String tComponentSql = "CREATE TABLE " + "components" + " (" +
                ComponentContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + // 0
                "component_id" + " TEXT NOT NULL," + // 1
                "pkg_name" + " TEXT NOT NULL," + // 2
                "cls_name" + " TEXT NOT NULL," + // 3
                "unlocked" + " INTEGER NOT NULL DEFAULT 0," + // 4
                "execute_lock" + " INTEGER NOT NULL DEFAULT 0, " + // 5
                "execute_delay_time" + " INTEGER, " + // 6
                "execute_launch_time" + " INTEGER, " + // 7
                "rotate_lock" + " INTEGER NOT NULL DEFAULT 0, " + // 8
                "screen_lock" + " INTEGER NOT NULL DEFAULT 0, " + // 9
                "screen_stay_awake" + " INTEGER NOT NULL DEFAULT 0, " + // 10
                "screen_filter" + " INTEGER NOT NULL DEFAULT 20, " + // 11
                "screen_brightness" + " INTEGER NOT NULL DEFAULT 60, " + // 12
                "UNIQUE (" + "component_id" + ") ON CONFLICT REPLACE)"; // Constraints
        db.execSQL(tComponentSql);
        createProcessesTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        AppLog.info("DeviceGuardDatabase", "onUpgrade() from " + oldVersion + " to " + newVersion);
        // Cases fall through with no break, so each applies the changes that came after that
        // version and then runs every later step. From version 8, for example, it adds
        // screen_brightness and both execute time columns, then creates the processes table. An
        // old version with no case label runs no step.
        switch (oldVersion) {
            case 2:
            case 5:
                db.execSQL("ALTER TABLE " + "components" + " ADD COLUMN " +
                        "unlocked" + " INTEGER NOT NULL DEFAULT 0");
            case 7:
                db.execSQL("ALTER TABLE " + "components" + " ADD COLUMN " + "execute_lock" + " INTEGER NOT NULL DEFAULT 0");
                db.execSQL("ALTER TABLE " + "components" + " ADD COLUMN " + "rotate_lock" + " INTEGER NOT NULL DEFAULT 0");
                db.execSQL("ALTER TABLE " + "components" + " ADD COLUMN " + "screen_lock" + " INTEGER NOT NULL DEFAULT 0");
                db.execSQL("ALTER TABLE " + "components" + " ADD COLUMN " + "screen_stay_awake" + " INTEGER NOT NULL DEFAULT 0");
                db.execSQL("ALTER TABLE " + "components" + " ADD COLUMN " + "screen_filter" + " INTEGER NOT NULL DEFAULT 20");
            case 8:
                db.execSQL("ALTER TABLE " + "components" + " ADD COLUMN " + "screen_brightness" + " INTEGER NOT NULL DEFAULT 60");
            case 9:
                db.execSQL("ALTER TABLE " + "components" + " ADD COLUMN " + "execute_delay_time" + " INTEGER");
                db.execSQL("ALTER TABLE " + "components" + " ADD COLUMN " + "execute_launch_time" + " INTEGER");
            case 10:
                createProcessesTable(db);
        }

        // Update preference with upgrade version
        final PreferenceStore prefs = new PreferenceStore(context);
        // Stores the version upgraded from, for other code to read.
        prefs.putInt("deviceguard.upgradefrom", oldVersion);
    }
}
