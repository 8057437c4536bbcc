/*
 * Runs the app inside a Robolectric test against a freshly started DictionaryServer and prints the
 * visible texts of each screen it reaches. Without the "word" property it stops after the
 * launcher's screen. With it, the run types the word, waits for the delayed search, opens the
 * first suggestion, then the first result, and waits for the entry to load before printing.
 */
package com.TalviVex.MalayalamtoTalvivex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import dictionaryserver.DictionaryServer;

/**
 * Starts the app as its host does (README): the launcher's activity, against the dictionary
 * server's replacement, printing what each screen shows. With -Dword=WORD it goes on: search,
 * the first suggestion, its results, the first entry.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        System.setProperty("dictionary.server", new DictionaryServer().address());
        Activity screen = Host.launch();
        show(screen);
        String word = System.getProperty("word");
        if (word == null) return;
        screen.findViewById(R.id.searchButton).performClick();
        screen = Host.next(screen);
        ((EditText) screen.findViewById(R.id.editText_search)).setText(word);
        // 500 ms of main-looper time lets the delayed search after typing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The search screen lists suggestions in rcv_recent; the first one opens the result
        // screen.
        screen = pickFirst(screen, R.id.rcv_recent);
        screen = pickFirst(screen, R.id.rcv_online);
        View card = screen.findViewById(R.id.cardView);
        // The entry loads over the network, so its card is awaited before the last screen is
        // printed.
        Host.await(() -> card.getVisibility() == View.VISIBLE);
        show(screen);
    }

    private static Activity pickFirst(Activity screen, int listId) throws Exception {
        RecyclerView list = screen.findViewById(listId);
        // The list is awaited first because its rows arrive from the server.
        Host.await(() -> list.getAdapter().getItemCount() > 0);
        show(screen);
        Host.clickRow(list, 0);
        return Host.next(screen);
    }

    private static void show(Activity screen) {
        // Running the main looper first makes sure posted updates are on screen before the texts
        // are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("== " + screen.getClass().getSimpleName());
        Host.texts(screen).forEach(System.out::println);
    }
}
