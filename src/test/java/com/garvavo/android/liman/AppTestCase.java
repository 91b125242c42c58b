package com.garvavo.android.liman;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Before;

import java.io.IOException;
import java.time.Duration;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts Main as Android does, after the host's part (Host.prepare), and drives it as a user.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
  protected Globals app;
  protected ActivityController<Main> controller;
  protected Main main;

  @Before
  public void prepareHost() throws IOException {
    app = (Globals) RuntimeEnvironment.getApplication();
    Host.prepare(app);
  }

  protected Main startMain() {
    controller = Robolectric.buildActivity(Main.class).setup();
    main = controller.get();
    idle();
    return main;
  }

  protected void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  protected DatabaseHandler db() {
    return DatabaseHandler.getInstance(app);
  }

  /** The screen on show. */
  protected Fragment screen() {
    return main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
  }

  /** Taps an entry of the drawer. */
  protected void drawer(int itemId) {
    NavigationView navigationView = main.findViewById(R.id.nav_view);
    main.onNavigationItemSelected(navigationView.getMenu().findItem(itemId));
    idle();
  }

  /** Text of the snackbar on show, or null. */
  protected String snackbar() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    TextView textView = main.findViewById(R.id.snackbar_text);
    return textView == null ? null : textView.getText().toString();
  }
}
