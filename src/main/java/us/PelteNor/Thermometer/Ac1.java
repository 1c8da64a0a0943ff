/*
 * Entry screen that sets up the AdMob, Unity and Flurry SDKs, then opens Ac2 when the start image
 * is tapped, first showing a rating dialog on alternate launches until the user has tapped rate.
 * At the same time a background task downloads a promo text and image and, when the promoted
 * package is not installed, shows a promo dialog; otherwise it calls ads(). Back press first runs
 * backP, which offers the house apps that are not installed and sets closeApp, so the next press
 * tries an exit ad. All ads wait until the clock passes `time`, and a failed market intent falls
 * back to ads().
 */
package us.PelteNor.Thermometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class Ac1 extends Activity {

    public static final String admobAds = "ca-app-pub-0000000000000000/0000000000";
    public static final String unity = "YOUR_UNITY_GAME_ID";
    public static final String admob = "ca-app-pub-0000000000000000~0000000000";
    public static final String flurry = "YOUR_FLURRY_API_KEY";
    public static final String developerName = "ExampleDeveloper";
    public static final String privacyPolicy = "https://privacy.example/policy";
    /**
     * Epoch-millisecond threshold shared with Ac2; ads() and every exit-ad path show nothing until
     * System.currentTimeMillis() is greater than it.
     */
    public static final long time = 1556200800000L;
    private InterstitialAd mInterstitialAd;
    private Context context = this;
    private ImageView start;
    private SharedPreferences prefs;
    /**
     * Parallel arrays: index i of packages, titles, descriptions and icons describes one house
     * app, so all four must stay the same length because backP reads them with one index.
     */
    private String[] housePackages = {"com.example.eyelockscreen"};
    private String[] houseTitles = {"Eye lockscreen"};
    private String[] houseDescriptions = {"Unlock your phone using eye retina!"};

    private int[] houseIcons = {R.drawable.eye};
    private ImageView gallery;
    /**
     * Overwritten in onCreate from preferences before any click can read it.
     */
    private boolean askRating = true;
    /**
     * Set by backP and cleared by a row tap; while true, the next back press takes the exit-ad
     * path instead of calling backP.
     */
    boolean closeApp = false;

    /**
     * Filtered copies of the house arrays holding only apps that are not installed, rebuilt by
     * backP and read by RowAdapter by row position.
     */
    private ArrayList<String> packagesForListHouseAds = new ArrayList<String>();
    private ArrayList<String> titlesForListHouseAds = new ArrayList<String>();
    private ArrayList<String> descriptionsForListHouseAds = new ArrayList<String>();
    private ArrayList<Integer> iconsForListHouseAds = new ArrayList<Integer>();

    // Shows the AdMob interstitial if loaded, otherwise a Unity video ad, once the start time has passed.
    private void ads() {
        if (System.currentTimeMillis() > time) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                // Unity content is shown only when the "video" placement is ready and its type is
                // SHOW_AD; with a null listener nothing follows the ad.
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, which comes later in this
        // method.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        MobileAds.initialize(this, admob);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(admobAds);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        // Reloads after each close so a fresh interstitial is ready for the next ads() call;
        // onBackPressed and backP later replace this listener with one that finishes the activity
        // instead.
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

        });
        UnityMonetization.initialize(this, unity, null, false);

        new FlurryAgent.Builder()
                .withLogEnabled(true)
                .withCaptureUncaughtExceptions(true)
                .build(this, flurry);
        setContentView(R.layout.ac1);
        prefs = this.getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // The rating prompt is offered on every other launch.
        askRating = prefs.getBoolean("askRating", false);
        // Stores the flipped value, so launches alternate: with nothing stored, askRating is false
        // now and true stored; the next launch reads true and stores false.
        prefs.edit().putBoolean("askRating", !askRating).commit();
        // The promo check runs off the UI thread; its result reaches onPostExecute on the UI
        // thread.
        new showAccounts().execute("");
        start = (ImageView) findViewById(R.id.vvv);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The prompt is skipped once rating has been stored as true, or on a launch where
                // askRating is false.
                if (prefs.getBoolean("rating", false) || !askRating) {
                    startActivity(new Intent(getApplicationContext(), Ac2.class));
                } else {

                    final AlertDialog dialog = new AlertDialog.Builder(context).create();
                    final View dialogLayout = getLayoutInflater().inflate(R.layout.avrfe, null);
                    dialog.setView(dialogLayout);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setCancelable(false);
                    dialog.show();
                    // Views are looked up through the dialog after show(), when its content has
                    // been created.
                    final ImageView close = (ImageView) dialog.findViewById(R.id.no);
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                            startActivity(new Intent(getApplicationContext(), Ac2.class));
                        }
                    });
                    final ImageView install = (ImageView) dialog.findViewById(R.id.rateok);
                    install.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // If no app handles the market URI, startActivity throws and an ad is
                            // shown instead; either way rating is stored as true, so the prompt
                            // never appears again.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));

                                context.startActivity(intent);
                            } catch (Exception e1) {
                                ads();
                            }
                            SharedPreferences.Editor e = prefs.edit();
                            e.putBoolean("rating", true);
                            e.commit();
                            dialog.dismiss();
                        }
                    });


                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // The first press goes to backP, which sets closeApp; later presses try an exit ad.
        if (!closeApp) {
            backP();
        } else {
            // Before the threshold the press is consumed and the screen stays open.
            if (System.currentTimeMillis() > time) {
                if (mInterstitialAd.isLoaded()) {
                    // Replaces the reload listener so the activity finishes once the interstitial
                    // closes.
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
                                    // Finishes after the Unity ad whatever its finish state.
                                    finish();

                                }
                            });

                        }
                    } else {
                        // Reached only when no interstitial is loaded and Unity is not ready; the
                        // default handling then closes the screen.
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    // Offers the not yet installed house apps before leaving, or shows an exit ad.
    private void backP() {
        // Set first, so the next back press takes the exit-ad path even when no dialog is shown.
        closeApp = true;
        // Filled anew on each call, so the list offered again after a row tap holds each app once.
        packagesForListHouseAds.clear();
        titlesForListHouseAds.clear();
        descriptionsForListHouseAds.clear();
        iconsForListHouseAds.clear();
        // Adds the same index from all four arrays together, keeping the lists aligned so
        // RowAdapter can use one position for all of them.
        for (int i = 0; i < housePackages.length; i++) {
            if (!isPackageInstalled(housePackages[i])) {
                packagesForListHouseAds.add(housePackages[i]);
                titlesForListHouseAds.add(houseTitles[i]);
                descriptionsForListHouseAds.add(houseDescriptions[i]);
                iconsForListHouseAds.add(houseIcons[i]);
            }
        }
        // The dialog cannot be cancelled, so it is left only through the close image, which
        // finishes the activity, or through a store intent.
        if (packagesForListHouseAds.size() > 0) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            final View dialogLayout = getLayoutInflater().inflate(R.layout.avwrfr, null);
            dialog.setView(dialogLayout);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.show();
            final ImageView allApps = (ImageView) dialog.findViewById(R.id.opengp);
            final ImageView close = (ImageView) dialog.findViewById(R.id.no);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    dialog.dismiss();
                    finish();
                }
            });
            allApps.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // Opens a store search for every app published under developerName.
                        intent.setData(Uri.parse("market://search?q=pub:" + developerName));
                        startActivity(intent);
                    } catch (Exception e1) {
                        ads();
                    }
                }
            });
            ListView list = (ListView) dialog.findViewById(R.id.bsvv);
            // The adapter reads the lists at bind time, so it always shows the set built just
            // above.
            list.setAdapter(new RowAdapter());

        } else {
            // Same exit path as onBackPressed; super.onBackPressed() here runs Activity's default
            // handling, not the override, so backP is not entered again.
            if (System.currentTimeMillis() > time) {
                if (mInterstitialAd.isLoaded()) {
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
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    /**
     * Returns false only when PackageManager throws NameNotFoundException; the 0 flags ask for no
     * extra package data.
     */
    private boolean isPackageInstalled(String packagename) {
        boolean found = true;
        try {
            getPackageManager().getPackageInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            found = false;
        }
        return found;
    }

    /**
     * Both the promo image and the get-it button open the store page for adPackage1 and dismiss;
     * the close image only dismisses, and the dialog cannot be cancelled otherwise.
     */
    private void showPromoDialog(Bitmap adBitmap, String adPackage1) {
        final String packageName = adPackage1;
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        final View dialogLayout = getLayoutInflater().inflate(R.layout.aabwrfe, null);
        dialog.setView(dialogLayout);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.show();
        ImageView image = (ImageView) dialog.findViewById(R.id.okokk);
        image.setImageBitmap(adBitmap);
        ImageView getit = (ImageView) dialog.findViewById(R.id.acceptin);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    startActivity(intent);
                } catch (Exception e1) {
                    ads();
                }
                dialog.dismiss();
            }
        });
        // Same action as tapping the image.
        getit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    startActivity(intent);
                } catch (Exception e1) {
                    ads();
                }
                dialog.dismiss();
            }

        });
        final ImageView close = (ImageView) dialog.findViewById(R.id.no);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Binds the filtered house-app lists to rows; getItem returns the position itself, not list
     * data.
     */
    class RowAdapter extends BaseAdapter {

        private LayoutInflater inflater = null;

        public RowAdapter() {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return packagesForListHouseAds.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position1, View convertView, ViewGroup parent) {
            View vi = convertView;
            // A recycled row is reused as is, so its text, icon and click listener are all set
            // again below for the current position.
            if (convertView == null)
                vi = inflater.inflate(R.layout.avrffff, null);

            TextView title = (TextView) vi.findViewById(R.id.w);
            ImageView icon = (ImageView) vi.findViewById(R.id.bsvv);
            TextView description = (TextView) vi.findViewById(R.id.grsr);

            title.setText(titlesForListHouseAds.get(position1));
            description.setText(descriptionsForListHouseAds.get(position1));
            icon.setImageResource(iconsForListHouseAds.get(position1));

            // Final copy so the click listener keeps the position this row was bound for.
            final int index = position1;

            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);

                        intent.setData(Uri.parse("market://details?id=" + packagesForListHouseAds.get(index)));
                        startActivity(intent);

                    } catch (Exception e1) {
                        ads();
                    }
                    // Cleared so the next back press goes through backP again instead of leaving
                    // with an ad.
                    closeApp = false;
                }
            });

            return vi;
        }

    }

    // Loads the remote promo: the package name precedes the first '?' in the downloaded text.
    public class showAccounts extends AsyncTask<String, Void, Boolean> {

        /**
         * Written in doInBackground and read in onPostExecute, which runs after it on the UI
         * thread.
         */
        private Bitmap adBitmap;
        private String adPackage;

        /**
         * Same check as the activity's isPackageInstalled, reached through the captured context.
         */
        private boolean isPackageInstalled(String packagename) {
            boolean found = true;
            try {
                context.getPackageManager().getPackageInfo(packagename, 0);
            } catch (PackageManager.NameNotFoundException e) {
                found = false;
            }
            return found;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            // false selects the promo dialog in onPostExecute and true selects ads().
            boolean showAd = false;
            String promoText = null;
            try {
                // If the download fails, promoText stays null. The split below then throws, and the
                // catch returns true.
                promoText = downloadUrl(new URL("http://ads.example/fullscreenad.html"));
            } catch (Exception e) {
                showAd = true;
            }
            try {
                // Text before the first '?': "com.example.app?ref=x" gives "com.example.app", and
                // text with no '?' is used whole.
                adPackage = promoText.split("\\?")[0];
                if (!isPackageInstalled(adPackage)) {
                    // Skips the image download when the activity is already closing.
                    if (!((Activity) context).isFinishing()) {
                        showAd = false;
                        if (promoText != null) {
                            if (!((Activity) context).isFinishing()) {
                                // getBitmapFromURL returns null on any failure; showAd stays false
                                // either way.
                                adBitmap = getBitmapFromURL("http://ads.example/fullscreenad.jpg");
                            }
                        }
                    }
                } else {
                    // An already installed package is not promoted, so a regular ad is shown
                    // instead.
                    showAd = true;
                }
            } catch (Exception e) {
                showAd = true;
            } catch (Error e) {
                showAd = true;
            }

            return showAd;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Both branches first check isFinishing so no dialog or ad is started on a closing
            // activity.
            if (!result) {
                if (!((Activity) context).isFinishing()) {
                    showPromoDialog(adBitmap, adPackage);
                }
            } else {
                if (!((Activity) context).isFinishing()) {
                    ads();
                }
            }
        }

        /**
         * Any exception is swallowed and null returned; the finally block disconnects whenever a
         * connection was opened.
         */
        public Bitmap getBitmapFromURL(String src) {
            Bitmap bitmap = null;
            HttpURLConnection connection = null;
            try {
                URL url = new URL(src);
                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
            } catch (Exception e) {
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return bitmap;
        }

        private String downloadUrl(URL toDownload) throws IOException {

            // An IOException from openStream leaves before the try, so close() runs only for a
            // reader that was opened.
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(toDownload.openStream()));
            String stringText = "";
            String stringBuffer;
            try {
                while ((stringBuffer = bufferReader.readLine()) != null) {
                    // Lines are joined without separators, so "a\nb" becomes "ab".
                    stringText += stringBuffer;
                }
            } finally {
                bufferReader.close();
            }

            return stringText;
        }
    }
}
