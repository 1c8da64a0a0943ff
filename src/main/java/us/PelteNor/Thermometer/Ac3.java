/*
 * Shows a live temperature on a Trs view, taken from the ambient temperature sensor when the
 * device has one and otherwise from battery-changed broadcasts. onResume registers whichever
 * source exists and records the choice in battery, and onPause unregisters that same source, so
 * the two must stay paired. Each source stores its latest value in reading and passes it, with
 * currentUnit, to the view. A unit dialog changes currentUnit, and confirming it or pressing back
 * may show an AdMob interstitial or a Unity video once Ac1.time has passed, with AdMob tried
 * first.
 */
package us.PelteNor.Thermometer;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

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

public class Ac3 extends Activity
{
    /**
     * Tapping this layout opens the unit dialog.
     */
    private LinearLayout changes;
    private Trs thermometer;
    private Sensor AmbientTemperatureSensor;
    private SharedPreferences prefs;
    private SensorManager mySensorManager;
    private mBatInfoReceiver myBatInfoReceiver;
    private InterstitialAd mInterstitialAd;
    /**
     * Set in onResume when the battery fallback is used, and read by onPause to pick which source
     * to unregister.
     */
    private boolean battery = false;
    /**
     * Latest temperature in degrees Celsius, kept so the dialog can redraw it in a new unit
     * without waiting for the next reading.
     */
    private float reading = 0;
    private Context c = this;

    /**
     * 0 is Celsius, 1 Fahrenheit, and any other value Kelvin, matching the switch in Trs.setValue;
     * it is written by the dialog's radio button listeners.
     */
    int currentUnit = 0;

    // Ads are only shown after a fixed start time.
    private void ads(){
      if (System.currentTimeMillis() > Ac1.time) {
        // If neither the interstitial nor the Unity placement is ready, nothing is shown and the
        // call returns quietly.
        if (mInterstitialAd.isLoaded())
          mInterstitialAd.show();
        else if (UnityMonetization.isReady("video")) {
          PlacementContent pc = UnityMonetization.getPlacementContent("video");
          // Only content of type SHOW_AD can be cast to ShowAdPlacementContent, so other content
          // types are skipped.
          if (pc.getType().equalsIgnoreCase("SHOW_AD"))
            ((ShowAdPlacementContent) pc).show(Ac3.this, null);
        }
      }
    }

    @Override
    public void onBackPressed() {
      if (System.currentTimeMillis() > Ac1.time) {
        if (mInterstitialAd.isLoaded()) {
          // Replaces the reload listener set in onCreate, so closing this ad finishes the activity
          // instead of loading a new one.
          mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
              super.onAdClosed();
              finish();
            }
          });
          mInterstitialAd.show();
        }
        else if (UnityMonetization.isReady("video")) {
          PlacementContent pc = UnityMonetization.getPlacementContent("video");
          if (pc.getType().equalsIgnoreCase("SHOW_AD")) {
            ((ShowAdPlacementContent) pc).show(Ac3.this, new IShowAdListener() {
              @Override
              public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
                // The activity finishes whatever finishState reports, whether the video was
                // completed or skipped.
                finish();
              }

              @Override
              public void onAdStarted(String placementId) {

              }
            });
          }
        }
        else
          super.onBackPressed();
      }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        MobileAds.initialize(this, Ac1.admob);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(Ac1.admobAds);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        // Loads a fresh interstitial after each close so the next ads() call can find one ready.
        mInterstitialAd.setAdListener(new AdListener()
        {
          public void onAdClosed() {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
          }
        });
        UnityMonetization.initialize(this, "UNITY_GAME_ID", null, false);
        new FlurryAgent.Builder().withLogEnabled(true).withCaptureUncaughtExceptions(true).build(this, "FLURRY_API_KEY");
        setContentView(R.layout.ac2);
        thermometer = (Trs) findViewById(R.id.trwrw);
        changes = (LinearLayout) findViewById(R.id.hydht);
        changes.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View arg0){
                // The dialog is an inner class, so it reads and writes this activity's currentUnit
                // and reading directly.
                CustomDialogClass cdd = new CustomDialogClass(Ac3.this);
                cdd.show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        mySensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        AmbientTemperatureSensor = mySensorManager
                .getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        if (AmbientTemperatureSensor != null) {
            // Readings then arrive in AmbientTemperatureSensorListener at the normal sensor rate.
            mySensorManager.registerListener(AmbientTemperatureSensorListener,
                    AmbientTemperatureSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            // No ambient sensor: fall back to the battery temperature.
            myBatInfoReceiver = new mBatInfoReceiver();
            // ACTION_BATTERY_CHANGED is a sticky broadcast, so onReceive runs at once with the
            // last battery state instead of waiting for the next change.
            registerReceiver(myBatInfoReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            battery = true;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (battery) {
            unregisterReceiver(myBatInfoReceiver);
        } else {
            mySensorManager.unregisterListener(AmbientTemperatureSensorListener);
        }
    }

    private final SensorEventListener AmbientTemperatureSensorListener = new SensorEventListener() {

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
                // values[0] holds the ambient temperature in degrees Celsius.
                reading = event.values[0];
                thermometer.setValue(reading, currentUnit);
            }
        }
    };

    class mBatInfoReceiver extends BroadcastReceiver {
        /**
         * Starts at -100 so a value can be told apart from one actually received.
         */
        private int temp = -100;
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // Battery temperature is reported in tenths of a degree.
            temp = arg1.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            if (temp != -100) {
                // Integer division drops the tenths before 4 is subtracted, so an extra of 312
                // gives 31 - 4 = 27.
                reading = temp / 10 - 4;
                thermometer.setValue(reading, currentUnit);
            }
        }

    }

    public class CustomDialogClass extends Dialog implements
      android.view.View.OnClickListener {

      public Activity c;
      public Dialog d;
      public Button yes;
      public RadioButton cel, fah, kelv;

      public CustomDialogClass(Activity activity) {
        super(activity);
        this.c = activity;
      }

      @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tgtgt);
        yes = (Button) findViewById(R.id.btn_yes);
        yes.setOnClickListener(this);
        cel = (RadioButton) findViewById(R.id.cvc);
        fah = (RadioButton) findViewById(R.id.rfrfr);
        kelv = (RadioButton) findViewById(R.id.dwdw);

        // Preselects the button for the current unit; any value other than 0 or 1 selects Kelvin.
        if (currentUnit == 0)
          cel.setChecked(true);
        else if (currentUnit == 1)
          fah.setChecked(true);
        else
          kelv.setChecked(true);

        cel.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // Only the newly checked button updates currentUnit; the display keeps the old unit
            // until the OK button is pressed.
            if (b)
            {
              currentUnit = 0;
            }
          }
        });

        fah.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b)
            {
              currentUnit = 1;
            }
          }
        });

        kelv.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
          @Override
          public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            if (b)
            {
              currentUnit = 2;
            }
          }
        });
      }

      @Override
      public void onClick(View v) {
        // Only the OK button redraws the value and may show an ad, but every click closes the
        // dialog.
        switch (v.getId()) {
          case R.id.btn_yes:
            // Reuses the last stored reading, so the unit changes at once; before any reading
            // arrives this shows 0 in the chosen unit.
            thermometer.setValue(reading, currentUnit);
            ads();
            break;
          default:
            break;
        }
        dismiss();
      }
    }
}
