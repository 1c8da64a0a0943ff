package us.PelteNor.Thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Ac1Test {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launcherStartsAc1WhoseStartButtonOpensAc2() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Ac1.class.getName(), intent.getComponent().getClassName());
        Ac1 ac1 = Robolectric.buildActivity(Ac1.class, intent).setup().get();
        View start = ac1.findViewById(R.id.vvv);
        assertTrue(start.isShown());
        start.performClick();
        assertEquals(Ac2.class.getName(), shadowOf(ac1).getNextStartedActivity().getComponent().getClassName());
    }
}
