/*
 * Login screen: it collects a school code, a student number and a password, fetches the Firebase
 * messaging device token, and hands the normalised values to LoginPresenter. The presenter calls
 * back through the LoginView methods to swap form and progress bar, show messages or open home.
 * setupView wires everything in a fixed order: inject the presenter, attach this view, bind the
 * widgets, then read the intent and set the listeners. The addMemberKey extra changes back
 * navigation. Without it the task goes to the background; with it the screen restores the active
 * account's base URL and returns RESULT_OK.
 */
package com.quateren.android.view.activity.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.pixplicity.easyprefs.library.Prefs;
import com.quateren.android.EduPongoApplication;
import com.quateren.android.R;
import com.quateren.android.di.component.DaggerActivityComponent;
import com.quateren.android.di.ActivityModule;
import com.quateren.android.model.ModelResponLogin;
import com.quateren.android.model.local.LocalSiswa;
import com.quateren.android.service.PreferenceKeys;
import com.quateren.android.view.activity.home3.Home3Activity;
import com.quateren.android.view.base.BaseActivity;
import com.quateren.android.view.widget.LogoutDialog;
import com.quateren.android.view.widget.EduHelper;

import javax.inject.Inject;

public class LoginActivity2 extends BaseActivity implements LoginView {
  // ui components
  CoordinatorLayout mainLayout;
  EditText nisInput;
  EditText passwordInput;
  EditText schoolCodeInput;
  Button signInButton;
  RelativeLayout contentLayout;
  ProgressBar progressBar;
  /**
   * True only when the addMemberKey extra equals "ok". It decides what back does and is passed on
   * to submitLogin.
   */
  boolean hasOkExtra=false;

  // presenter
  @Inject LoginPresenter presenter;
  /**
   * Starts true because the field shows masked text, and flips on each tap of the right-edge icon
   * together with the transformation and the icon.
   */
  boolean passwordHidden=true;

  /**
   * Builds the activity component from the application-wide component and injects the presenter
   * field; it has to run before attachPresenter, which dereferences presenter.
   */
  public void injectDependencies() {
    DaggerActivityComponent.builder()
        .appComponent(EduPongoApplication.getAppComponent())
        .activityModule(new ActivityModule(this))
        .build()
        .injectLoginActivity2(this);
  }

  /**
   * Looks up every widget the listeners and view callbacks use later, so it must run before
   * readIntent wires the listeners; focus starts on the school code field.
   */
  private void bindViews() {
    mainLayout = (CoordinatorLayout) findViewById(R.id.mainlayout);
    nisInput = (EditText) findViewById(R.id.login_nis);
    passwordInput = (EditText) findViewById(R.id.login_password);
    schoolCodeInput = (EditText) findViewById(R.id.login_usernamesekolah);
    schoolCodeInput.requestFocus();
    signInButton = (Button) findViewById(R.id.email_sign_in_button);
    contentLayout = (RelativeLayout) findViewById(R.id.login_konten_utama);
    progressBar = (ProgressBar) findViewById(R.id.login_progress);
    // A stored languageKey value of 1 selects the _eng resources. Any other value, including the
    // default 0, selects the others.
    schoolCodeInput.setHint(Prefs.getInt(PreferenceKeys.languageKey, 0)==1?R.string.kode_sekolah_eng:R.string.kode_sekolah);
    passwordInput.setHint(Prefs.getInt(PreferenceKeys.languageKey, 0)==1?R.string.kata_sandi_eng:R.string.kata_sandi);
    signInButton.setText(Prefs.getInt(PreferenceKeys.languageKey, 0)==1?R.string.masuk_eng:R.string.masuk);
  }

  private void readIntent() {
    // The null check comes first so a missing extra yields false rather than a call on null; only
    // the exact value "ok" sets the flag.
    if(getIntent().getStringExtra(PreferenceKeys.addMemberKey)!=null&&getIntent().getStringExtra(PreferenceKeys.addMemberKey).equals("ok")){
      hasOkExtra=true;
    }else hasOkExtra=false;
    // Listeners are attached here, after bindViews, because they capture signInButton and
    // passwordInput.
    setupListeners();
  }

  @SuppressLint("ClickableViewAccessibility")
  private void setupListeners() {
    signInButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onSignInClicked();
      }
    });
    // Tapping the drawable at the right edge toggles password visibility
    passwordInput.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if( event.getAction()==MotionEvent.ACTION_UP){
          // Only a release whose raw x reaches the strip taken by the right padding and drawable
          // counts as an icon tap; touches elsewhere fall through unchanged.
          if(event.getRawX()>=(passwordInput.getRight() - passwordInput.getTotalPaddingRight())){
            if(passwordHidden){
              // A null transformation shows the password as plain text, and the icon switches to
              // ic_visibility_off.
              passwordInput.setTransformationMethod(null);
              passwordInput.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_visibility_off,0);
              passwordHidden=false;
              // Returning false leaves the event unconsumed, so the EditText still handles the
              // touch itself.
              return false;

            }
            else if(!passwordHidden){
              passwordInput.setTransformationMethod(new PasswordTransformationMethod());
              passwordInput.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.ic_visibility,0);
              passwordHidden=true;
              return false;
            }

          }
        }
        return false;
      }
    });
  }

  /**
   * Invoked by the sign-in button; all validation happens later in the presenter, once the token
   * has arrived.
   */
  public void onSignInClicked() {
    loginWithDeviceToken();
  }

  /**
   * Detaching after super nulls the presenter's view and disposes its pending requests, so no
   * callback reaches this destroyed screen.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    detachPresenter();
  }

  /**
   * Routes back to onBackPressed and returns true for every key code, so each key event is
   * reported as handled here.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK: {
        onBackPressed();
        break;
      }
      default: {
        break;
      }
    }
    return true;
  }

  /**
   * Must precede any presenter request, because attachView creates the disposable container that
   * every request is added to.
   */
  public void attachPresenter() {
    presenter.attachView(this);
  }

  public void detachPresenter() {
    presenter.detachView();
  }

  /**
   * showContent and showProgress toggle the same two views in opposite directions, so only one of
   * the form and the spinner is visible at a time.
   */
  @Override
  public void showContent() {
    contentLayout.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.GONE);
  }

  @Override
  public void showProgress() {
    contentLayout.setVisibility(View.GONE);
    progressBar.setVisibility(View.VISIBLE);
  }

  /**
   * Without the extra the task moves to the background instead of finishing. With the extra, the
   * active account's stored base URL is written back before returning RESULT_OK with the launching
   * intent.
   */
  @Override
  public void onBackPressed() {
    if(!hasOkExtra){
      moveTaskToBack(true);
    }
    else{
      // The stored value is a full URL that already contains the API host suffix, so setBaseUrl
      // saves it as it is, replacing any URL a login attempt on this screen wrote.
      presenter.setBaseUrl(LocalSiswa.findByaktif("on").getBaseurl());
      Intent intent = getIntent();
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      setResult(Activity.RESULT_OK, intent);
      finish();
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_login;
  }

  /**
   * Order matters: injection before attach, attach before any request, and widgets before
   * listeners.
   */
  @Override
  protected void setupView(Bundle savedInstanceState) {
    injectDependencies();
    attachPresenter();
    bindViews();
    readIntent();
  }

  /**
   * Starts the home screen without finishing this one.
   */
  @Override
  public void navigateToHome() {
    startActivity(new Intent(this, Home3Activity.class));
  }

  /**
   * Runs asynchronously: nothing is submitted until the token task completes, and the form fields
   * are read at that moment, not at the click.
   */
  public void loginWithDeviceToken(){

    // Fetch the FCM device token, then submit the login form with it.

    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
      @Override
      public void onComplete(Task<String> task) {
        // Without a token (offline, or no play services) there is nothing to sign in with.
        if (!task.isSuccessful()) {
          showNetworkError();
          return;
        }
        String deviceToken= task.getResult();
        // The token is stored through ModelResponLogin before the presenter receives it.
        ModelResponLogin.setDeviceId(LoginActivity2.this,deviceToken);
        // Inputs are normalised first. The school code is trimmed, lower-cased and stripped of
        // anything outside a-z, 0-9 and hyphen, so " My School-1 " becomes "myschool-1". The
        // student number and the password only lose spaces, so "12 34" becomes "1234".
        presenter.submitLogin(
            schoolCodeInput.getText().toString().trim().toLowerCase().replaceAll("[^a-z0-9-]",""),
            nisInput.getText().toString().trim().replace(" ",""),
            passwordInput.getText().toString().trim().replace(" ",""),hasOkExtra,deviceToken);
      }
    });

  }
  @Override
  public void showWrongCredentials() {

   // Same languageKey rule as the hints: 1 gives English.
   EduHelper.getInstance().showSnackbar(mainLayout,Prefs.getInt(PreferenceKeys.languageKey, 0)==1?"User Id/Password is wrong":"User Id/Kata sandi salah").show();
  }

  /**
   * Shows one fixed message, without the languageKey check the other messages use.
   */
  @Override
  public void showNetworkError() {
    EduHelper.getInstance().makeToast(this,"Mohon periksa jaringan internet anda").show();
  }
  /**
   * The dialog cannot be dismissed by back or outside taps; confirming opens a store page through
   * an ACTION_VIEW intent.
   */
  @Override
  public void showUpdateDialog() {
    LogoutDialog dialog= new LogoutDialog(this,"service","");
    dialog.setCancelable(false);
    dialog.show();

    dialog.setConfirmListener(new LogoutDialog.ConfirmListener() {
      @Override
      public void onConfirm(String from) {
        startActivity(
            new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=in")));
      }
    });
  }


  /**
   * Generic failure message, which the presenter shows after timeouts have used up their retries.
   */
  @Override
  public void showError() {
    EduHelper.getInstance().showSnackbar(mainLayout,Prefs.getInt(PreferenceKeys.languageKey, 0)==1?"There is an error":"Terjadi Kesalahan").show();
  }
}
