package com.jalsafen.native_contact_list_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.turbo.MainActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeContactListViewPluginTest {
    private static final int TITLE_HEIGHT = 28; // a section title bar, 28dp at density 1

    private Activity activity;
    private DartExecutor dart;
    private List<Object> events;

    private static HashMap<String, Object> contact(String userID, String displayName, String groupTag) {
        HashMap<String, Object> contact = new HashMap<>();
        contact.put("userID", userID);
        contact.put("displayName", displayName);
        contact.put("groupTag", groupTag);
        return contact;
    }

    private static ArrayList<Map<String, Object>> contacts(String... names) {
        ArrayList<Map<String, Object>> list = new ArrayList<>();
        list.add(contact("search", "搜索", "search"));
        for (String name : names) {
            list.add(contact("id-" + name, name, name.equals("李四") ? "star" : "friend"));
        }
        return list;
    }

    @Before
    public void createView() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        dart = ((MainActivity) activity).getFlutterEngine().getDartExecutor();
        events = dart.listen(ContactLayoutEventPlugin.CHANNEL_NAME, null);
        HashMap<String, Object> theme = new HashMap<>();
        theme.put("viewBgColor", "#FFFFFF");
        theme.put("sectionBgColor", "#EEEEEE");
        theme.put("sectionTextColor", "#333333");
        theme.put("textScaleFactor", 1.0);
        HashMap<String, Object> params = new HashMap<>();
        params.put("contactList", contacts("张三", "Alice", "王五", "李四", "Bob", "陈一", "丁二", "方三", "吴六", "高四"));
        params.put("uiTheme", theme);
        assertEquals(0, dart.invokeMethod("flutter/platform_views", "create",
                Map.of("id", 0, "viewType", "jalsafen.com/native_contact_list_view", "params", params)).value);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ViewGroup list() {
        return activity.findViewById(R.id.contact_member_list);
    }

    private View row(String name) {
        ViewGroup list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tvName = list.getChildAt(i).findViewById(R.id.tvCity);
            if (name.contentEquals(tvName.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        ViewGroup list = list();
        for (int i = 1; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvCity)).getText().toString());
        }
        return names;
    }

    @Test
    public void platformVersion() {
        assertEquals("Android " + Build.VERSION.RELEASE,
                dart.invokeMethod("native_contact_list_view", "getPlatformVersion", null).value);
    }

    @Test
    public void showsTheContactsGroupedByLetterUnderTheSearchRow() {
        View search = list().getChildAt(0);
        assertEquals(View.VISIBLE, search.findViewById(R.id.rl_search).getVisibility());
        assertEquals("搜索", ((TextView) search.findViewById(R.id.search_title)).getText().toString());
        assertEquals(List.of("李四", "Alice", "Bob", "陈一", "丁二", "方三", "高四", "王五", "吴六", "张三"), names());
        // a title bar above the first row of each letter, none between 王五 and 吴六 (both W)
        assertEquals(TITLE_HEIGHT, row("Alice").getTop() - row("李四").getBottom());
        assertEquals(0, row("吴六").getTop() - row("王五").getBottom());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contact_indexBar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.contact_loading_bar).getVisibility());
    }

    @Test
    public void pressingAnIndexLetterShowsItAndScrollsToItsSection() {
        View indexBar = activity.findViewById(R.id.contact_indexBar);
        float itemHeight = (indexBar.getHeight() - indexBar.getPaddingTop() - indexBar.getPaddingBottom()) / 27f;
        long now = SystemClock.uptimeMillis();
        indexBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10,
                indexBar.getPaddingTop() + itemHeight * 2.5f, 0)); // C
        TextView hint = activity.findViewById(R.id.contact_tvSideBarHint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("C", hint.getText().toString());
        assertEquals(row("陈一").getTop() - TITLE_HEIGHT, list().getScrollY());

        indexBar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 0, 0));
        assertEquals(View.GONE, hint.getVisibility());
    }

    @Test
    public void setContactsAndNewFriendCountUpdateTheList() {
        assertTrue(dart.invokeMethod("native_contact_list_view", "setContacts", contacts("赵七", "Carl")).answered);
        idle();
        assertEquals(List.of("Carl", "赵七"), names());

        HashMap<String, Object> count = new HashMap<>();
        count.put("userID", "id-赵七");
        count.put("value", "3");
        assertTrue(dart.invokeMethod("native_contact_list_view", "setNewFriendCount", count).answered);
        idle();
        TextView badge = row("赵七").findViewById(R.id.conversation_unread);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
        assertEquals(View.GONE, row("Carl").findViewById(R.id.conversation_unread).getVisibility());
    }

    @Test
    public void tappingAContactOrTheSearchRowSendsItsEvent() throws Exception {
        assertTrue(row("Bob").findViewById(R.id.selectable_contact_item).performClick());
        list().getChildAt(0).findViewById(R.id.rl_search).performClick();

        assertEquals(2, events.size());
        JSONObject click = new JSONObject((String) events.get(0));
        assertEquals("onItemClick", click.getString("event"));
        assertEquals("id-Bob", click.getJSONObject("data").getString("userID"));
        assertEquals("Bob", click.getJSONObject("data").getString("displayName"));
        assertEquals("onSearch", new JSONObject((String) events.get(1)).getString("event"));
    }
}
