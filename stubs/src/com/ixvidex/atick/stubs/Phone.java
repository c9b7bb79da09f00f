// STAND-IN for the phone's side that Robolectric leaves to a person: the Bluetooth LE feature, the
// user's answers to the permission and Bluetooth-enable prompts, and time passing while the
// counters in range advertise.
package com.ixvidex.atick.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.time.Duration;
import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class Phone {

    /** A phone with Bluetooth LE, its adapter off and no permission granted yet. */
    public static void prepare() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
    }

    /** Lets the main looper run the work that is due, and the app's database threads finish. */
    public static void idle() {
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(100); } catch (InterruptedException e) { return; }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers every pending prompt as a user who allows: permissions, then Bluetooth on. */
    public static void answerPrompts(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest answered = null;
        // Every permission request is granted and the enable prompt is answered with RESULT_OK,
        // where a real user may deny either; after ten rounds, any later prompts stay unanswered.
        for (int round = 0; round < 10; round++) {
            idle();
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != answered) {
                answered = request;
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                continue;
            }
            ShadowActivity.IntentForResult enable = shadow.getNextStartedActivityForResult();
            if (enable != null && BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(enable.intent.getAction())) {
                shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
                shadow.receiveResult(enable.intent, Activity.RESULT_OK, null);
                continue;
            }
            return;
        }
    }

    /** Time passes: each counter advertises once a second. */
    public static void run(int seconds, ATickCounterStandIn... counters) {
        for (int s = 0; s < seconds; s++) {
            for (ATickCounterStandIn counter : counters) counter.advertise();
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        idle();
    }
}
