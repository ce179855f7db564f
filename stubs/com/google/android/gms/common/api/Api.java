// Stand-in for the Google Play services API key that a client is built with
// (GoogleApiClient.Builder.addApi). The stand-in client needs nothing from it.
package com.google.android.gms.common.api;

/**
 * Not generic, unlike the real Api.
 */
public final class Api {
}
