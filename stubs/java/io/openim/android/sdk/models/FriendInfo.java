// Stand-in for the IM SDK (io.openim.android.sdk): the real one is not served and runs on Android-only native code.
package io.openim.android.sdk.models;

/** A friend: the same fields as a user. */
public class FriendInfo extends UserInfo {
}
