/*
 * Signs pupil 1001 in through StandIn, starts Home3Activity and waits until its "home" fragment is
 * attached. It then selects the Help item on the bottom navigation and checks that the WebView
 * under help_contain was asked to load the help address. Each step waits on a condition because
 * the activity's loads finish asynchronously.
 */
package com.quateren.android.help;

import android.webkit.WebView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.quateren.android.R;
import com.quateren.android.settings.StandIn;
import com.quateren.android.view.activity.home3.Home3Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Help tab of the home screen's bottom navigation shows the help page.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpTabShowsTheHelpPage() {
        StandIn.signIn("1001", "budi1001");
        Home3Activity home = Robolectric.buildActivity(Home3Activity.class).setup().get();
        // home's own loads end by showing the home tab; the parent taps Help on that screen
        StandIn.await("the home tab", () -> home.getSupportFragmentManager().findFragmentByTag("home") != null);
        // The navigation bar is found by a depth-first walk of the whole window, not by id.
        BottomNavigationView navigation = findNavigation(home.getWindow().getDecorView());
        navigation.setSelectedItemId(R.id.action_help);
        StandIn.await("the help page", () -> home.findViewById(R.id.help_contain) != null);
        WebView page = home.findViewById(R.id.help_contain);
        // Robolectric does not render web content, but its shadow records every URL the WebView
        // was asked to load, so the last one is what can be checked.
        assertEquals("https://help.example/", shadowOf(page).getLastLoadedUrl());
    }

    /**
     * Returns the first BottomNavigationView found depth-first in child order, or null if the tree
     * has none. The caller uses the result directly, so a null would surface at setSelectedItemId.
     */
    private static BottomNavigationView findNavigation(android.view.View view) {
        if (view instanceof BottomNavigationView) return (BottomNavigationView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                BottomNavigationView found = findNavigation(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
