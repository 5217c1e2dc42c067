/*
 * Stand-in for an activity of the ad SDK's plugin package: shows the text it is started with in
 * its container.
 */
package com.sy.adsdk.plugin.entry;

import android.os.Bundle;
import android.widget.TextView;

import com.sy.adsdk.plugin.runtime.PluginActivity;

public class StandInActivity extends PluginActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(getHostActivity());
        text.setText(getIntent().getStringExtra("text"));
        setContentView(text);
    }
}
