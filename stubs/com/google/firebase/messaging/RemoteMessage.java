// Stand-in for Firebase Cloud Messaging's RemoteMessage: the type the SDK's Firebase callback
// names; nothing in the SDK reads it.
package com.google.firebase.messaging;

public final class RemoteMessage {
}
