package com.google.android.gms.common;

/**
 * Stand-in for the Play services connection result. Connections to the stand-in services never
 * fail, so there is nothing in it; it only completes the failure listener's signature.
 */
public class ConnectionResult {
}
