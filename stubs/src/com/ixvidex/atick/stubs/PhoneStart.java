// The start: runs the real App and MainActivity on Robolectric, the phone here, with two aTick
// counter stand-ins in range (one plain, one whose values are encrypted with its PIN), answers the
// prompts as a user would, lets the scan run, prints the device list and saves a PNG of the screen.
package com.ixvidex.atick.stubs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixvidex.atick.MainActivity;
import com.ixvidex.atick.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h720dp-xhdpi")
public class PhoneStart {
    static final String SCREEN = System.getProperty("atick.screen", "target/atick-main.png");

    @Test
    public void start() throws Exception {
        ATickCounterStandIn kitchen = new ATickCounterStandIn("C4:7F:51:00:12:34", "aTick Kitchen", 123.45f, 67.8f, 123456, false);
        ATickCounterStandIn bath = new ATickCounterStandIn("C4:7F:51:00:56:78", "aTick Bath", 10.5f, 20.25f, 123456, true);
        Phone.prepare();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        Phone.answerPrompts(main);
        Phone.run(5, kitchen, bath);

        RecyclerView list = main.findViewById(R.id.rv_device_list);
        System.out.println("aTick device list, " + list.getChildCount() + " rows:");
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            StringBuilder line = new StringBuilder("  ");
            for (int id : new int[] {R.id.txTitle, R.id.txNameValue0, R.id.txValue0, R.id.txMeasure0,
                    R.id.txNameValue1, R.id.txValue1, R.id.txMeasure1, R.id.txTime, R.id.txAddress}) {
                TextView text = row.findViewById(id);
                if (text.getVisibility() == View.VISIBLE) line.append(text.getText()).append(' ');
            }
            System.out.println(line.toString().trim());
        }

        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File(SCREEN).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved to " + file);
    }
}
