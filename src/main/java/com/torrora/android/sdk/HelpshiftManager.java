/*
 * Singleton facade that forwards Helpshift support calls to HelpshiftBridge.INSTANCE. These calls
 * set the language and an events listener, open conversation or FAQ screens from an Activity,
 * request the unread message count and manage breadcrumbs. Each method passes its arguments
 * through unchanged, and the only state held here is the lazily created static instance.
 */
package com.torrora.android.sdk;

import android.app.Activity;

import com.helpshift.HelpshiftEventsListener;
import com.torrora.android.sdk.helpshift.HelpshiftBridge;

import java.util.Map;

public class HelpshiftManager {
    /**
     * Double null check: the lock is taken only while the instance is unset, and the inner test
     * keeps a waiting thread from constructing a second one.
     */
    public static HelpshiftManager getInstance() {
        if (null == instance) {
            synchronized (HelpshiftManager.class) {
                if (null == instance) {
                    instance = new HelpshiftManager();
                }
            }
        }
        return instance;
    }

    public void setLanguage(String language) {
        HelpshiftBridge.INSTANCE.setLanguage(language);
    }

    public void setListener(HelpshiftEventsListener listener) {
        HelpshiftBridge.INSTANCE.setListener(listener);
    }

    /**
     * The config map is forwarded as given; this wrapper neither reads nor copies it.
     */
    public void showConversation(Activity activity, Map<String, Object> configMap) {
        HelpshiftBridge.INSTANCE.showConversation(activity, configMap);
    }

    public void showFAQSection(Activity activity, String sectionPublishId, Map<String, Object> configMap) {
        HelpshiftBridge.INSTANCE.showFAQSection(activity, sectionPublishId, configMap);
    }

    public void showSingleFAQ(Activity activity, String publishId, Map<String, Object> configMap) {
        HelpshiftBridge.INSTANCE.showSingleFAQ(activity, publishId, configMap);
    }

    public void showFAQs(Activity activity, Map<String, Object> configMap) {
        HelpshiftBridge.INSTANCE.showFAQs(activity, configMap);
    }

    public void requestUnreadMessageCount(boolean shouldDisplaySpinner) {
        HelpshiftBridge.INSTANCE.requestUnreadMessageCount(shouldDisplaySpinner);
    }

    public void leaveBreadCrumb(String breadCrumb) {
        HelpshiftBridge.INSTANCE.leaveBreadCrumb(breadCrumb);
    }

    public void clearBreadCrumbs() {
        HelpshiftBridge.INSTANCE.clearBreadCrumbs();
    }

    private static HelpshiftManager instance = null;

}
