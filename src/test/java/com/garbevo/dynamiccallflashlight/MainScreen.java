package com.garbevo.dynamiccallflashlight;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command (not in the default test run): starts MainActivity in Robolectric,
 * the app's host here, and prints each control of the main screen with its stored value.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreen {

    @Test
    public void show() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // All controls are expected as children of appswitch's parent.
        ViewGroup controls = (ViewGroup) activity.findViewById(R.id.appswitch).getParent();
        String label = "";
        for (int i = 0; i < controls.getChildCount(); i++) {
            View control = controls.getChildAt(i);
            // Order matters here: Switch and Button are both TextViews, so they must be tested
            // before TextView.
            if (control instanceof Switch) {
                System.out.println(((Switch) control).getText() + ": " + (((Switch) control).isChecked() ? "on" : "off"));
            } else if (control instanceof Button) {
                System.out.println("[" + ((Button) control).getText() + "]");
            } else if (control instanceof TextView) {
                // A TextView's text labels the SeekBars after it, up to the next TextView.
                label = ((TextView) control).getText().toString();
            } else if (control instanceof SeekBar) {
                System.out.println(label + ": " + ((SeekBar) control).getProgress() + " of " + ((SeekBar) control).getMax());
            }
        }
    }
}
