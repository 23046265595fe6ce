/*
 * Checks that MainActivityService arranges to run again in both ways it can go away. onTaskRemoved
 * must schedule an alarm whose pending intent starts the service, and onDestroy must start it
 * again once the main looper has run. The record of started services is cleared first, so the
 * check after destroy sees only the restart.
 */
package com.garbevo.dynamiccallflashlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void destroyedOrRemovedServiceIsStartedAgain() {
        ServiceController<MainActivityService> service =
                Robolectric.buildService(MainActivityService.class).create().startCommand(0, 1);
        shadowOf(app).clearStartedServices();

        service.get().onTaskRemoved(null);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(MainActivityService.class.getName(),
                shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

        service.destroy();
        // Idled so that any restart posted to the main looper runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivityService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
