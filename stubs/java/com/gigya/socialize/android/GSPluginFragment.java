// Stand-in for the Gigya SDK's GSPluginFragment (not served by any registry here): an empty support Fragment; with no Gigya service the plugin reports onError once its view is created.
package com.gigya.socialize.android;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.event.GSPluginListener;

public class GSPluginFragment extends Fragment {
    private GSPluginListener pluginListener;

    public static GSPluginFragment newInstance(String plugin, GSObject params) {
        GSPluginFragment fragment = new GSPluginFragment();
        Bundle args = new Bundle();
        args.putString("plugin", plugin);
        args.putString("params", params != null ? params.toString() : null);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPluginListener(GSPluginListener pluginListener) {
        this.pluginListener = pluginListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns an empty layout and never reads the plugin or params arguments, unlike the Gigya
        // SDK fragment, which renders the named plugin.
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.post(() -> {
            if (pluginListener != null && isAdded()) {
                GSObject event = new GSObject();
                event.put("eventName", "error");
                event.put("errorCode", String.valueOf(GSAPI.ERROR_NO_SERVICE));
                event.put("errorMessage", GSAPI.NO_SERVICE);
                pluginListener.onError(this, event);
            }
        });
    }
}
