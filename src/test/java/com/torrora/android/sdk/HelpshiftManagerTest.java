/*
 * Checks that HelpshiftManager passes each support call on to the Helpshift class, which records
 * the last screen, the last config, the breadcrumbs, the language and the spinner flag for the
 * assertions. The listener set on the manager receives each event as a name and a data map, and
 * the test flattens each event into one string. A single test walks through every call in order,
 * because some assertions depend on earlier calls, such as breadcrumbs that are left and then
 * cleared.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import com.helpshift.Helpshift;
import com.helpshift.HelpshiftEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HelpshiftManagerTest {

    @Test
    public void supportCallsReachHelpshiftAndItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelpshiftManager manager = HelpshiftManager.getInstance();
        Map<String, Object> config = Collections.singletonMap("tags", "vip");
        List<String> events = new ArrayList<>();

        manager.setLanguage("de");
        // Each event becomes its name plus the message count from its data, so an unread count of
        // 0 ends in " 0".
        manager.setListener((name, data) -> events.add(name + " " + data.get(HelpshiftEvent.DATA_MESSAGE_COUNT)));
        manager.showConversation(activity, config);
        assertEquals("conversation", Helpshift.getLastScreen());
        // assertSame requires the very same config map to reach Helpshift.
        assertSame(config, Helpshift.getLastConfig());
        manager.showFAQSection(activity, "12", config);
        assertEquals("faqSection/12", Helpshift.getLastScreen());
        manager.showSingleFAQ(activity, "34", config);
        assertEquals("singleFaq/34", Helpshift.getLastScreen());
        // A null config is accepted for the FAQ list.
        manager.showFAQs(activity, null);
        assertEquals("faqs", Helpshift.getLastScreen());
        manager.leaveBreadCrumb("shop");
        manager.leaveBreadCrumb("pay");
        assertEquals(Arrays.asList("shop", "pay"), Helpshift.getBreadCrumbs());
        manager.clearBreadCrumbs();
        // true asks for a spinner, and this request is expected to produce exactly one listener
        // event.
        manager.requestUnreadMessageCount(true);

        assertEquals("de", Helpshift.getLanguage());
        assertEquals(Collections.emptyList(), Helpshift.getBreadCrumbs());
        assertEquals(Boolean.TRUE, Helpshift.getLastUnreadCountSpinner());
        assertEquals(Collections.singletonList(HelpshiftEvent.RECEIVED_UNREAD_MESSAGE_COUNT + " 0"), events);
    }
}
