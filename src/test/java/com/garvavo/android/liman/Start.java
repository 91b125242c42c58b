package com.garvavo.android.liman;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app: Main as Android starts it, under Robolectric, which stands in for the device here.
 * The outside services run as their stand-ins (stubs/) on this machine. Prints the title and the
 * texts on screen, and writes a picture of the screen to target/screen.png.
 * Run with: mvn -q test -Dtest=Start
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestCase {

  @Test
  public void start() throws Exception {
    Host.startStandIns();
    Host.pointAtStandIns();
    try {
      show();
    } finally {
      Host.stopStandIns();
    }
  }

  private void show() throws Exception {
    startMain();
    System.out.println("== " + main.getSupportActionBar().getTitle());
    print(main.findViewById(R.id.fragment_content));
    View decor = main.getWindow().getDecorView();
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    try (OutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  private static void print(View view) {
    if (view.getVisibility() != View.VISIBLE)
      return;
    if (view instanceof TextView && ((TextView) view).getText().length() > 0)
      System.out.println(((TextView) view).getText());
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        print(((ViewGroup) view).getChildAt(i));
  }
}
