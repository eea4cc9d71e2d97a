/*
 * Robolectric tests of MainActivity, its settings screen and the status screen. Each test resets
 * the database singletons and sets any remote values it needs through TestSupport before opening
 * an activity. It then drives the UI by calling activity methods directly and reads dialogs and
 * started intents back from Robolectric shadows. Remote values are cleared after each test, so the
 * next one starts from the defaults.
 */
package com.prisalia.app;

import static com.prisalia.app.TestSupport.remoteConfig;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.prisalia.app.db.AppDatabase;
import com.prisalia.app.ui.activities.MainActivity;
import com.prisalia.app.ui.activities.NoneActivity;
import com.prisalia.app.ui.activities.SettingsActivity;

import java.time.Duration;

import app.entrydetail.FeedFragment;
import app.tasks.AppTaskHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

/** J6 drawer routing and menu, J19 drawer extras, J4 update dialog, J5 status screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        // Fresh singletons, so each activity opens its own database rather than one left over from
        // an earlier test.
        AppDatabase.INSTANCE = null;
        AppTaskHandler.instance = null;
    }

    @After
    public void tearDown() throws Exception {
        // Clears the remote values set by remoteConfig so they do not carry into the next test.
        TestSupport.clearRemoteConfig();
    }

    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of looper time lets startup callbacks and delayed posts run before the test
        // looks at the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return main;
    }

    private static void pick(MainActivity main, int itemId) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Calls the listener directly with the real menu item, skipping the drawer itself; idle
        // then runs whatever the selection posted.
        main.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        MainActivity main = openMain();
        Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // The content frame starts on the feed list.
        assertTrue(home instanceof FeedFragment);

        pick(main, R.id.navigation_item_settings);
        // Settings opens as its own activity rather than as a fragment in the frame.
        assertEquals(SettingsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backWithTheDrawerOpenKeepsTheScreenAndLeavesOtherwise() throws Exception {
        MainActivity main = openMain();
        androidx.drawerlayout.widget.DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // With animation off the drawer is open at once, with no animation to run.
        drawer.openDrawer(androidx.core.view.GravityCompat.START, false);
        // The first back only closes the drawer, so the activity stays.
        main.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(main.isFinishing());
        drawer.closeDrawer(androidx.core.view.GravityCompat.START, false);
        main.getOnBackPressedDispatcher().onBackPressed();
        // With the drawer shut, back finishes the activity.
        assertTrue(main.isFinishing());
    }

    @Test
    public void emailExtraWritesToTheChosenAddressAndEmptyValuesHideTheirItems() throws Exception {
        // contact_email holds two addresses split by a semicolon, and web_url sets one site link;
        // the phone and second site are left without values.
        remoteConfig("{\"contact_email\":\"a@example.org;b@example.org\",\"web_url\":\"https://example.org/\"}");
        MainActivity main = openMain();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Items left without a remote value are hidden: web_url fills website1, while website2 and
        // the phone get nothing.
        assertTrue(nav.getMenu().findItem(R.id.navigation_item_link_website1).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.navigation_item_link_website2).isVisible());
        assertFalse(nav.getMenu().findItem(R.id.navigation_item_contact_phone).isVisible());

        pick(main, R.id.navigation_item_contact_email);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // One list row per address, so the semicolon split yields two rows.
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        Intent mail = shadowOf(main).getNextStartedActivity();
        // ACTION_SENDTO with a mailto: URI addresses only apps that handle mail.
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:b@example.org", mail.getDataString());
    }

    @Test
    public void shareAppSharesTheStoreLink() throws Exception {
        MainActivity main = openMain();
        // Drops the intents started while opening, so the next one read is the share.
        shadowOf(main).clearNextStartedActivities();
        pick(main, R.id.navigation_item_share);
        // The share may arrive only after background work. This polls up to 50 times at 100 ms,
        // about 5 s, idling the looper each time to run what was posted back.
        for (int i = 0; i < 50 && shadowOf(main).peekNextStartedActivity() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The started intent is a chooser, and the actual send intent sits in its EXTRA_INTENT.
        Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The text is the store details link built from the app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.support.AppHelper.getAppPackageName(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theFeedbackPreferenceWritesToTheContactAddress() throws Exception {
        // With a single address the mail goes straight to it, with no chooser list.
        remoteConfig("{\"contact_email\":\"editor@example.org\"}");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // SettingsFragment is hosted in R.id.content.
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment) settings.getSupportFragmentManager().findFragmentById(R.id.content);
        fragment.findPreference("feedback_pref").performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals("mailto:editor@example.org", mail.getDataString());
    }

    @Test
    public void optionsMenuOpensTheThemeAndLegalDocsDialogs() throws Exception {
        MainActivity main = openMain();
        main.onOptionsItemSelected(new RoboMenuItem(R.id.choose_theme_menu));
        main.onOptionsItemSelected(new RoboMenuItem(R.id.legal_docs_menu));
        shadowOf(Looper.getMainLooper()).idle();
        // Each dialog fragment is found by its tag.
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("theme"));
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("legalDocsFragment"));
    }

    @Test
    public void remoteUpdateJsonShowsTheUpdateDialogAndAMalformedOneIsIgnored() throws Exception {
        // Reported online without a VPN, so the VPN check does not send the screen away before the
        // dialog is read.
        online(false);
        // The update JSON is given as an object. Because it is cancelable, a cancel button reading
        // Later is expected.
        remoteConfig("{\"app_new_update_dialog_json\":{\"version_code\":29,\"is_cancelable\":true,\"title\":\"Version 29\"}}");
        MainActivity main = openMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Version 29", ((TextView) dialog.findViewById(R.id.item_title)).getText().toString());
        assertEquals("Later", ((TextView) dialog.findViewById(R.id.buttonCancel)).getText().toString());
        // Finished so that the second activity opens on its own.
        main.finish();

        // Forgets the first dialog, so getLatestDialog below sees only new ones.
        ShadowDialog.reset();
        // A value that is not valid JSON must show no dialog and must not take the screen down.
        remoteConfig("{\"app_new_update_dialog_json\":\"{not json\"}");
        // Clears any state the first opening stored in the default preferences, so only the
        // malformed value decides the outcome.
        RuntimeEnvironment.getApplication().getSharedPreferences(
                prefs.SharedPrefsNames.getDefaultName(RuntimeEnvironment.getApplication()), 0).edit().clear().commit();
        MainActivity again = openMain();
        assertNull(ShadowDialog.getLatestDialog());
        // The activity survives parsing the malformed value.
        assertFalse(again.isFinishing());
    }

    /** The active network reaches the internet, through a VPN when asked. */
    private static void online(boolean vpn) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Capabilities start empty; they then get INTERNET and, when vpn is set, the VPN
        // transport.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (vpn) shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        // Attaches them to the active network, so a capabilities query for that network returns
        // them.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void activeVpnSendsTheUserToTheStatusScreen() throws Exception {
        // Internet through a VPN.
        online(true);

        MainActivity main = openMain();
        // The check runs when the window gains focus, so focus is given by hand.
        main.onWindowFocusChanged(true);
        // The status screen is started and the main screen finishes.
        assertEquals(NoneActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // Opened on its own, as the intent above would have done.
        NoneActivity none = Robolectric.buildActivity(NoneActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog status = ShadowDialog.getLatestDialog();
        assertTrue(status.isShowing());
        assertNotNull(status.findViewById(R.id.button_ok));
        none.onWindowFocusChanged(false); // the dialog takes the focus, and gives it back
        none.onWindowFocusChanged(true);
        // Losing and regaining focus must not stack a second status dialog, so exactly one showing
        // dialog has button_ok.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.button_ok) != null).count());
    }
}
