// Stand-in for the Google Play services connection result. Play services is not on this host;
// the stand-in client always connects, so no result of a failed connection is ever created.
package com.google.android.gms.common;

/**
 * Has no error codes, unlike Play services.
 */
public class ConnectionResult {
}
