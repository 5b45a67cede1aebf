/*
 * Implements ActivityComponent. Each public inject method forwards to a private helper that builds
 * a new presenter with its no-argument constructor and passes it, with the activity, to that
 * activity's members-injector class. Instances come only from the nested builder, which insists on
 * both an ActivityModule and an AppComponent. As presenters are made per call, each injection
 * gives a new presenter and none is shared between activities or calls.
 */
package com.quateren.android.di.component;

import com.quateren.android.di.ActivityModule;
import com.quateren.android.view.activity.home3.Home3Activity;
import com.quateren.android.view.activity.home3.Home3Activity_MembersInjector;
import com.quateren.android.view.activity.home3.HomePresenter;
import com.quateren.android.view.activity.login.LoginActivity2;
import com.quateren.android.view.activity.login.LoginActivity2_MembersInjector;
import com.quateren.android.view.activity.login.LoginPresenter;
import com.quateren.android.view.activity.mainActivity.MainActivity;
import com.quateren.android.view.activity.mainActivity.MainActivityMembersInjector;
import com.quateren.android.view.activity.mainActivity.MainPresenter;
import com.quateren.android.view.activity.splashScreen.SplashPresenter;
import com.quateren.android.view.activity.splashScreen.SplashScreenActivity2;
import com.quateren.android.view.activity.splashScreen.SplashScreenActivity2MembersInjector;

import dagger.internal.Preconditions;

public final class DaggerActivityComponent implements ActivityComponent {
  private final ActivityModule activityModule;

  private final DaggerActivityComponent self = this;

  /**
   * Private, so the only way in is ActivityComponentBuilder.build, after its checks pass.
   */
  private DaggerActivityComponent(ActivityModule activityModuleParam,AppComponent appComponent) {

    this.activityModule = activityModuleParam;

  }

  public static ActivityComponentBuilder builder() {
    return new ActivityComponentBuilder();
  }

  private SplashScreenActivity2 injectSplashScreenActivityMembers(SplashScreenActivity2 instance) {
    SplashScreenActivity2MembersInjector.injectPresenter(instance, new SplashPresenter());
    return instance;
  }

  private LoginActivity2 injectLoginActivityMembers(LoginActivity2 instance) {
    LoginActivity2_MembersInjector.injectPresenter(instance, new LoginPresenter());
    return instance;
  }

  private MainActivity injectMainActivityMembers(MainActivity instance) {
    // MainActivity's injector class is MainActivityMembersInjector, without the underscore that
    // the home3 and login injectors use.
    MainActivityMembersInjector.injectPresenter(instance, new MainPresenter());
    return instance;
  }

  private Home3Activity injectHome3Members(Home3Activity instance) {
    // This HomePresenter is the imported home3 one; DaggerFeatureComponent uses the home package's
    // HomePresenter for HomeFragment.
    Home3Activity_MembersInjector.injectPresenter(instance, new HomePresenter());
    return instance;
  }

  @Override
  public void injectSplashScreenActivity2(SplashScreenActivity2 activity) {
    injectSplashScreenActivityMembers(activity);
  }

  @Override
  public void injectLoginActivity2(LoginActivity2 activity) {
    injectLoginActivityMembers(activity);
  }

  @Override
  public void injectMainActivity(MainActivity activity) {
    injectMainActivityMembers(activity);
  }

  @Override
  public void injectHome3Activity(Home3Activity activity) {
    injectHome3Members(activity);
  }

  public static final class ActivityComponentBuilder {
    private ActivityModule activityModule;

    private AppComponent appComponent;

    private ActivityComponentBuilder() {
    }

    public ActivityComponentBuilder activityModule(ActivityModule activityModule) {
      // checkNotNull throws NullPointerException on null, so a builder never holds a null module
      // or component.
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public ActivityComponentBuilder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }

    public ActivityComponent build() {
      // checkBuilderRequirement throws IllegalStateException when a setter was never called, so
      // both activityModule(...) and appComponent(...) must come before build.
      Preconditions.checkBuilderRequirement(activityModule, ActivityModule.class);
      Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
      return new DaggerActivityComponent(activityModule,appComponent);
    }
  }
}
