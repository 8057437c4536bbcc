/*
 * Tests the search suggestions, the recent words kept in SharedPreferences, the result list and
 * the entry screen against a local DictionaryServer. Its address reaches the app through the
 * system property "dictionary.server". Answers come back on Volley's threads, so checks that
 * depend on them poll with Host.await, which runs the main looper between tries. The search screen
 * uses the same RecyclerView, rcv_recent, for recent words and for suggestions.
 */
package com.TalviVex.MalayalamtoTalvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.TalviVex.MalayalamtoTalvivex.online.details.ResultDetailsActivity;
import com.TalviVex.MalayalamtoTalvivex.online.result.ResultActivity;
import com.TalviVex.MalayalamtoTalvivex.online.result.adapters.ResultAdapter;
import com.TalviVex.MalayalamtoTalvivex.online.result.modal.ResultData;
import com.TalviVex.MalayalamtoTalvivex.online.search.SearchActivity;
import com.TalviVex.MalayalamtoTalvivex.online.search.adapter.SearchAdapter;
import com.TalviVex.MalayalamtoTalvivex.online.search.modal.SearchData;
import com.android.volley.NetworkDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import dictionaryserver.DictionaryServer;

/** Jobs that ask the dictionary server, here its replacement in stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
    private static DictionaryServer server;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) server = new DictionaryServer();
        // The property is set again before every test because unreachableServerToastsAndCloses
        // points it at a closed port.
        System.setProperty("dictionary.server", server.address());
    }

    private static SearchActivity search() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private static RecyclerView rows(SearchActivity search) {
        return search.findViewById(R.id.rcv_recent);
    }

    private static List<String> words(SearchActivity search) {
        return ((SearchAdapter) rows(search).getAdapter()).getCurrentList().stream()
                .map(item -> item.value).collect(Collectors.toList());
    }

    private static void type(SearchActivity search, String text) {
        ((EditText) search.findViewById(R.id.editText_search)).setText(text);
        // Advancing the main looper's clock by 500 ms lets the delayed search after typing run;
        // 400 ms is shown below to be too short.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static void saveRecent(String json) {
        // commit() writes synchronously, so the activity built next already reads the saved list.
        RuntimeEnvironment.getApplication().getSharedPreferences("recentPref", Context.MODE_PRIVATE)
                .edit().putString("recentList", json).commit();
    }

    private static List<String> recent() {
        String json = RuntimeEnvironment.getApplication().getSharedPreferences("recentPref", Context.MODE_PRIVATE)
                .getString("recentList", null);
        // The saved JSON is read back with the app's own jsonToList, so the check uses the same
        // format the app writes.
        return SearchActivity.jsonToList(json).stream().map(item -> item.value).collect(Collectors.toList());
    }

    @Test
    public void suggestionsArriveAfterThePause() throws Exception {
        SearchActivity search = search();
        ((EditText) search.findViewById(R.id.editText_search)).setText("മല");
        // 400 ms of looper time, then 300 ms of real sleep and an idle still give no rows: the
        // delay counts looper time, not wall time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(words(search).isEmpty());
        // The remaining 100 ms brings looper time to 500 ms, which sends the request; its answer
        // then arrives asynchronously.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Host.await(() -> !words(search).isEmpty());
        // Suggestions are shown in the order the server returns them, with nothing sorted or
        // filtered.
        assertEquals(List.of("മലയാളം", "മല", "മലയൻ"), words(search));

        Set<Thread> dispatchers = dispatchers();
        type(search, "കണ്ണ്");
        Host.await(() -> words(search).equals(List.of("കണ്ണ്")));
        // Every dispatcher thread alive after the second search existed before it, so a new search
        // starts no new request queue.
        assertTrue(dispatchers.containsAll(dispatchers()));
    }

    private static Set<Thread> dispatchers() {
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread instanceof NetworkDispatcher).collect(Collectors.toSet());
    }

    @Test
    public void chosenWordsAreKeptNewestFirstFiveAtMostAndOpenTheResults() throws Exception {
        saveRecent("[{\"value\":\"അമ്മ\"},{\"value\":\"കൈ\"},{\"value\":\"കണ്ണ്\"},{\"value\":\"വീട്\"},{\"value\":\"പുഴ\"}]");
        SearchActivity search = search();
        assertEquals(List.of("അമ്മ", "കൈ", "കണ്ണ്", "വീട്", "പുഴ"), words(search));
        // Tapping row 2, കണ്ണ്, moves it to the front while the other four keep their order.
        Host.clickRow(rows(search), 2);
        assertEquals(List.of("കണ്ണ്", "അമ്മ", "കൈ", "വീട്", "പുഴ"), recent());

        type(search, "മല");
        Host.await(() -> words(search).contains("മലയൻ"));
        Host.clickRow(rows(search), 1);
        // Tapping the suggestion മല at row 1 puts it first and drops the oldest word, പുഴ, so the
        // list stays at five.
        assertEquals(List.of("മല", "കണ്ണ്", "അമ്മ", "കൈ", "വീട്"), recent());
        Activity result = Host.next(search);
        assertTrue(result instanceof ResultActivity);
        // The chosen word reaches the result screen in the extra "data".
        assertEquals("മല", result.getIntent().getStringExtra("data"));

        // A new search screen shows the saved recent words in the saved order.
        assertEquals(recent(), words(search()));
    }

    @Test
    public void clearingTheFieldBringsBackTheRecentWords() throws Exception {
        saveRecent("[{\"value\":\"അമ്മ\"}]");
        SearchActivity search = search();
        type(search, "മല");
        Host.await(() -> words(search).contains("മലയൻ"));
        type(search, " ");
        // A single space counts as an empty field: the recent words return within the same 500 ms,
        // with no wait for the server.
        assertEquals(List.of("അമ്മ"), words(search));
    }

    @Test
    public void resultsListExactThenContainingThenTheRestAndOpenAnEntry() throws Exception {
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                new Intent().putExtra("data", "മല")).setup().get();
        RecyclerView list = result.findViewById(R.id.rcv_online);
        ResultAdapter adapter = (ResultAdapter) list.getAdapter();
        Host.await(() -> adapter.getItemCount() > 0);
        // The exact headword comes first, then the headwords that contain the word, then the
        // entries that hold it only in their text.
        assertEquals(List.of("മല", "മലയാളം", "മലയൻ", "കുന്ന്"), adapter.getCurrentList().stream()
                .map(ResultData::getQueryWord).collect(Collectors.toList()));
        for (int i = 0; i < 4; i++) {
            // Each row's text begins with its number, "1) " to "4) ", matching its place in the
            // list.
            assertTrue(adapter.getCurrentList().get(i).getTextData().toString().startsWith((i + 1) + ") "));
        }
        assertEquals("മല", ((TextView) result.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.progressbar).getVisibility());

        // Row 1 is മലയാളം, which the entry screen then loads and shows as its title.
        Host.clickRow(list, 1);
        Activity entry = Host.next(result);
        assertTrue(entry instanceof ResultDetailsActivity);
        // The entry loads over the network, so the card becomes visible only after the answer
        // arrives.
        Host.await(() -> entry.findViewById(R.id.cardView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, entry.findViewById(R.id.progressbar).getVisibility());
        assertEquals("മലയാളം", ((TextView) entry.findViewById(R.id.title)).getText().toString());
        String text = ((TextView) entry.findViewById(R.id.resultDataText)).getText().toString();
        assertTrue(text, text.contains("the Malayalam language."));

        // The search button on the result screen finishes it, returning to the search screen
        // below.
        result.findViewById(R.id.fab_search_online).performClick();
        assertTrue(result.isFinishing());
    }

    @Test
    public void headwordWithoutPageNumberIsListedAndOpens() throws Exception {
        ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
                new Intent().putExtra("data", "തേൻ")).setup().get();
        RecyclerView list = result.findViewById(R.id.rcv_online);
        Host.await(() -> list.getAdapter().getItemCount() > 0);
        assertEquals("തേൻ", ((ResultAdapter) list.getAdapter()).getCurrentList().get(0).getQueryWord());
        Host.clickRow(list, 0);
        Activity entry = Host.next(result);
        Host.await(() -> entry.findViewById(R.id.cardView).getVisibility() == View.VISIBLE);
        // A headword listed without a page number still opens its entry.
        assertTrue(((TextView) entry.findViewById(R.id.resultDataText)).getText().toString().contains("honey."));
    }

    @Test
    public void emptyWordClosesResultAndEntry() {
        for (Class<? extends Activity> screen : List.of(ResultActivity.class, ResultDetailsActivity.class)) {
            // An empty word makes both screens finish during setup(), before any request.
            assertTrue(Robolectric.buildActivity(screen, new Intent().putExtra("data", "")).setup().get().isFinishing());
        }
    }

    @Test
    public void unreachableServerToastsAndCloses() throws Exception {
        // Binding a socket and closing it at once gives a local port with nothing listening, so
        // every request fails with a refused connection.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("dictionary.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        for (Class<? extends Activity> screen : List.of(ResultActivity.class, ResultDetailsActivity.class)) {
            Activity activity = Robolectric.buildActivity(screen, new Intent().putExtra("data", "മല")).setup().get();
            Host.await(activity::isFinishing);
            // Both screens show the toast "no internet" and then finish.
            assertEquals("no internet", ShadowToast.getTextOfLatestToast());
        }
    }
}
