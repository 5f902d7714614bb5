/*
 * Holds the base content URI shared by both contract classes.
 */
package com.drarivia.expertise.deviceguard.provider;

import android.net.Uri;

public class ProviderAuthority {
    static final Uri authorityUri = Uri.parse("content://com.drarivia.expertise.deviceguard");
}
