package com.ixteria.dur_novvot_agent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;

/**
 * The app's start here, with Robolectric as its host: no test, and out of the test run (see the
 * README). It starts the stub company server with stubs/malumot.txt, opens MainActivity and
 * prints what the main menu shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Ishga {

    @Test
    public void ishga() throws Exception {
        Yordamchi.server(Path.of("stubs/malumot.txt"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("Server: " + Splash.server_url());
        ViewGroup menyu = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
        for (int i = 0; i < menyu.getChildCount(); i++)
            if (menyu.getChildAt(i) instanceof TextView && menyu.getChildAt(i).getVisibility() == View.VISIBLE)
                System.out.println(menyu.getChildAt(i).getClass().getSimpleName() + ": " + ((TextView) menyu.getChildAt(i)).getText());
        Yordamchi.serverniTochtatish();
    }
}
