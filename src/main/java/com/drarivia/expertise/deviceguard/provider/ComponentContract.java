/*
 * Builds the content URIs for the provider's components table: the whole table, one row by encoded
 * id, one row by package and class name, and a package-only form. It also turns numeric ids into
 * encoded id strings.
 */
package com.drarivia.expertise.deviceguard.provider;

import android.net.Uri;
import android.provider.BaseColumns;

import com.drarivia.expertise.deviceguard.support.IdEncoder;

public class ComponentContract implements BaseColumns {
    public static final Uri componentsUri = ProviderAuthority.authorityUri.buildUpon().appendPath("components").build();

    public static Uri getComponentUri(String componentId) {
        return componentsUri.buildUpon().appendPath(componentId).build();
    }

    public static Uri getComponentNameUri(String pkgName, String clsName) {
        return componentsUri.buildUpon().appendPath("name").appendPath(pkgName).appendPath(clsName).build();
    }

    public static String encodeComponentId(long componentId) {
        return IdEncoder.encode(Long.toString(componentId));
    }

    /**
     * Returns path segment 1, the part after "components"; on a name or package URI this is "name"
     * or "pkg", not an id.
     */
    public static String getComponentId(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    public static Uri getPackageUri(String pkgName) {
        return componentsUri.buildUpon().appendPath("pkg").appendPath(pkgName).build();
    }
}
