/*
 * Builds the content URIs for the processes table: one row by encoded id, all rows of one
 * component, and a summary over a launch-time range. It also encodes numeric process indexes as id
 * strings.
 */
package com.drarivia.expertise.deviceguard.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.drarivia.expertise.deviceguard.support.IdEncoder;

public class ProcessContract implements BaseColumns {
    final public static Uri processesUri = ProviderAuthority.authorityUri.buildUpon().appendPath("processes").build();

    /**
     * Start and stop become decimal path segments, which the provider reads back as an inclusive
     * range on launch_at.
     */
    public static Uri getSummaryUri(long dateStart, long dateStop) {
        return processesUri.buildUpon().appendPath("summary").appendPath(Long.toString(dateStart)).appendPath(Long.toString(dateStop)).build();
    }

    public static Uri getProcessUri(String processId) {
        return processesUri.buildUpon().appendPath(processId).build();
    }

    public static String encodeProcessId(long processIndex) {
        return IdEncoder.encode(Long.toString(processIndex));
    }

    public static Uri getComponentProcessesUri(String component) {
        return processesUri.buildUpon().appendPath("component").appendPath(component).build();
    }

    public static String getProcessId(Uri uri) {
        return uri.getPathSegments().get(1);
    }
}
