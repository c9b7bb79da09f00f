/*
 * Shows or hides a busy overlay inside the activity's current layout. It toggles the lyWait view
 * and puts the message into txtWait.
 */
package com.ixvidex.atick.wait;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvidex.atick.App;
import com.ixvidex.atick.R;

public class Wait {
    /**
     * A null or empty message hides the overlay. Nothing happens if the activity is null or its
     * layout has no lyWait view.
     */
    public static void Show(Activity act, String message)
    {
        if(act == null)
            return;
        RelativeLayout lyWait = act.findViewById(R.id.lyWait);
        if(lyWait == null)
        {
            App.log(act.getLocalClassName() + " +++LY_WAIT is NULL!!!!!!!!!!!!!!!!!!!!!!!!!!");
            return;
        }

        if(message == null || message.isEmpty())
        {
            lyWait.setVisibility(View.GONE);
        }
        else
        {
            // The text view is optional; without it, the overlay still shows without a message.
            TextView txt = act.findViewById(R.id.txtWait);
            if(txt != null)
                txt.setText(message);
            lyWait.setVisibility(View.VISIBLE);
        }
    }

    public static void Hide(Activity act)
    {
        // Passes a null message, which takes the hiding branch.
        Show(act, null);
    }
}
