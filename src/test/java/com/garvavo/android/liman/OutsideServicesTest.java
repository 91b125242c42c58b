/*
 * Robolectric tests of two features that call HTTP services: the product lookup that fills a field
 * of the child row dialog from a scanned barcode, and the Translator screen. Before each test the
 * app's service URLs in Globals are pointed at the local servers, and the main activity is started
 * and taken back to the main list. Lookup tests open the dialog through the first row's context
 * menu, answer the scanner request with a code, and await either the field text or a snackbar.
 * Translator tests open the fragment with arguments, type text and await the result view. Some
 * tests point a Globals URL at a server of their own and then restore it.
 */
package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The UPC lookup of the child row dialog and the translator, each against its stand-in in stubs/,
 * started here on a free port of this machine and stopped at the end.
 */
public class OutsideServicesTest extends AppTestCase {
  @BeforeClass
  public static void startStandIns() throws Exception {
    Host.startStandIns();
  }

  @AfterClass
  public static void stopStandIns() throws Exception {
    Host.stopStandIns();
  }

  @Before
  public void pointAtStandIns() {
    Host.pointAtStandIns();
    startMain();
    // The back press leaves screen() on the main list, which openAddChildItem then casts to
    // ListMain.
    main.onBackPressed();
    idle();
  }

  /* UPC lookup ---------------------------------------------------------------------------------- */

  /** Opens the list from the main list, then "add child row" from the first row's context menu. */
  private List<TextInputEditText> openAddChildItem(String listName) {
    RecyclerView recyclerView = screen().requireView().findViewById(R.id.list);
    AdapterListMain adapter = (AdapterListMain) recyclerView.getAdapter();
    // Opens every row whose name matches; if no row matches, the screen does not change and the
    // ListRowItem cast below fails.
    for (int i = 0; i < adapter.getItemCount(); i++)
      if (adapter.getItem(i).getName().equals(listName))
        ((ListMain) screen()).callList(i);
    idle();
    ((ListRowItem) screen()).showContextMenu(0);
    idle();
    ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0); // add child row (12)
    idle();
    // Fields are gathered in view-tree order, so index 0 and index 1 are the first and second
    // input fields of the dialog's table.
    DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DlgManageChildItem");
    List<TextInputEditText> fields = new ArrayList<>();
    collect(dialog.getDialog().findViewById(R.id.table_layout), fields);
    return fields;
  }

  /**
   * Walks the tree depth-first; an input field is added without descending into it, and any other
   * view group is searched child by child.
   */
  private static void collect(View view, List<TextInputEditText> fields) {
    if (view instanceof TextInputEditText)
      fields.add((TextInputEditText) view);
    else if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
        collect(((ViewGroup) view).getChildAt(i), fields);
  }

  /** Touches the field, taps the scanner and answers the camera's scan with the code. */
  private void scan(TextInputEditText field, String code) {
    // The touch makes this field the target of the scan result: the first lookup test expects
    // field 1 to be filled and field 0 to stay empty.
    field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
    DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DlgManageChildItem");
    dialog.getDialog().findViewById(R.id.iv_scanner).performClick();
    // No scanner runs; the test only checks the action of the intent started for a result and
    // answers that intent itself.
    Intent scanIntent = shadowOf(main).getNextStartedActivityForResult().intent;
    assertEquals("com.google.zxing.client.android.SCAN", scanIntent.getAction());
    // The reply carries the code and its format under the extra keys the scanner result uses.
    Intent data = new Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "EAN_13");
    shadowOf(main).receiveResult(scanIntent, Activity.RESULT_OK, data);
  }

  @Test
  public void scannedCodeBringsTheProductNameIntoTheTouchedField() throws Exception {
    List<TextInputEditText> fields = openAddChildItem("Dictionary Kanaren");
    scan(fields.get(1), "8712100849428");
    await(() -> fields.get(1).length() > 0);
    assertEquals("Whole Milk 1L", fields.get(1).getText().toString());
    assertEquals("", fields.get(0).getText().toString());
  }

  @Test
  public void unknownCodeSaysNoResults() throws Exception {
    List<TextInputEditText> fields = openAddChildItem("Dictionary Kanaren");
    // The service knows no product for this code, so a snackbar reports no results and the field
    // stays empty.
    scan(fields.get(0), "4000000000000");
    await(() -> snackbar() != null);
    assertEquals(app.getString(R.string.lt_no_results), snackbar());
    assertEquals("", fields.get(0).getText().toString());
  }

  @Test
  public void answerWithoutProductLineSaysNoResults() throws Exception {
    // a service that answers with its header line only
    HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", exchange -> {
      // The body is the CSV header line with no product line after it, so the lookup must report
      // no results instead of filling the field.
      byte[] body = "\"productname\",\"imageurl\"\n".getBytes(StandardCharsets.UTF_8);
      // The declared length equals the body length, so the client reads a complete response.
      exchange.sendResponseHeaders(200, body.length);
      exchange.getResponseBody().write(body);
      exchange.close();
    });
    server.start();
    try {
      Globals.URL_UPC = Globals.URL_UPC.replaceFirst("^https?://[^/]+", "http://127.0.0.1:" + server.getAddress().getPort());
      List<TextInputEditText> fields = openAddChildItem("Dictionary Kanaren");
      scan(fields.get(0), "8712100849428");
      await(() -> snackbar() != null);
      assertEquals(app.getString(R.string.lt_no_results), snackbar());
      assertEquals("", fields.get(0).getText().toString());
    } finally {
      server.stop(0);
    }
  }

  /* Translator ---------------------------------------------------------------------------------- */

  private Translator openTranslator(Bundle args) {
    // After idle(), screen() is the Translator that showFragment just opened with these arguments.
    main.showFragment(Translator.class, args);
    idle();
    return (Translator) screen();
  }

  private Translator openTranslatorFromMain() {
    Bundle args = new Bundle();
    args.putBoolean("main", true);
    return openTranslator(args);
  }

  private static TextView view(Translator translator, int id) {
    return translator.requireView().findViewById(id);
  }

  /** Types the text and waits for the stand-in's translation. */
  private String translate(Translator translator, String text) throws InterruptedException {
    // The result view is fetched before the text is set, so the await watches the view that will
    // receive this translation.
    TextView result = view(translator, R.id.tv_result);
    // Setting the text alone starts the request; no button press is needed.
    view(translator, R.id.et_translator).setText(text);
    await(() -> result.length() > 0);
    return result.getText().toString();
  }

  private static String selectedCode(Translator translator, int spinnerId) {
    return ((TLanguage) ((Spinner) translator.requireView().findViewById(spinnerId)).getSelectedItem()).getCode();
  }

  @Test
  public void translatesTextFromSourceToTargetLanguage() throws Exception {
    Translator translator = openTranslatorFromMain();
    // A fresh database starts with English as the source and German as the target.
    assertEquals("en", selectedCode(translator, R.id.spinner_src));
    assertEquals("de", selectedCode(translator, R.id.spinner_tgt));
    InputMethodManager keyboard = app.getSystemService(InputMethodManager.class);
    // The keyboard is shown before translating, and the later assert checks that the translation
    // leaves it visible.
    keyboard.showSoftInput(view(translator, R.id.et_translator), 0);
    assertEquals("Hallo welt, gut morgen", translate(translator, "Hello world, good morning"));
    assertTrue(shadowOf(keyboard).isSoftInputVisible());
    // Slashes and brackets survive around the translated words.
    assertEquals("milch/brot [und] wasser", translate(translator, "milk/bread [and] water"));
  }

  @Test
  public void onlyTheLatestTextIsTranslatedOnScreen() throws Exception {
    Translator translator = openTranslatorFromMain();
    String url = Globals.TRANSLATE_URL;
    // This socket accepts connections but never answers, so a request sent to it stays pending.
    try (ServerSocket slow = new ServerSocket(0)) {
      // the first request waits on a service that has not answered yet
      Globals.TRANSLATE_URL = url.replaceFirst(":\\d+/", ":" + slow.getLocalPort() + "/");
      view(translator, R.id.et_translator).setText("hello");
      // accept blocks until the first request has connected, so that request is surely in flight
      // before the URL is restored.
      Socket first = slow.accept();
      Globals.TRANSLATE_URL = url;
      assertEquals("gut tag", translate(translator, "good day"));
      // Closing the socket makes the first request fail only after the newer translation is
      // already shown.
      first.close();
    } finally {
      Globals.TRANSLATE_URL = url;
    }
    // the first request's failure comes after the newer translation
    for (int i = 0; i < 3000 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
      Thread.sleep(10);
    settle();
    // The older request's failure must not overwrite the newer result.
    assertEquals("gut tag", view(translator, R.id.tv_result).getText().toString());
  }

  @Test
  public void swapExchangesTheLanguagesAndTranslatesBack() throws Exception {
    Translator translator = openTranslatorFromMain();
    assertEquals("gut tag", translate(translator, "gut tag"));
    TextView result = view(translator, R.id.tv_result);
    // The swap exchanges both spinners, translates the shown text back, and stores both languages
    // as preferences.
    translator.requireView().findViewById(R.id.iv_switch_it).performClick();
    await(() -> result.getText().toString().equals("good day"));
    assertEquals("de", selectedCode(translator, R.id.spinner_src));
    assertEquals("en", selectedCode(translator, R.id.spinner_tgt));
    assertEquals("de", db().selectPreference("TRANSLATE_SRC_LANGUAGE"));
    assertEquals("en", db().selectPreference("TRANSLATE_TGT_LANGUAGE"));
  }

  @Test
  public void unsupportedLanguagePairIsRefusedWithoutRequest() throws Exception {
    Translator translator = openTranslatorFromMain();
    translate(translator, "hello");
    Spinner source = translator.requireView().findViewById(R.id.spinner_src);
    // Selects the first entry whose code is "nl"; the pair with the current target has no model.
    for (int i = 0; i < source.getCount(); i++)
      if (((TLanguage) source.getItemAtPosition(i)).getCode().equals("nl"))
        source.setSelection(i);
    idle();
    // The choice is saved even though the pair is unsupported, and the result view shows the
    // unsupported-model message instead of a translation.
    assertEquals("nl", db().selectPreference("TRANSLATE_SRC_LANGUAGE"));
    assertEquals(app.getString(R.string.lt_unsupported_language_model), view(translator, R.id.tv_result).getText().toString());
  }

  @Test
  public void speaksSourceAndResultInTheirLanguages() throws Exception {
    Translator translator = openTranslatorFromMain();
    translate(translator, "good night");
    // Uses the last TextToSpeech instance that was created.
    ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
    translator.requireView().findViewById(R.id.ivSpeech1).performClick();
    assertEquals("good night", tts.getLastSpokenText());
    // Each speech button sets its own side's language before speaking, so the two presses leave
    // different locales.
    assertEquals(Locale.forLanguageTag("en"), tts.getCurrentLanguage());
    translator.requireView().findViewById(R.id.ivSpeech2).performClick();
    assertEquals("gut nacht", tts.getLastSpokenText());
    assertEquals(Locale.forLanguageTag("de"), tts.getCurrentLanguage());
  }

  @Test
  public void selectWritesTheTranslationIntoTheRowItCameFrom() throws Exception {
    TList list = db().selectListWithName("Dictionary Kanaren");
    TRowItem row = db().selectListOfRowItem(list, 0, null).get(0);
    Bundle args = new Bundle();
    // With a row id and a phrase, the screen translates the phrase on opening without any typing.
    args.putInt("rowItemId", row.getId());
    args.putString("phrase", "small house");
    Translator translator = openTranslator(args);
    TextView result = view(translator, R.id.tv_result);
    await(() -> result.getText().toString().equals("klein haus"));
    // Select becomes enabled once a translation has arrived.
    assertTrue(shadowOf(main).getOptionsMenu().findItem(R.id.select).isEnabled());
    translator.onOptionsItemSelected(new RoboMenuItem(R.id.select));
    idle();
    assertFalse(screen() instanceof Translator);
    // Select closes the screen and writes the translation into the first child item of the row it
    // came from.
    assertEquals("klein haus", db().selectRowItem(list, row.getId(), null).getAlItem().get(0).getValue());
  }

  @Test
  public void aFailedTranslationCannotBeSelected() throws Exception {
    // With "es" as the target, the local service answers 404; the result shows a "404: " message
    // and Select stays disabled.
    db().updatePreference("TRANSLATE_TGT_LANGUAGE", "es");
    Bundle args = new Bundle();
    args.putString("phrase", "small house");
    Translator translator = openTranslator(args);
    TextView result = view(translator, R.id.tv_result);
    await(() -> result.length() > 0);
    assertTrue(result.getText().toString().startsWith("404: "));
    assertFalse(shadowOf(main).getOptionsMenu().findItem(R.id.select).isEnabled());
  }
}
