// Stand-in for the Helpshift SDK's Helpshift class: records the language, the last screen opened
// (with its config) and the breadcrumbs, and answers an unread count request through the
// registered HelpshiftEventsListener, synchronously. No agent ever answers in the stand-in, so
// no message is ever unread and the count is 0.
package com.helpshift;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Helpshift {
    private static String language;
    private static HelpshiftEventsListener listener;
    private static String lastScreen;
    private static Map<String, Object> lastConfig;
    private static Boolean lastUnreadCountSpinner;
    private static final List<String> breadCrumbs = new ArrayList<>();

    private Helpshift() {
    }

    public static void setLanguage(String language) {
        Helpshift.language = language;
    }

    public static void setHelpshiftEventsListener(HelpshiftEventsListener listener) {
        Helpshift.listener = listener;
    }

    public static void showConversation(Activity activity, Map<String, Object> config) {
        open("conversation", config);
    }

    public static void showFAQSection(Activity activity, String sectionPublishId, Map<String, Object> config) {
        open("faqSection/" + sectionPublishId, config);
    }

    public static void showSingleFAQ(Activity activity, String publishId, Map<String, Object> config) {
        open("singleFaq/" + publishId, config);
    }

    public static void showFAQs(Activity activity, Map<String, Object> config) {
        open("faqs", config);
    }

    /**
     * The flag is only recorded and no count is fetched, unlike the Helpshift SDK, where it
     * decides whether to fetch the count from the server.
     */
    public static void requestUnreadMessageCount(boolean shouldShowSpinner) {
        lastUnreadCountSpinner = shouldShowSpinner;
        if (listener != null) {
            Map<String, Object> data = new HashMap<>();
            data.put(HelpshiftEvent.DATA_MESSAGE_COUNT, 0);
            listener.onEventOccurred(HelpshiftEvent.RECEIVED_UNREAD_MESSAGE_COUNT, data);
        }
    }

    public static void leaveBreadCrumb(String breadCrumb) {
        breadCrumbs.add(breadCrumb);
    }

    public static void clearBreadCrumbs() {
        breadCrumbs.clear();
    }

    public static String getLanguage() {
        return language;
    }

    // "conversation", "faqs", "faqSection/<id>" or "singleFaq/<id>"
    public static String getLastScreen() {
        return lastScreen;
    }

    public static Map<String, Object> getLastConfig() {
        return lastConfig;
    }

    public static Boolean getLastUnreadCountSpinner() {
        return lastUnreadCountSpinner;
    }

    public static List<String> getBreadCrumbs() {
        return Collections.unmodifiableList(new ArrayList<>(breadCrumbs));
    }

    /**
     * No screen opens here, unlike the Helpshift SDK, which shows its support UI from the given
     * activity.
     */
    private static void open(String screen, Map<String, Object> config) {
        lastScreen = screen;
        lastConfig = config;
    }
}
