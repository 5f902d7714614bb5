package com.drarivia.expertise.deviceguard.model;

/**
 * The execution-locked Settings screen that can stop or remove apps. It is keyed by its first
 * class, marked as a system entry and never stored.
 */
public class SettingsProtectedApp extends AppEntry {
    public SettingsProtectedApp(String packageName, String className, String detailsClassName) {
        super(packageName, className);
        setExecuteLock(true);
        setSystemEntry(true);
    }
}
