/*
 * Shows a single in-feed ad: it reads a serialized Menu from the arguments, loads its image and
 * logs a display event to Google Analytics. If the ad has a content URL, tapping it logs an action
 * event and opens that URL.
 */
package core2.maz.com.core2.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torritra.customLayouts.image.MazImageView;

import core2.maz.com.core2.R;
import core2.maz.com.core2.data.model.Menu;
import core2.maz.com.core2.features.analytics.GoogleAnalyaticHandler;

public class AdFragment extends Fragment {

    private Menu menu;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ad_fragment_layout, container, false);
        // The fragment must be created with a "menu" entry in its arguments, because every later
        // step reads from this Menu.
        menu = (Menu) getArguments().getSerializable("menu");
        final MazImageView imageView = (MazImageView) rootView.findViewById(R.id.adImage);
        imageView.loadImage(menu.getImage());
        GoogleAnalyaticHandler.logEventToGA("Ads", "Display Ad View (in feed)");

        // Only ads with a content URL become tappable; the URL is opened with ACTION_VIEW in
        // whichever app handles it.
        if (menu.getContentUrl() != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    GoogleAnalyaticHandler.logEventToGA("Ads", "Display Ad Action (in feed)");
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(menu.getContentUrl()));
                    startActivity(i);
                }
            });
        }

        return rootView;
    }
}
