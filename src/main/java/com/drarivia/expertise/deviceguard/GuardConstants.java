package com.drarivia.expertise.deviceguard;

/**
 * Holds no members and cannot be subclassed.
 */
public final class GuardConstants {}
