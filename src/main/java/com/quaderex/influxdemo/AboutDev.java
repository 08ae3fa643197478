/*
 * Shows an about-developer screen. onCreate sets the layout, configures the action bar, applies a
 * Roboto Light asset font to four text views, and wires three image buttons. Each button opens a
 * URL read from a string resource through an ACTION_VIEW intent. The activity finishes itself in
 * onPause, so leaving it ends it rather than keeping it for a return.
 */
package com.quaderex.influxdemo;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

public class AboutDev extends Activity {

    private ActionBar actionBar;
    private ImageButton gplus;
    private ImageButton twitter;
    private ImageButton facebook;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_dev_two);

        initActionBar();

        // One Typeface instance is created and shared by all four labels below.
        Typeface fontType = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");

        TextView txt1 = findViewById(R.id.devFont);
        txt1.setTypeface(fontType);

        TextView title1 = findViewById(R.id.title1);
        title1.setTypeface(fontType);
        
        TextView title2 = findViewById(R.id.dluccw);
        title2.setTypeface(fontType);
        
        TextView aboutapp = findViewById(R.id.aboutapp);
        aboutapp.setTypeface(fontType);

        gplus = findViewById(R.id.gplus);
        gplus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // The resource string is parsed as a URI and handed to whichever app handles
                // ACTION_VIEW. startActivity throws ActivityNotFoundException if no app can.
                Intent gplusIntent =
                        new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getResources()
                                .getString(R.string.link_gplus)));
                startActivity(gplusIntent);
            }
        });

        twitter = findViewById(R.id.twitter);
        twitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent twitterIntent =
                        new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getResources()
                                .getString(R.string.link_twitter)));
                startActivity(twitterIntent);
            }
        });

        // The button with id dribbble is the one that opens link_facebook.
        facebook = findViewById(R.id.dribbble);
        facebook.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                Intent facebookIntent =
                        new Intent(Intent.ACTION_VIEW).setData(Uri.parse(getResources()
                                .getString(R.string.link_facebook)));
                startActivity(facebookIntent);
            }
        });


    }

    /* Init ActionBar */
    private void initActionBar() {
        // This needs a theme that provides an action bar. getActionBar() returns null otherwise,
        // and the next line would then throw.
        actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Finishing on every pause means that turning off the screen or opening one of the links
        // also closes this screen.
        finish();
    }

}
