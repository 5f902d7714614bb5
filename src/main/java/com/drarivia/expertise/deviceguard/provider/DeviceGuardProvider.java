/*
 * Exposes the components and processes tables through content URIs. A UriMatcher maps each URI
 * shape to a code. query resolves codes with buildQueryForMatch, while update and delete use
 * buildQueryForUri; each turns the path into a table plus where conditions on a SelectionBuilder,
 * and the caller's own selection is then added. insert writes straight to the table for the two
 * collection URIs. Writes notify observers of the URI they were given, and applyBatch wraps a list
 * of operations in one transaction.
 */
package com.drarivia.expertise.deviceguard.provider;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.drarivia.expertise.deviceguard.support.AppLog;
import com.drarivia.expertise.deviceguard.support.SelectionBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DeviceGuardProvider extends ContentProvider {
    /**
     * Built once in the static block and shared by all instances; after that it is only read.
     */
    private static final UriMatcher uriMatcher;

    /**
     * Created in onCreate; every data method asks it for the database, which the helper keeps open
     * and reuses.
     */
    private DeviceGuardDatabaseHelper dbHelper;

    static {
        uriMatcher = buildUriMatcher();
    }

    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Must equal the authority of ProviderAuthority.authorityUri, or URIs built by the
        // contract classes get NO_MATCH and the builders throw.
        final String authority = "com.drarivia.expertise.deviceguard";

        // Component requests
        matcher.addURI(authority, "components", 100);
        // Codes 100 to 103 address components and 200 to 203 address processes. "*" matches one
        // path segment, so components/name/a/b has four segments and reaches 102, while
        // components/abc reaches 101.
        matcher.addURI(authority, "components" + "/pkg/*", 103);
        matcher.addURI(authority, "components" + "/name/*/*", 102);
        matcher.addURI(authority, "components" + "/*", 101);

        // Process requests
        matcher.addURI(authority, "processes", 200);
        matcher.addURI(authority, "processes" + "/component/*", 202);
        matcher.addURI(authority, "processes" + "/summary/*/*", 203);
        matcher.addURI(authority, "processes" + "/*", 201);

        return matcher;
    }

    /**
     * Used by update and delete. Besides the single and all forms of both tables, it resolves the
     * component name and package forms 102 and 103. It does not resolve the summary form 203,
     * which throws here.
     */
    private SelectionBuilder buildQueryForUri(Uri uri) {
        SelectionBuilder builder = new SelectionBuilder();
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 101: {
                /** Single component request:
                 * eg: content://com.drarivia.expertise.deviceguard/components/1324567890
                 * Where "1324567890" = component identifier */
                String componentId = ComponentContract.getComponentId(uri);
                builder.table("components")
                        .where("component_id" + "=?", componentId);
                break;
            }
            case 100: {
                /** All component request:
                 * content://com.drarivia.expertise.deviceguard/components */
                builder.table("components");
                break;
            }
            case 102: {
                /** Component name request:
                 * eg: content://com.drarivia.expertise.deviceguard/components/name/<package>/<class> */
                List<String> segment = uri.getPathSegments();
                String pkgName = segment.get(2);
                String clsName = segment.get(3);

                builder.table("components")
                        .where("pkg_name" + "=?", pkgName)
                        .where("cls_name" + "=?", clsName);
                break;
            }

            case 103: {
                /** Component name package request:
                 * eg: content://com.drarivia.expertise.deviceguard/components/pkg/<package> */
                List<String> segment = uri.getPathSegments();
                String pkgName = segment.get(2);

                builder.table("components")
                        .where("pkg_name" + "=?", pkgName)
                        .where("cls_name" + "=?", "");
                break;
            }
            case 201: {
                /** Single process request:
                 * eg: content://com.drarivia.expertise.deviceguard/processes/1324567890
                 * Where "1324567890" = process identifier */
                String processId = ProcessContract.getProcessId(uri);
                builder.table("processes")
                        .where("process_id" + "=?", processId);
                break;
            }
            case 200: {
                /** All process request:
                 * content://com.drarivia.expertise.deviceguard/processes */
                builder.table("processes");
                break;
            }
            case 202: {
                /** Component process request:
                 * eg: content://com.drarivia.expertise.deviceguard/processes/component/<component_name> */
                List<String> segment = uri.getPathSegments();
                String componentName = segment.get(2);

                builder.table("processes")
                        .where("component" + "=?", componentName);
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri (" + match + "): " + uri);
            }
        }
        return builder;
    }

    /**
     * Used by query with the code it has already matched. Covers the single and all forms of both
     * tables, processes by component, and the summary form 203; 102 and 103 throw here.
     */
    private SelectionBuilder buildQueryForMatch(Uri uri, int match) {
        SelectionBuilder builder = new SelectionBuilder();
        switch (match) {
            case 201: {
                /** Single process request:
                 * eg: content://com.drarivia.expertise.deviceguard/processes/1324567890
                 * Where "1324567890" = process identifier */
                String processId = ProcessContract.getProcessId(uri);
                builder.table("processes")
                        .where("process_id" + "=?", processId);
                break;
            }
            case 200: {
                /** All process request:
                 * content://com.drarivia.expertise.deviceguard/processes */
                builder.table("processes");
                break;
            }
            case 202: {
                /** Component process request:
                 * eg: content://com.drarivia.expertise.deviceguard/processes/component/<component_name> */
                List<String> segment = uri.getPathSegments();
                String componentName = segment.get(2);

                builder.table("processes")
                        .where("component" + "=?", componentName);
                break;
            }
            case 203: {
                /** Process summary request:
                 * eg: content://com.drarivia.expertise.deviceguard/processes/summary/<date start>/<date end> */
                List<String> segment = uri.getPathSegments();
                builder.table("processes")
                        .where("launch_at>=? and launch_at<=?", segment.get(2), segment.get(3));
                break;
            }
            case 101: {
                /** Single component request:
                 * eg: content://com.drarivia.expertise.deviceguard/components/1324567890
                 * Where "1324567890" = component identifier */
                String componentId = ComponentContract.getComponentId(uri);
                builder.table("components")
                        .where("component_id" + "=?", componentId);
                break;
            }
            case 100: {
                /** All component request:
                 * content://com.drarivia.expertise.deviceguard/components */
                builder.table("components");
                break;
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri (" + match + "): " + uri);
            }
        }
        return builder;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // SQLite transactions are per thread. insert, update and delete, reached through each
        // operation's apply, get this same database from the helper and so run inside the
        // transaction.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int numOps = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOps];
            // Passing results and i lets an operation use back-references to the results of
            // earlier operations in the batch.
            for (int i = 0; i < numOps; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            // An exception from any operation skips this line, so endTransaction rolls back every
            // operation in the batch.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public int delete(Uri uri, String clause, String[] args) {
        AppLog.debug("DeviceGuardProvider", "delete(uri=" + uri + ")");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SelectionBuilder builder = buildQueryForUri(uri);
        // The caller's clause and args are added to the builder after the conditions taken from
        // the URI.
        int affected = builder.where(clause, args)
                .delete(db);
        // Observers of this URI are notified even when no row was affected.
        getContext().getContentResolver().notifyChange(uri, null);
        return affected;
    }

    @Override
    public String getType(Uri uri) {
        // Only the all-components URI reports a MIME type; every other URI, including all process
        // URIs, throws.
        final int match = uriMatcher.match(uri);
        switch (match) {
            case 100: {
                return "vnd.android.cursor.dir/vnd.deviceguard.component";
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        AppLog.debug("DeviceGuardProvider", "insert(uri=" + uri + ", values=" + values.toString() + ")");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        final int match = uriMatcher.match(uri);
        // Only the two collection URIs accept inserts, and single-row URIs throw. Both tables
        // declare their id column UNIQUE with ON CONFLICT REPLACE, so inserting an existing id
        // replaces that row rather than making insertOrThrow throw.
        switch (match) {
            case 100: {
                db.insertOrThrow("components", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                // The returned URI is built from the component_id in values, not from the new
                // row's _ID.
                return ComponentContract.getComponentUri(values.getAsString("component_id"));
            }
            case 200: {
                db.insertOrThrow("processes", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return ProcessContract.getProcessUri(values.getAsString("process_id"));
            }
            default: {
                throw new UnsupportedOperationException("Unknown uri: " + uri);
            }
        }
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        // Creating the helper does no disk work; the first query or write triggers the helper's
        // onCreate or onUpgrade.
        dbHelper = new DeviceGuardDatabaseHelper(context);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        AppLog.debug("DeviceGuardProvider", "query(uri=" + uri + ", proj=" + Arrays.toString(projection) + ")");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        final int match = uriMatcher.match(uri);
        switch (match) {
            // Passing "component" as the grouping column makes SQLite return one row for each
            // distinct component among processes launched in the range. Projection columns that
            // are not aggregates take their value from one row of each group.
            case 203: {
                // Summary rows are grouped by component
                SelectionBuilder builder = buildQueryForMatch(uri, match);
                return builder.where(selection, selectionArgs)
                        .query(db, projection, "component", null, sortOrder, null);
            }
            default: {
                SelectionBuilder builder = buildQueryForMatch(uri, match);
                return builder.where(selection, selectionArgs)
                        .query(db, projection, sortOrder);
            }
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        // No code has a case here, so openFile always throws UnsupportedOperationException.
        final int match = uriMatcher.match(uri);
        switch (match) {
            default: {
                throw new UnsupportedOperationException("Unknown uri (" + match + "): " + uri);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String clause, String[] args) {
        AppLog.debug("DeviceGuardProvider", "update(uri=" + uri + ", values=" + values.toString() + ")");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Unlike query, update resolves the URI through buildQueryForUri, so the component name
        // and package forms can be updated but the summary form cannot.
        SelectionBuilder builder = buildQueryForUri(uri);
        int affected = builder.where(clause, args)
                .update(db, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return affected;
    }
}
