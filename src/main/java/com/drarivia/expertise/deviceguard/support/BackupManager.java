package com.drarivia.expertise.deviceguard.support;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.drarivia.expertise.deviceguard.provider.ComponentContract;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * Keeps one backup file on external storage with the component rows and the default preferences.
 * The file time is the backup date. A restore replaces the rows and puts the preferences back.
 */
public class BackupManager {
    private final Context context;
    private final File backupFile = new File(Environment.getExternalStorageDirectory(), "deviceguard.backup");

    public BackupManager(Context context) {
        this.context = context;
    }

    public Date getBackupDate() {
        return backupFile.exists() ? new Date(backupFile.lastModified()) : null;
    }

    public boolean backup() {
        try {
            JSONArray rows = new JSONArray();
            Cursor cursor = context.getContentResolver().query(ComponentContract.componentsUri, null, null, null, null);
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // _id is left out, the restored rows get new ones.
                    if (!cursor.isNull(i) && !ComponentContract._ID.equals(cursor.getColumnName(i))) {
                        row.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                rows.put(row);
            }
            cursor.close();
            JSONObject backup = new JSONObject();
            backup.put("components", rows);
            backup.put("preferences", new JSONObject(PreferenceManager.getDefaultSharedPreferences(context).getAll()));

            Writer out = new OutputStreamWriter(new FileOutputStream(backupFile), "UTF-8");
            out.write(backup.toString());
            out.close();
            return true;
        } catch (Exception e) {
            AppLog.error("BackupManager", "Unable to backup", e);
            return false;
        }
    }

    public boolean restore() {
        try {
            byte[] data = new byte[(int) backupFile.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(backupFile));
            in.readFully(data);
            in.close();
            JSONObject backup = new JSONObject(new String(data, "UTF-8"));

            // The rows are replaced in one batch, which the provider runs as one transaction.
            ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
            operations.add(ContentProviderOperation.newDelete(ComponentContract.componentsUri).build());
            JSONArray rows = backup.getJSONArray("components");
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                ContentProviderOperation.Builder insert = ContentProviderOperation.newInsert(ComponentContract.componentsUri);
                for (Iterator<String> keys = row.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    insert.withValue(key, row.getString(key));
                }
                operations.add(insert.build());
            }
            JSONObject prefs = backup.getJSONObject("preferences");
            context.getContentResolver().applyBatch(ComponentContract.componentsUri.getAuthority(), operations);

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            for (Iterator<String> keys = prefs.keys(); keys.hasNext(); ) {
                String key = keys.next();
                Object value = prefs.get(key);
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else {
                    editor.putString(key, value.toString());
                }
            }
            editor.commit();
            return true;
        } catch (Exception e) {
            AppLog.error("BackupManager", "Unable to restore", e);
            return false;
        }
    }
}
