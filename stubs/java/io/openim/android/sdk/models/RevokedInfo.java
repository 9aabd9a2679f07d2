// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk.models;

/** Listener parameter type; this stand-in never sends one. */
public class RevokedInfo {
}
