/*
 * Hosts the main menu in R.id.container and supplies the agent id from resources to the rest of
 * the app.
 */
package com.ixteria.dur_novvot_agent;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ixteria.dur_novvot_agent.MainMenuWindow.MainMenuFragment;

/**
 * The launcher: shows the main menu.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only on first creation: after a recreation the fragment manager restores the menu
        // itself, and adding it again would stack a second one.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container, new MainMenuFragment()).commit();
    }

    /**
     * The agent's id, shipped in res as agent_id.
     */
    public static String getAgentid(Context context) {
        return context.getString(R.string.agent_id);
    }
}
