// Stand-in for the Helpshift SDK's HelpshiftEvent: names of the events and their data keys.
package com.helpshift;

public final class HelpshiftEvent {
    public static final String RECEIVED_UNREAD_MESSAGE_COUNT = "receivedUnreadMessageCount";
    public static final String DATA_MESSAGE_COUNT = "count";

    private HelpshiftEvent() {
    }
}
