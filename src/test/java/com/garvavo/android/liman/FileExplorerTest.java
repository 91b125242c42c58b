/*
 * Drives the file explorer through Main, as a user would, over a folder of four entries written
 * into the app's external directory before each test. The helpers find an entry's row by its
 * adapter position, then click its name or checkbox view. They pick menu items by id and press
 * dialog buttons found by fragment tag, idling the main looper after each step. Tests then check
 * the files on disk, the path and title shown, and the dialogs, intents or screens that follow.
 * Zipping and unzipping finish on another thread, so those tests poll with waitFor.
 */
package com.garvavo.android.liman;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

public class FileExplorerTest extends AppTestCase {
  /**
   * The "fe" folder, set by openFolder; each test calls openFolder before it uses this field.
   */
  private File dir;

  /** Main, a folder "fe" (a.txt, b.png, c.pdf, sub/inner.txt) in the app's files, and the explorer inside it. */
  private void openFolder() throws Exception {
    // only image data decodes to a bitmap, as on a device (FileIO.isImageFile)
    ShadowBitmapFactory.setAllowInvalidImageData(false);
    // Main starts before the files are written; they still appear, because the explorer lists the
    // folder only when the drawer opens it afterwards.
    startMain();
    dir = new File(FileIO.getExternalDir(app), "fe");
    write(new File(dir, "a.txt"), "hello");
    write(new File(dir, "c.pdf"), "%PDF-1.4");
    write(new File(dir, "sub/inner.txt"), "inner");
    // A real 4x4 PNG, so that it decodes as an image while invalid image data is refused; the text
    // and PDF files do not decode.
    ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "b.png"));
    // The explorer opens in the external directory, and tapping "fe" enters the test folder.
    drawer(R.id.file_explorer);
    tapName("fe");
  }

  private static void write(File file, String text) throws Exception {
    // Creates "sub" for sub/inner.txt; the result is ignored, because the folder may already
    // exist.
    file.getParentFile().mkdirs();
    Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
  }

  private RecyclerView list() {
    return screen().requireView().findViewById(R.id.list);
  }

  private int position(String name) {
    // A negative position means the entry is not listed, which row() turns into a failed
    // assertion.
    return ((AdapterFileExplorer) list().getAdapter()).getPosition(name);
  }

  /** The row of an entry; null is the "up" row. */
  private RecyclerView.ViewHolder row(String name) {
    // Position 0 is always the "up" row, so entries start at 1.
    int position = name == null ? 0 : position(name);
    assertTrue(name + " listed", position >= 0);
    // RecyclerView binds only rows in view, and findViewHolderForAdapterPosition returns null for
    // a row that is not bound, so the list scrolls and idles first.
    list().scrollToPosition(position);
    idle();
    return list().findViewHolderForAdapterPosition(position);
  }

  private void tapName(String name) {
    // The click goes to the name view, not the whole row; on a folder it opens that folder.
    row(name).itemView.findViewById(R.id.tv_file_name).performClick();
    idle();
  }

  private void check(String... names) {
    for (String name : names) {
      // Each click toggles the checkbox, so naming an entry that is already checked unchecks it.
      row(name).itemView.findViewById(R.id.cb).performClick();
      idle();
    }
  }

  private void menu(int id) {
    // The fragment's handler is called directly with a fake item, so the menu never has to be
    // inflated or shown.
    screen().onOptionsItemSelected(new RoboMenuItem(id));
    idle();
  }

  private AlertDialog dialog(String tag) {
    return (AlertDialog) ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
  }

  private void ok(String tag) {
    dialog(tag).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    idle();
  }

  private String path() {
    return ((TextView) screen().requireView().findViewById(R.id.tv_path)).getText().toString();
  }

  /** Zipping and unzipping run on a thread and report on the UI thread. */
  private void waitFor(BooleanSupplier done) throws InterruptedException {
    // Up to 500 passes of 10 ms, about five seconds, idling each time so the UI-thread report
    // runs; on timeout it returns quietly and the following assertions fail.
    for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
      Thread.sleep(10);
      idle();
    }
  }

  @Test
  public void browsesIntoAFolderAndUp() throws Exception {
    openFolder();
    assertTrue(screen() instanceof ListFileExplorer);
    assertEquals(dir.getPath(), path());
    // Four entries (sub, a.txt, b.png, c.pdf); the "up" row is not counted.
    assertEquals("Files [4]", main.getSupportActionBar().getTitle().toString());
    // directories first, then files by name
    assertEquals(1, position("sub"));
    assertEquals(2, position("a.txt"));
    // null selects the "up" row, which goes to the parent folder.
    tapName(null);
    assertEquals(FileIO.getExternalDir(app), path());
    assertTrue(position("fe") > 0);
  }

  @Test
  public void createsAFolder() throws Exception {
    openFolder();
    menu(R.id.add);
    ((EditText) dialog("DlgAddDirectory").findViewById(R.id.tiet_name)).setText(" notes ");
    // The name is typed with spaces around it and the folder is created as "notes", so the name is
    // trimmed; folders come first, so it sits at position 1, ahead of "sub".
    ok("DlgAddDirectory");
    assertTrue(new File(dir, "notes").isDirectory());
    assertEquals(1, position("notes"));
  }

  @Test
  public void renamesAndRefusesAnExistingName() throws Exception {
    openFolder();
    check("a.txt");
    menu(R.id.rename);
    EditText name = dialog("DlgRenameFile").findViewById(R.id.tiet_name);
    assertEquals("a.txt", name.getText().toString());
    name.setText("c.pdf");
    ok("DlgRenameFile");
    // A taken name is refused with a snackbar, and a.txt keeps its content.
    assertEquals(app.getString(R.string.lt_file_exists), snackbar());
    assertEquals("hello", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), StandardCharsets.UTF_8));

    // a.txt is still checked after the refusal, so it is renamed again without checking it anew.
    menu(R.id.rename);
    ((EditText) dialog("DlgRenameFile").findViewById(R.id.tiet_name)).setText("d.txt");
    ok("DlgRenameFile");
    assertFalse(new File(dir, "a.txt").exists());
    assertTrue(new File(dir, "d.txt").exists());
    assertTrue(position("d.txt") > 0);
  }

  @Test
  public void deletesCheckedEntriesButNoFullFolder() throws Exception {
    openFolder();
    // "sub" still holds inner.txt, so deleting it fails with the error snackbar while the two
    // files go; the title then counts sub and c.pdf.
    check("a.txt", "b.png", "sub");
    menu(R.id.delete);
    ok("DlgConfirmAction");
    assertFalse(new File(dir, "a.txt").exists());
    assertFalse(new File(dir, "b.png").exists());
    assertTrue(new File(dir, "sub/inner.txt").exists());
    assertEquals(app.getString(R.string.lt_error_file_delete), snackbar());
    assertEquals("Files [2]", main.getSupportActionBar().getTitle().toString());
  }

  @Test
  public void zipsCheckedEntriesAndUnzipsTheArchive() throws Exception {
    openFolder();
    check("a.txt", "sub");
    menu(R.id.zip);
    assertEquals("archive.zip", ((EditText) dialog("DlgCreateZipFile").findViewById(R.id.tiet_name)).getText().toString());
    ok("DlgCreateZipFile");
    // Greater than 0, because 0 is the "up" row and a negative value means the archive is not
    // listed yet.
    waitFor(() -> position("archive.zip") > 0);
    assertTrue(FileIO.isValidZipFile(new File(dir, "archive.zip").getPath()));

    // The originals are removed so that whatever exists afterwards comes from the archive; "sub"
    // is deleted last, because File.delete removes only an empty folder.
    new File(dir, "a.txt").delete();
    new File(dir, "sub/inner.txt").delete();
    new File(dir, "sub").delete();
    check("archive.zip");
    // Unzipping ends by setting a new adapter, so a change in identity shows that it is done.
    RecyclerView.Adapter<?> before = list().getAdapter();
    menu(R.id.unzip);
    waitFor(() -> list().getAdapter() != before);
    assertEquals("hello", new String(Files.readAllBytes(new File(dir, "a.txt").toPath()), StandardCharsets.UTF_8));
    assertTrue(new File(dir, "sub/inner.txt").exists());
  }

  @Test
  public void viewsATextAnImageAndAPdf() throws Exception {
    openFolder();
    check("a.txt");
    menu(R.id.view);
    TextView message = dialog("DlgFileView").findViewById(android.R.id.message);
    // The text view ends each line with the platform line separator.
    assertEquals("hello" + System.lineSeparator(), message.getText().toString());
    dialog("DlgFileView").dismiss();
    idle();

    // The toggle unchecks a.txt and checks c.pdf, so the PDF alone is viewed, through an external
    // ACTION_VIEW activity given a content Uri.
    check("a.txt", "c.pdf");
    menu(R.id.view);
    Intent viewer = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, viewer.getAction());
    assertEquals("application/pdf", viewer.getType());
    assertEquals("com.garvavo.android.liman_lite.FileProvider", viewer.getData().getAuthority());
    assertTrue(viewer.getData().getPath().endsWith("/fe/c.pdf"));

    // c.pdf is unchecked and b.png is checked; an image opens in the app's Attachment screen, with
    // the file's path as its argument.
    check("c.pdf", "b.png");
    menu(R.id.view);
    assertTrue(screen() instanceof Attachment);
    assertEquals(new File(dir, "b.png").getPath(), screen().requireArguments().getString("attachment"));
  }

  @Test
  public void sendsCheckedFiles() throws Exception {
    openFolder();
    check("a.txt", "b.png");
    menu(R.id.send);
    // The ACTION_SEND_MULTIPLE intent is wrapped in a chooser, and its stream extra lists the
    // checked files in list order.
    Intent chooser = shadowOf(main).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
    assertEquals(app.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
    ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
    assertNotNull(files);
    assertEquals(2, files.size());
    assertEquals(Uri.fromFile(new File(dir, "a.txt")).getPath(), files.get(0).getPath());
    assertEquals(Uri.fromFile(new File(dir, "b.png")).getPath(), files.get(1).getPath());
  }
}
