/*
 * Robolectric tests of weather reminders. They create a reminder from the main screen's add card,
 * show and delete it on the main screen, and reorder and delete entries in the reminder list
 * screen. Helpers read row text, read the locally saved reminders of type "0" from the
 * attentionBean preference, list the push ids the test server holds for a token, and follow the
 * add card's intent into AddSmartAttentionActivity. Each test compares the server's recorded
 * requests with the local preference and the RecyclerView contents. It polls where saving or a
 * request finishes asynchronously.
 */
package com.prilatec.weatherapp.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilatec.weatherapp.AppTestBase;
import com.prilatec.weatherapp.R;
import com.prilatec.weatherapp.bean.AttentionBean;
import com.prilatec.weatherapp.bean.AttentionBeanBase;
import com.prilatec.weatherapp.dataInterface.DataUtil;
import com.prilatec.weatherapp.utils.ContentUtil;
import com.prilatec.weatherapp.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SmartAttentionTest extends AppTestBase {

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Counts only entries of type "0" and keeps their stored order, which the tests use to check
     * order after a drag.
     */
    private List<AttentionBeanBase> local() {
        return SpUtils.getBean(app, "attentionBean", AttentionBean.class).getDatas().stream()
                .filter(b -> "0".equals(b.getType())).collect(Collectors.toList());
    }

    /**
     * Gives the ids of the server's pushes for owner, in the server's order.
     */
    private List<String> serverIds(String owner) {
        return server.pushes(owner).stream().map(p -> p.get("id")).collect(Collectors.toList());
    }

    /**
     * The add card is the last item in the main screen's reminder flow. Its click starts an
     * intent, which then builds the add screen.
     */
    private AddSmartAttentionActivity openAddFromMainCard(MainActivity main) {
        RecyclerView flow = main.findViewById(R.id.rcf_main_attention);
        flow.findViewHolderForAdapterPosition(flow.getAdapter().getItemCount() - 1).itemView.performClick();
        return Robolectric.buildActivity(AddSmartAttentionActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    // The main screen's add card (a city chosen through search), a reminder saved locally and
    // with /app_push/add, its card on the main screen, its delete (/app_push/del)
    @Test
    public void addReminderShowItOnMainAndDeleteIt() throws Exception {
        SpUtils.putString(app, "uToken", "tok3");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AddSmartAttentionActivity add = openAddFromMainCard(main);
        add.findViewById(R.id.tv_place_city).performClick();
        // Clicking the place opens search with the "add" action.
        assertEquals("add", shadowOf(add).getNextStartedActivity().getAction());
        // The location and city id are set directly through DataUtil instead of through a search
        // pick.
        DataUtil.setLocation("Tokyo", "JP1850147");
        DataUtil.setCid("JP1850147");
        ((ViewGroup) add.findViewById(R.id.ll_add_day)).getChildAt(1).performClick();
        ((ViewGroup) add.findViewById(R.id.ll_add_event)).getChildAt(1).performClick();
        // Index 1 of the day group and of the event group is chosen. The request shows both as
        // "1", and the local entry reads Tomorrow and Temperature Change.
        add.findViewById(R.id.tv_add_save).performClick();
        waitFor(add::isFinishing);
        Map<String, String> req = server.requests("/app/app_push/add").get(0);
        // positionStatus is "0", and the request carries the stored token and no unionId.
        assertEquals(Arrays.asList("JP1850147", "0", "1", "1", "tok3", null), Arrays.asList(req.get("cityId"),
                req.get("positionStatus"), req.get("triggerTime"), req.get("event"), req.get("token"), req.get("unionId")));
        AttentionBeanBase saved = local().get(0);
        assertEquals(List.of("Tomorrow", "Temperature Change", "Tokyo"), List.of(saved.getTime(), saved.getAttentionType(), saved.getPlace()));
        // The local deleteId must equal the id the server assigned, so a later delete names the
        // right push.
        assertEquals(serverIds("tok3"), List.of(saved.getDeleteId()));
        RecyclerView flow = main.findViewById(R.id.rcf_main_attention);
        // The flow holds two items: the new reminder and the add card after it.
        waitFor(() -> flow.getAdapter().getItemCount() == 2 && flow.findViewHolderForAdapterPosition(0) != null);
        View card = flow.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Tomorrow Tokyo", text(card, R.id.tv_attention_type));
        assertTrue(text(main.getWindow().getDecorView(), R.id.tv_main_pop_attention).startsWith("Tomorrow Tokyo\nNothing to worry about."));
        // A long click on the card shows its delete icon, which is clicked next.
        card.performLongClick();
        card.findViewById(R.id.iv_delete_attention).performClick();
        waitFor(() -> server.pushes("tok3").isEmpty());
        assertEquals(saved.getDeleteId(), server.requests("/app/app_push/del").get(0).get("id"));
        assertTrue(local().isEmpty());
        // Only the add card remains.
        assertEquals(1, flow.getAdapter().getItemCount());
    }

    // The list of reminders, drag reorder sent to /app_push/order, delete from the list, add button;
    // a saved reminder without a place (its lookup failed) has no row and keeps its slot
    @Test
    public void reorderAndDeleteInList() throws Exception {
        // The local list starts with an entry that has no place (deleteId 9), followed by P1, P2,
        // P3 with deleteIds 1, 2, 3.
        StringBuilder datas = new StringBuilder("{\"type\":\"0\",\"deleteId\":\"9\"}");
        String[] cities = {"CN101010100", "CN101020100", "JP1850147"};
        for (int i = 0; i < 3; i++) {
            // The three server pushes get orderby 3, 2, 1.
            LoginActivityTest.post(server.client(), "/app/app_push/add", "token", "tok4", "cityId", cities[i], "orderby", "" + (3 - i));
            datas.append(",{\"type\":\"0\",\"place\":\"P").append(i + 1)
                    .append("\",\"time\":\"Today\",\"attentionType\":\"Weather Alarm\",\"deleteId\":\"").append(i + 1).append("\"}");
        }
        ContentUtil.TOKEN = "tok4";
        SpUtils.putString(app, "uToken", "tok4");
        SpUtils.putString(app, "attentionBean", "{\"datas\":[" + datas + "]}");
        MySmartAttentionActivity list = Robolectric.buildActivity(MySmartAttentionActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rc_now_attention);
        // The entry without a place gets no row, so three rows show.
        assertEquals(3, rv.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = rv.findViewHolderForAdapterPosition(0);
        assertEquals("Today P1 Weather Alarm", text(first.itemView, R.id.tv_item_city));
        // Dragging row 0 (P1) onto row 2 gives rows P2, P3, P1.
        list.dragCallback.onMove(rv, first, rv.findViewHolderForAdapterPosition(2));
        list.dragCallback.clearView(rv, first);
        waitFor(() -> ContentUtil.ATTENTION_CHANGE);
        // The pushs value lists the local ids in reverse. Local order 9,2,3,1 is sent as 1,3,2,9,
        // so the entry without a place keeps its first local slot.
        assertEquals("1,3,2,9", server.requests("/app/app_push/order").get(0).get("pushs"));
        assertEquals(List.of("2", "3", "1"), serverIds("tok4"));
        assertEquals(Arrays.asList(null, "P2", "P3", "P1"), local().stream().map(AttentionBeanBase::getPlace).collect(Collectors.toList()));
        // Deleting row 0 removes P2 (id 2). That leaves three local entries, counting the one
        // without a place, and two rows.
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_item_delete).performClick();
        waitFor(() -> server.pushes("tok4").size() == 2);
        assertEquals("2", server.requests("/app/app_push/del").get(0).get("id"));
        assertEquals(List.of(3, 2), List.of(local().size(), rv.getAdapter().getItemCount()));
        list.findViewById(R.id.rv_add_attention).performClick();
        // The add button starts the add screen with the extra from="add".
        assertEquals("add", shadowOf(list).getNextStartedActivity().getStringExtra("from"));
    }
}
