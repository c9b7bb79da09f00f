package com.ixvidex.atick;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixvidex.atick.device.ATickDevice;
import com.ixvidex.atick.device.ATickDeviceScanner;
import com.ixvidex.atick.deviceview.DeviceItemAdapter;
import com.ixvidex.atick.stubs.ATickCounterStandIn;
import com.ixvidex.atick.stubs.Phone;

import androidx.core.content.FileProvider;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Shared setup: the app's static scanner state is cleared, as a new process would have it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected MainActivity main;

    /**
     * Robolectric runs all tests in one JVM, so these statics would otherwise carry devices and
     * flags over from the previous test.
     */
    @Before
    public void resetStatics() {
        ATickDeviceScanner.IsActive = false;
        ATickDeviceScanner.listDevices.clear();
        DeviceItemAdapter.listItemsView.clear();
        // These fields are private, so they are written through reflection.
        ReflectionHelpers.setStaticField(ATickDeviceScanner.class, "isScanPaused", false);
        ReflectionHelpers.setStaticField(ATickDeviceScanner.class, "isPairingRegistered", false);
        ReflectionHelpers.setStaticField(ATickDeviceScanner.class, "instance", null);
        // The library caches its own scanner. Clearing it makes the next lookup create one for
        // this test.
        ReflectionHelpers.setStaticField(BluetoothLeScannerCompat.class, "instance", null);
        // FileProvider keeps the cache directory of the first test that shared a file.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        Phone.prepare();
    }

    /** Launches the main screen and answers its prompts as a user who allows them. */
    protected MainActivity launch() {
        // setup() takes the screen through create, start and resume before any prompt is answered.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Phone.answerPrompts(main);
        return main;
    }

    /** A counter in range that the running scan has listed. */
    protected ATickDevice listed(ATickCounterStandIn counter) {
        Phone.run(1, counter);
        return ATickDeviceScanner.getDevice(counter.device.getAddress());
    }

    /** Room refuses the main thread, so database checks run on another one, as the app's do. */
    protected static <T> T db(Callable<T> query) throws Exception {
        Phone.idle();
        // get() blocks until the query ends and rethrows any failure wrapped in
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    /**
     * The next activity that the screen started and that matches: Robolectric also keeps the
     * system's permission and Bluetooth prompts in that list.
     */
    protected static Intent started(Activity screen, String actionOrClass) {
        // Each call consumes the intents it passes, so intents passed over before a match are lost
        // to later calls.
        for (Intent intent = shadowOf(screen).getNextStartedActivity(); intent != null;
                intent = shadowOf(screen).getNextStartedActivity()) {
            if (actionOrClass.equals(intent.getAction())
                    || (intent.getComponent() != null && actionOrClass.equals(intent.getComponent().getClassName())))
                return intent;
        }
        return null;
    }

    protected static void idle() {
        // Runs the main looper's tasks that are due now. Delayed tasks wait for the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
