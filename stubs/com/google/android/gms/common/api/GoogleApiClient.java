package com.google.android.gms.common.api;

/**
 * Stand-in for Play services' API client: only the type, for the field that AddPoint declares.
 */
public abstract class GoogleApiClient {
}
