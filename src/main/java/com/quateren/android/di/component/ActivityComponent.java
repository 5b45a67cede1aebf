/*
 * Declares the Dagger component for four activities: it depends on AppComponent, uses
 * ActivityModule, and each activity calls its own inject method, implemented in
 * DaggerActivityComponent, to receive a presenter.
 */
package com.quateren.android.di.component;

import com.quateren.android.di.ActivityModule;
import com.quateren.android.view.activity.home3.Home3Activity;
import com.quateren.android.view.activity.login.LoginActivity2;
import com.quateren.android.view.activity.mainActivity.MainActivity;
import com.quateren.android.view.activity.splashScreen.SplashScreenActivity2;

import dagger.Component;

@Component(
        dependencies = AppComponent.class,
        modules = {
                ActivityModule.class
        }
)

public interface ActivityComponent {
    void injectSplashScreenActivity2(SplashScreenActivity2 activity);
    void injectLoginActivity2(LoginActivity2 activity);
    void injectMainActivity(MainActivity activity);
    void injectHome3Activity(Home3Activity activity);
}
