/*
 * Robolectric tests for Ac3's temperature screen. Readings arrive either from an
 * ambient-temperature sensor event or, without that sensor, from a battery-changed broadcast, and
 * the Trs view draws the last one. draw() calls Trs.onDraw on a throwaway canvas and returns its
 * shadow, whose recorded text and drawable calls the tests inspect. The tests also check listener
 * registration across pause and resume, and a unit picker dialog that changes how the last reading
 * is drawn.
 */
package us.PelteNor.Thermometer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.util.DisplayMetrics;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class Ac3Test {
    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    /**
     * The ambient sensor is registered only in tests that call addSensor; the others see no such
     * sensor.
     */
    private final Sensor ambient = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);

    private static ShadowCanvas draw(Ac3 ac3) {
        // A 1x1 bitmap is enough, since ShadowCanvas records calls rather than pixels.
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        ((Trs) ac3.findViewById(R.id.trwrw)).onDraw(canvas);
        return shadowOf(canvas);
    }

    private static String shown(Ac3 ac3) {
        // The reading is the first text drawn.
        return draw(ac3).getDrawnTextEvent(0).text;
    }

    private void read(float celsius) {
        // values[0] carries the reading in degrees Celsius.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(ambient, new float[] {celsius}).build());
    }

    private void battery(int tenths) {
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius; idling delivers the broadcast to the
        // registered receivers.
        context.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, tenths));
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void ambientSensorReadingsShownInCelsiusWhileResumed() {
        sensors.addSensor(ambient);
        ActivityController<Ac3> controller = Robolectric.buildActivity(Ac3.class).setup();
        // 21.6 rounds to 22, and 25.2 to 25.
        read(21.6f);
        assertEquals("22°C", shown(controller.get()));
        read(25.2f);
        assertEquals("25°C", shown(controller.get()));

        // Pausing must unregister the sensor listener, and resuming must register exactly one
        // again.
        controller.pause();
        assertTrue(sensors.getListeners().isEmpty());
        controller.resume();
        assertEquals(1, sensors.getListeners().size());
    }

    @Test
    public void batteryTemperatureShownWithoutAmbientSensorWhileResumed() {
        ActivityController<Ac3> controller = Robolectric.buildActivity(Ac3.class).setup();
        battery(357);
        assertEquals("31°C", shown(controller.get()));

        controller.pause();
        // While paused the broadcast is not received, so the old reading stays; after resume the
        // same 400 is received and redrawn.
        battery(400);
        assertEquals("31°C", shown(controller.get()));
        controller.resume();
        battery(400);
        assertEquals("36°C", shown(controller.get()));
    }

    @Test
    public void unitPickerRedrawsLastReadingInChosenUnit() {
        sensors.addSensor(ambient);
        Ac3 ac3 = Robolectric.buildActivity(Ac3.class).setup().get();
        read(21.6f);
        // Each pair is the radio expected checked when the picker opens and the one then clicked;
        // the second row shows the picker remembers the previous choice.
        int[][] choices = {{R.id.cvc, R.id.rfrfr}, {R.id.rfrfr, R.id.dwdw}};
        // 21.6°C is 21.6 × 9/5 + 32 = 70.88°F, shown as 71, and 21.6 + 273.15 = 294.75 K, shown as
        // 295.
        String[] shown = {"71°F", "295K"};
        for (int i = 0; i < choices.length; i++) {
            ac3.findViewById(R.id.hydht).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            assertTrue(((RadioButton) picker.findViewById(choices[i][0])).isChecked());
            picker.findViewById(choices[i][1]).performClick();
            picker.findViewById(R.id.btn_yes).performClick();
            assertFalse(picker.isShowing());
            assertEquals(shown[i], shown(ac3));
            // Each confirmed choice shows one more interstitial.
            assertEquals(i + 1, ShadowLog.getLogsForTag("InterstitialAd").size());
        }
    }

    @Test
    public void trsDrawsReadingCentredOnStretchedBackgroundInAssetFontAndNothingForMissingReading() {
        Ac3 ac3 = Robolectric.buildActivity(Ac3.class).setup().get();
        Trs trs = ac3.findViewById(R.id.trwrw);
        DisplayMetrics screen = ac3.getResources().getDisplayMetrics();
        // 70 dp in pixels, rounded to the nearest; at density 2 that is 140.
        int size = (int) (70 * screen.density + 0.5f);
        trs.setValue(21.6f, 0);
        ShadowCanvas canvas = draw(ac3);
        // The grsfr drawable, 90 by 160 at its intrinsic size, is scaled by the screen-to-drawable
        // ratio on each axis to fill the screen.
        assertTrue(canvas.getDescription().contains("drawable/grsfr at (0,0) with width 90 and height 160 using matrix Matrix[pre=[], set={}, post=[scale "
                + screen.widthPixels / 90f + " " + screen.heightPixels / 160f + "]]"));
        ShadowCanvas.TextHistoryEvent text = canvas.getDrawnTextEvent(0);
        // Centred horizontally: half the screen width, by integer division, less half the text's
        // measured width.
        assertEquals(screen.widthPixels / 2 - text.paint.measureText("22°C") / 2, text.x, 0.001);
        // The baseline sits a third of the text size below the vertical centre, both by integer
        // division; with size 140 it is 46 pixels below.
        assertEquals(screen.heightPixels / 2 + size / 3, text.y, 0.001);
        assertEquals(size, text.paint.getTextSize(), 0.001);
        // The typeface comes from an asset font.
        assertEquals("aaa.ttf", shadowOf(text.paint.getTypeface()).getFontDescription().getFamilyName());

        // -999 marks a missing reading: neither text nor background is drawn.
        trs.setValue(-999, 0);
        canvas = draw(ac3);
        assertEquals(0, canvas.getTextHistoryCount());
        assertFalse(canvas.getDescription().contains("grsfr"));
    }

    @Test
    public void backShowsExitAdThenFinishes() {
        Ac3 ac3 = Robolectric.buildActivity(Ac3.class).setup().get();
        // Back shows one interstitial and finishes.
        ac3.onBackPressed();
        assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
        assertTrue(ac3.isFinishing());
    }
}
