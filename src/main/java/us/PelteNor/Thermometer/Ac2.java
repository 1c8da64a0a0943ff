/*
 * Second screen that sets up the same ad and analytics SDKs with Ac1's constants and waits for a
 * tap on the open image. The first tap shows a progress bar for five seconds, then calls ads(),
 * swaps the image and rebinds it to start Ac3; taps during the wait show an ad and a toast. Back
 * press tries an exit ad once Ac1.time has passed, finishing after it closes, and uses the default
 * handling only when no ad is available.
 */
package us.PelteNor.Thermometer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class Ac2 extends Activity {
    ProgressBar progress;
    /**
     * Set on the first tap and never reset; after the delay the listener that reads it is
     * replaced.
     */
    boolean loading = false;
    private Context context = this;
    private ImageView open;
    private InterstitialAd mInterstitialAd;
    private SharedPreferences prefs;

    // Shows the AdMob interstitial if loaded, otherwise a Unity video ad, once the start time has passed.
    private void ads() {
        if (System.currentTimeMillis() > Ac1.time) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                if (UnityMonetization.isReady("video")) {
                    PlacementContent pc = UnityMonetization.getPlacementContent("video");
                    if (pc.getType().equalsIgnoreCase("SHOW_AD")) {
                        ((ShowAdPlacementContent) pc).show(this, null);
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {

        // Before the threshold the press is consumed and the screen stays open; the same happens
        // when Unity is ready but its content is not SHOW_AD.
        if (System.currentTimeMillis() > Ac1.time) {
            if (mInterstitialAd.isLoaded()) {
                // Replaces the reload listener from onCreate so closing this interstitial finishes
                // the activity.
                mInterstitialAd.setAdListener(new AdListener() {

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        finish();
                    }
                });
                mInterstitialAd.show();
            } else {
                if (UnityMonetization.isReady("video")) {
                    PlacementContent pc = UnityMonetization.getPlacementContent("video");
                    if (pc.getType().equalsIgnoreCase("SHOW_AD")) {
                        ((ShowAdPlacementContent) pc).show(this, new IShowAdListener() {
                            @Override
                            public void onAdStarted(String s) {

                            }

                            @Override
                            public void onAdFinished(String s, UnityAds.FinishState finishState) {
                                finish();

                            }
                        });

                    }
                } else {
                    // Default handling, reached only when no interstitial is loaded and Unity is
                    // not ready.
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        MobileAds.initialize(this, Ac1.admob);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Ac1.admobAds);

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Reloads after each close so ads() has an interstitial for later taps.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });

        UnityMonetization.initialize(this, Ac1.unity, null, false);

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, Ac1.flurry);
        // Comes after SDK setup but still before setContentView, where window features must be
        // requested.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.acc);
        progress = (ProgressBar) findViewById(R.id.gefe);
        progress.setVisibility(View.INVISIBLE);
        open = (ImageView) findViewById(R.id.vrvrr);
        // First tap starts a 5 second wait; afterwards the button opens the next screen.
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!loading){
                loading = true;
                progress.setVisibility(View.VISIBLE);
                // Created on the UI thread, so the delayed Runnable also runs on the UI thread and
                // may change views directly.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        progress.setVisibility(View.INVISIBLE);
                        ads();
                        open.setImageResource(R.drawable.edea);
                        // The new listener replaces the one holding the loading check, so from now
                        // on every tap opens Ac3.
                        open.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                startActivity(new Intent(getApplicationContext(), Ac3.class));
                            }
                        });
                    }

                }, 5000);}else{ads();Toast.makeText(getApplicationContext(),"PLEASE WAIT",Toast.LENGTH_LONG).show();}
            }
        });
    }
}
