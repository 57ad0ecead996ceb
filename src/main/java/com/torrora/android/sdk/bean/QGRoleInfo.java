package com.torrora.android.sdk.bean;

/**
 * The game's role that pays; the SDK keeps it with the session while paying.
 */
public class QGRoleInfo {
}
