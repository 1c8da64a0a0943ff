/*
 * Robolectric tests that start Ac1 through the package's launcher intent and check its promo
 * dialog, ads, rating prompt, house-app list and exit path. Each test starts a local HTTP feed
 * before it runs and stops it afterwards; the feed points the JVM's HTTP proxy at itself so the
 * app's download reaches it. launch() drives the activity to resumed and drains the main looper.
 * started() pops the next started intent as a data URI or a class name, and ads() counts shown ads
 * by their log tags. Counts of ads and launches build up within one test, since Robolectric resets
 * logs and app state between tests.
 */
package us.PelteNor.Thermometer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import example.ads.PromoFeed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class Ac1Test {
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer feed;

    @Before
    public void startFeed() throws Exception {
        // Binds a loopback port chosen by the system and points http.proxyHost and http.proxyPort
        // at it; a later start gets a new port and repoints them.
        feed = PromoFeed.start();
        // The promo download finishes within each launch.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopFeed() {
        feed.stop(0);
    }

    private Ac1 launch() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails unless the manifest's launcher entry names Ac1, so the tests start the same
        // activity the home screen would.
        assertEquals(Ac1.class.getName(), intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume; idling the main looper then
        // runs posted work such as the download's completion, whose background part the inline
        // executor has already run.
        Ac1 ac1 = Robolectric.buildActivity(Ac1.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return ac1;
    }

    private static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next one,
        // and null means nothing more was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Store links are started as data URIs and screens as explicit components; the helper
        // returns whichever the intent carries.
        return intent == null ? null : intent.getData() != null ? intent.getDataString() : intent.getComponent().getClassName();
    }

    private static int ads() {
        // Each shown ad writes one log entry under one of these two tags, so the sum counts ads of
        // both kinds.
        return ShadowLog.getLogsForTag("InterstitialAd").size() + ShadowLog.getLogsForTag("UnityAds").size();
    }

    @Test
    public void launcherStartsAc1WhoseStartButtonOpensAc2() {
        Ac1 ac1 = launch();
        View start = ac1.findViewById(R.id.vvv);
        assertTrue(start.isShown());
        // On this first launch no rating prompt intervenes, so the tap must open Ac2 directly.
        start.performClick();
        assertEquals(Ac2.class.getName(), started(ac1));
    }

    @Test
    public void promoShowsFeedImageAndOpensStorePageOfFeedPackage() {
        // A fresh launch for each button, since each click dismisses the promo; the image itself
        // is one of the three clickable targets.
        for (int button : new int[] {R.id.okokk, R.id.acceptin, R.id.no}) {
            Ac1 ac1 = launch();
            Dialog promo = ShadowDialog.getLatestDialog();
            assertTrue(promo.isShowing());
            ImageView image = promo.findViewById(R.id.okokk);
            // A decoded bitmap in the dialog shows that the feed download completed during the
            // launch.
            assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
            promo.findViewById(button).performClick();
            assertFalse(promo.isShowing());
            // The image and the accept button open the store page; the no button only closes the
            // dialog and starts nothing.
            assertEquals(button == R.id.no ? null : "market://details?id=com.example.thermopromo", started(ac1));
        }
        // With the promo shown on every launch, no ad is shown at all.
        assertEquals(0, ads());
    }

    @Test
    public void adInsteadOfPromoWhenFeedIsDownOrItsPackageInstalled() throws Exception {
        // The proxy properties still name the stopped server's port, so the download fails and the
        // launch falls back to an ad.
        feed.stop(0);
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, ads());

        // The restarted feed binds a new port and repoints the proxy, so the second launch skips
        // the promo only because the feed's package now counts as installed; the ad count reaches
        // 2 across both launches.
        feed = PromoFeed.start();
        shadowOf(context.getPackageManager()).addPackage("com.example.thermopromo");
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(2, ads());
    }

    @Test
    public void ratingPromptOnEveryOtherLaunchUntilRated() {
        // With no promo dialog, getLatestDialog can only return the rating prompt.
        feed.stop(0);
        // The first launch, without the prompt, is the launcher test's.
        launch();
        Ac1 ac1 = launch();
        ac1.findViewById(R.id.vvv).performClick();
        // On the second launch the start tap opens the prompt instead of Ac2.
        assertNull(started(ac1));
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.no).performClick();
        assertFalse(prompt.isShowing());
        // Declining still opens Ac2 once the prompt closes.
        assertEquals(Ac2.class.getName(), started(ac1));

        // Launches three and four: the prompt returns on the fourth.
        launch();
        ac1 = launch();
        ac1.findViewById(R.id.vvv).performClick();
        prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(R.id.rateok).performClick();
        assertFalse(prompt.isShowing());
        // Rating opens the app's own store page instead of Ac2.
        assertEquals("market://details?id=us.PelteNor.Thermometer", started(ac1));

        // After rating, the sixth launch, which would otherwise prompt, goes straight to Ac2.
        launch();
        ac1 = launch();
        ac1.findViewById(R.id.vvv).performClick();
        assertEquals(Ac2.class.getName(), started(ac1));
    }

    @Test
    public void firstBackListsHouseAppsNotInstalled() {
        Ac1 ac1 = launch();
        // With the eye-lockscreen app not installed, the first back shows the house-apps dialog
        // instead of finishing.
        ac1.onBackPressed();
        Dialog houseApps = ShadowDialog.getLatestDialog();
        ListView list = houseApps.findViewById(R.id.bsvv);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Eye lockscreen", ((TextView) row.findViewById(R.id.w)).getText().toString());
        assertEquals("Unlock your phone using eye retina!", ((TextView) row.findViewById(R.id.grsr)).getText().toString());
        // The row's icon reuses the bsvv id of the list, so looking it up on the row finds the
        // icon.
        assertEquals(R.drawable.eye, shadowOf(((ImageView) row.findViewById(R.id.bsvv)).getDrawable()).getCreatedFromResId());

        row.performClick();
        assertEquals("market://details?id=com.example.eyelockscreen", started(ac1));
        // Opening a store page from the list leaves closeApp false, and a further back shows the
        // list again rather than an ad.
        assertFalse(ac1.closeApp);
        ac1.onBackPressed();
        assertEquals(1, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.bsvv)).getAdapter().getCount());
        houseApps.findViewById(R.id.opengp).performClick();
        assertEquals("market://search?q=pub:ExampleDeveloper", started(ac1));
        houseApps.findViewById(R.id.no).performClick();
        // The no button finishes the activity.
        assertTrue(ac1.isFinishing());
    }

    @Test
    public void exitAdThenFinishOnSecondBackOrWithNoHouseAppToList() {
        Ac1 ac1 = launch();
        ac1.onBackPressed();
        // The second back shows one exit ad and finishes.
        ac1.onBackPressed();
        assertEquals(1, ads());
        assertTrue(ac1.isFinishing());

        // With the only house app installed the list would be empty, so the first back skips the
        // dialog.
        shadowOf(context.getPackageManager()).addPackage("com.example.eyelockscreen");
        ac1 = launch();
        Dialog promo = ShadowDialog.getLatestDialog();
        ac1.onBackPressed();
        // The latest dialog is still the promo from launch, so no new dialog opened; the ad count
        // reaches 2 across both launches.
        assertEquals(promo, ShadowDialog.getLatestDialog());
        assertEquals(2, ads());
        assertTrue(ac1.isFinishing());
    }
}
