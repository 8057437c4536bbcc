/*
 * Robolectric UI tests for the app's screens: home to search, the search screen's nav bar, its
 * menu sheet and the pages it opens, sharing, the offline notice and the exit question. Most tests
 * build SearchActivity through setup(), so its views, listeners and network callback exist before
 * the first click. Started activities are not opened automatically: Host.next turns the last
 * started intent into a real activity when a test needs the next screen.
 */
package com.TalviVex.MalayalamtoTalvivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;

import com.TalviVex.MalayalamtoTalvivex.legals.PrivacyPolicy;
import com.TalviVex.MalayalamtoTalvivex.online.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * setup() drives the activity through create, start and resume, which also registers its
     * network callback.
     */
    private static SearchActivity search() {
        return Robolectric.buildActivity(SearchActivity.class).setup().get();
    }

    private static Dialog menu(SearchActivity search) {
        search.findViewById(R.id.menuCardView).performClick();
        // getLatestDialog returns the dialog shown most recently, so it must be read right after
        // the click that shows the menu.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void launcherOpensHomeWhoseButtonOpensSearch() throws Exception {
        // Host.launch resolves the launcher intent from the manifest, so this checks which
        // activity the manifest names.
        Activity home = Host.launch();
        assertTrue(home instanceof MainActivity);
        assertTrue(Host.texts(home).contains("Malayalam Dictionary"));
        home.findViewById(R.id.searchButton).performClick();
        assertTrue(Host.next(home) instanceof SearchActivity);
    }

    @Test
    public void navBarOpensHome() throws Exception {
        SearchActivity search = search();
        search.findViewById(R.id.navBarCardView).performClick();
        assertTrue(Host.next(search) instanceof MainActivity);
    }

    @Test
    public void menuSheetOpensAndHides() {
        Dialog sheet = menu(search());
        assertTrue(sheet.isShowing());
        // The hide card inside the sheet must dismiss it, not just hide a view.
        sheet.findViewById(R.id.menuHideCardView).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void privacyPolicyShowsItsText() throws Exception {
        SearchActivity search = search();
        menu(search).findViewById(R.id.privacyPolicyCardView).performClick();
        Activity policy = Host.next(search);
        assertTrue(policy instanceof PrivacyPolicy);
        assertTrue(Host.texts(policy).contains(policy.getString(R.string.privacy_policy)));
    }

    @Test
    public void otherAppsSheetOpensEachStoreLink() {
        SearchActivity search = search();
        Dialog menu = menu(search);
        menu.findViewById(R.id.otherAppsCardView).performClick();
        // Opening the apps sheet dismisses the menu sheet first.
        assertFalse(menu.isShowing());
        Dialog apps = ShadowDialog.getLatestDialog();
        assertTrue(apps.isShowing());
        // Each id is looked up in the apps sheet's own layout, including one with the same id as
        // the menu's card.
        for (int id : new int[]{R.id.odiaCalendar, R.id.otherAppsCardView, R.id.odiaShayari, R.id.flatStomach}) {
            apps.findViewById(id).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass reads the intent
            // started by its own click.
            Intent view = shadowOf(search).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("play.google.com", view.getData().getHost());
        }
        // The clicks above leave the apps sheet dismissed.
        assertFalse(apps.isShowing());
    }

    @Test
    public void shareWritesTheLogoAndSendsItWithTheAppsText() {
        SearchActivity search = search();
        Uri image = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // Writes the app makes to this URI go into the buffer, which shows whether the logo was
        // actually written before sharing.
        shadowOf(search.getContentResolver()).registerOutputStream(image, written);
        menu(search).findViewById(R.id.shareCardView).performClick();
        assertTrue(written.size() > 0);
        Intent chooser = shadowOf(search).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT, and the stream it shares must
        // be the URI the image was written to.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(image, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Malayalam to Malayalam dictionary"));
    }

    @Test
    public void offlineNoticeFollowsTheNetworkWhileVisible() {
        // The controller is kept so the activity can be stopped at the end.
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        ConnectivityManager connectivity = controller.get().getSystemService(ConnectivityManager.class);
        // The search screen's monitor registered its callback during setup(); calling it directly
        // imitates the platform.
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        callback.onLost(connectivity.getActiveNetwork());
        // The monitor posts its reports to the main looper, so nothing changes on screen until the
        // looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(Host.texts(notice.getWindow().getDecorView()).contains(controller.get().getString(R.string.offline)));
        callback.onAvailable(connectivity.getActiveNetwork());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(notice.isShowing());
        controller.stop();
        // Stopping the activity must unregister the callback, so the notice follows the network
        // only while the screen is visible.
        assertTrue(shadowOf(connectivity).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void backAsksBeforeLeaving() {
        SearchActivity search = search();
        search.onBackPressed();
        // Back does not close the screen at once; it shows an AlertDialog asking first.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(Host.texts(ask.getWindow().getDecorView()).contains("Are you sure you want to exit?"));
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The dismissal is posted, so the looper runs before the dialog state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        // The negative answer keeps the screen open.
        assertFalse(search.isFinishing());
        search.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive answer finishes the screen.
        assertTrue(search.isFinishing());
    }
}
