package com.melnorex.ramcleaner.smartoolstreeqa;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on its host, Robolectric (the README's start command); not a test, so Surefire's
 * default includes leave it out. Taps each button in turn and prints the status once that job is done.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView status = activity.findViewById(R.id.status);
        for (int button : new int[]{R.id.boost_ram, R.id.clean_junk, R.id.scan_device, R.id.scan_files, R.id.check_wifi_speed}) {
            status.setText("");
            activity.findViewById(button).performClick();
            ScanRulesTest.idleUntil(() -> status.getText().toString()
                    .matches("(?s).*(Done|USB debugging|Harmful files|No harmful files|Bit rate|Error).*"));
            System.out.println(status.getText() + "\n");
        }
    }
}
