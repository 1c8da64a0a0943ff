/*
 * Robolectric tests for Ac2's open button and back key, built with Robolectric's default intent
 * rather than the launcher. The button's first tap shows a progress view for five seconds of
 * main-looper time, and taps during the wait only toast. After the wait the button changes image
 * and opens Ac3. Ads are counted by log tag, one entry for each shown ad.
 */
package us.PelteNor.Thermometer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Ac2Test {

    private static int ads(String tag) {
        return ShadowLog.getLogsForTag(tag).size();
    }

    @Test
    public void firstTapWaitsFiveSecondsThenTheButtonOpensAc3() {
        Ac2 ac2 = Robolectric.buildActivity(Ac2.class).setup().get();
        View progress = ac2.findViewById(R.id.gefe);
        ImageView open = ac2.findViewById(R.id.vrvrr);
        assertEquals(View.INVISIBLE, progress.getVisibility());

        open.performClick();
        // The first tap starts the wait.
        assertEquals(View.VISIBLE, progress.getVisibility());
        open.performClick();
        assertEquals("PLEASE WAIT", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ads("InterstitialAd"));

        // Idling 4999 ms leaves the progress visible; the next millisecond reaches the 5000 ms
        // mark and hides it.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(4999));
        assertEquals(View.VISIBLE, progress.getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(View.INVISIBLE, progress.getVisibility());
        // The interstitial reloaded after the first ad closed.
        assertEquals(2, ads("InterstitialAd"));
        // The button's image switches to edea once the wait ends.
        assertEquals(R.drawable.edea, shadowOf(open.getDrawable()).getCreatedFromResId());

        open.performClick();
        assertEquals(Ac3.class.getName(), shadowOf(ac2).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backShowsExitAdThenFinishesAndUnityStandsInWhenNoInterstitialIsLoaded() {
        Ac2 ac2 = Robolectric.buildActivity(Ac2.class).setup().get();
        // Back shows the loaded interstitial and finishes.
        ac2.onBackPressed();
        assertEquals(1, ads("InterstitialAd"));
        assertTrue(ac2.isFinishing());

        // The exit ad's listener does not reload, so the next ad comes from Unity.
        ac2.onBackPressed();
        assertEquals(1, ads("UnityAds"));
    }
}
