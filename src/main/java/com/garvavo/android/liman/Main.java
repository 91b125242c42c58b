/*
 * Hosts the app's single activity: a toolbar and navigation drawer around one fragment container.
 * Every screen change goes through showFragment, which tags each fragment with its class's simple
 * name and pushes it on the back stack only when no fragment with that tag is present. onCreate
 * prepares the database file, stores the shared DatabaseHandler in mDb and runs first-run setup
 * once per app version. onResume then reads alarm extras that onNewIntent keeps current. Errors on
 * these paths go to snackBar, which shows and logs them, while snackBarInfo shows plain notices.
 */
package com.garvavo.android.liman;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Objects;

public class Main extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, Thread.UncaughtExceptionHandler {
    /**
     * Assigned in onCreate after the database file is prepared; the restore branch, onResume and
     * isFirstRun read it.
     */
    private DatabaseHandler mDb;
    private DrawerLayout mDrawerLayout;
    /**
     * Holds the bar most recently shown by snackBar or snackBarInfo. Its OK action dismisses it
     * and sets this back to null, and a newer bar simply replaces the reference.
     */
    private Snackbar mSnackbar;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // super has already popped the top entry; when none is left, the task moves to the
        // background so the fragment container is not left empty.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            this.moveTaskToBack(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_content);
        setSupportActionBar(toolbar);

        // Navigation drawer
        mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        navigationView.getMenu().findItem(R.id.translator).setVisible(false);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        // The drawer is closed before syncState so the toolbar icon is drawn for the closed state.
        mDrawerLayout.closeDrawer(GravityCompat.START);
        toggle.syncState();

        Logger logger = new Logger();

        try {
            // The file is checked before DatabaseHandler.getInstance, and the result is reused
            // below to force first-run setup whenever the file had to be created.
            boolean bDbExists = getDatabasePath(getString(R.string.db_name)).exists();
            FileIO fileIO = new FileIO();
            if (!bDbExists) {
                // Lite package: seed the database through FileIO.loadInitialDb. Any other package
                // first looks for the lite database by rewriting every "_pro" in its own database
                // path to "_lite". If that file exists, it is copied in and the system uninstall
                // screen opens for the lite package; otherwise the initial database is loaded.
                if (this.getPackageName().contains("lite")) {
                    fileIO.loadInitialDb(this);
                } else {
                    String _dbName = getDatabasePath(getString(R.string.db_name)).toString().replace("_pro", "_lite");
                    if (new File(_dbName).exists()) {
                        fileIO.copyLiteDb(this);
                        Intent intent = new Intent(Intent.ACTION_DELETE);
                        intent.setData(Uri.parse("package:com.garvavo.android.liman_lite"));
                        startActivity(intent);
                    } else {
                        fileIO.loadInitialDb(this);
                    }
                }
            }

            // Two-argument overload taking the activity and the application context; the other
            // calls in this file use the single-context form.
            mDb = DatabaseHandler.getInstance(this, this.getApplicationContext());

            // Popup starting page on load
            if (isFirstRun() || (!bDbExists)) {
                // ListMain is pushed first and ListVersionLog on top of it, so Back from the
                // version log lands on the main list. VERSION_NAME is stored last, so if any
                // earlier step throws, isFirstRun stays true and the setup repeats at the next
                // launch.
                showFragment(ListMain.class, null);
                showFragment(ListVersionLog.class, null);
                mDb.importExampleList1FromAssetIfNotExist();
                mDb.importExampleList2FromAssetIfNotExist();

                // Backup and export directories are reset to the external app directory only when
                // the stored backup path does not contain the package name.
                if (!mDb.selectPreference("BACKUP_DIR").contains(this.getPackageName())) {
                    mDb.updatePreference("BACKUP_DIR", FileIO.getExternalDir(this));
                    mDb.updatePreference("EXPORT_DIR", FileIO.getExternalDir(this));
                }

                logger.createInfo(this, getString(R.string.lt_new_version_installed));
                AutoBackupAlarm autoBackupAlarm = new AutoBackupAlarm();
                autoBackupAlarm.start(this);
                logger.createInfo(this, "Auto backup recovered.");
                // The value returned by alarmInit is placed into the recovered-alarms log message.
                logger.createInfo(this, getString(R.string.lt_recovered_future_alarms, mDb.alarmInit()));
                mDb.updatePreference("VERSION_NAME", BuildConfig.VERSION_NAME);
            }

            // The tools entry is shown or hidden according to the database's isToolsAllowed.
            navigationView.getMenu().findItem(R.id.tools).setVisible(mDb.isToolsAllowed());

            if (!Globals.RUNNING)
                Globals.RUNNING = true;

            // Turns on the platform's internal CloseGuard through reflection, since it is not
            // public API; it reports resources that are garbage-collected without being closed. A
            // reflective failure is rethrown and ends in the outer catch below.
            try {
                Class.forName("dalvik.system.CloseGuard")
                        .getMethod("setEnabled", boolean.class)
                        .invoke(null, true);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        } catch (Exception e) {
            // Any exception skips the remaining setup steps and is shown in the error snackbar
            // instead of ending the activity.
            snackBar(e);
        }
    }

    /**
     * For debug purposes: Display backStackEntries
     */
    private void logBackStackEntries(Logger logger) {
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            // Entries pushed by showFragment are named with their tag; requireNonNull throws on an
            // unnamed entry.
            String s = i + " " + Objects.requireNonNull(getSupportFragmentManager().getBackStackEntryAt(i).getName());
            logger.createInfo(this, s);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        try {
            int id = menuItem.getItemId();
            if (id == R.id.backup) {
                DatabaseHandler db = DatabaseHandler.getInstance(getApplicationContext());
                FileIO fileIO = new FileIO();
                // The backup directory is created first, then FileIO.backup writes into that same
                // BACKUP_DIR path.
                fileIO.createDirOnSDCard(getApplicationContext(), db.selectPreference("BACKUP_DIR"));
                fileIO.backup(getApplicationContext(), db.selectPreference("BACKUP_DIR"));
                snackBarInfo(getString(R.string.lt_db_backup_completed));
            } else if (id == R.id.calculator) {
                showFragment(Calculator.class, null);
            } else if (id == R.id.file_explorer) {
                Bundle args = new Bundle();
                args.putString("directory", FileIO.getExternalDir(this));
                showFragment(ListFileExplorer.class, args);
            } else if (id == R.id.home) {
                // Pops every entry synchronously, so the main list is then shown on an empty back
                // stack.
                while (getSupportFragmentManager().getBackStackEntryCount() > 0)
                    getSupportFragmentManager().popBackStackImmediate();
                showFragment(ListMain.class, null);
            } else if (id == R.id.logger) {
                Bundle args = new Bundle();
                args.putBoolean("value1", false);
                showFragment(ListLogger.class, args);
            } else if (id == R.id.preferences) {
                showFragment(Preference.class, null);
            } else if (id == R.id.restore) {
                boolean bGoAhead = false;
                String backupDir = mDb.selectPreference("BACKUP_DIR");
                // The ".cpr" file is preferred, with the plain database name as fallback.
                // File.lastModified returns 0 for a missing file, so 0 is read as "not there".
                File file = new File(backupDir + File.separator + getString(R.string.db_name) + ".cpr");
                if (file.lastModified() == 0) {	// file does not exist
                    file = new File(backupDir + File.separator + getString(R.string.db_name));
                    if (file.lastModified() == 0) {	// file does not exist
                        snackBarInfo(getString(R.string.lt_db_restore_no_backup));
                    } else {
                        bGoAhead = true;
                    }
                } else bGoAhead = true;
                // The chosen file's canonical path and modification time go to DlgConfirmRestore;
                // nothing is restored in this method.
                if (bGoAhead) {
                    Date date = new Date(file.lastModified());
                    Bundle args = new Bundle();
                    args.putString("filename", file.getCanonicalPath());
                    args.putString("date", date.toString());
                    DlgConfirmRestore dialog = new DlgConfirmRestore();
                    dialog.setArguments(args);
                    dialog.show(getSupportFragmentManager(), "DlgConfirmRestore");
                }
            } else if (id == R.id.tools) {
                showFragment(Tools.class, null);
            } else if (id == R.id.translator) {
                Bundle args = new Bundle();
                args.putBoolean("main", true);
                showFragment(Translator.class, args);
            } else if (id == R.id.version_log) {
                showFragment(ListVersionLog.class, null);
            }

            // Runs after every branch, including the no-backup notice, and the title follows the
            // tapped item. Returning true marks the item as handled even after an error.
            mDrawerLayout.closeDrawer(GravityCompat.START);
            this.setTitle(Objects.requireNonNull(menuItem.getTitle()).toString());
        } catch (Exception e) {
            snackBar(e);
        }
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets the following onResume read the new extras, such as an
        // alarm's origin.
        setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Guarantees the main list whenever the activity resumes with nothing on the back stack.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0)
            showFragment(ListMain.class, null);

        MainViewModel mainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        String _origin = getIntent().getStringExtra("origin");

        if (_origin != null) {
            // Alarm launch: the view model is filled from the intent, the row item list is shown,
            // and the row item dialog opens in edit mode on top. A missing int extra reads as 0,
            // and the category is looked up by the row item id.
            if (_origin.equals("BroadcastReceiverAlarm")) {
                mainViewModel.setCategory(mDb.selectCategoryByRowId(getIntent().getIntExtra("rowItemId", 0)));
                mainViewModel.setListId(getIntent().getIntExtra("listId", 0));
                mainViewModel.setPassword(getIntent().getStringExtra("password"));
                mainViewModel.setRowItemId(getIntent().getIntExtra("rowItemId", 0));

                showFragment(ListRowItem.class, null);

                Bundle b = new Bundle();
                b.putString("requestKey", "ListRowItem");
                b.putInt("action", Globals.EDIT_ROWITEM);
                DlgManageRowItem dlgManageRowItem = new DlgManageRowItem();
                dlgManageRowItem.setArguments(b);
                dlgManageRowItem.show(getSupportFragmentManager(), "DlgManageRowItem");

                // Removing the origin keeps later resumes of the same intent from reopening the
                // dialog.
                getIntent().removeExtra("origin");
            }
        }
    }

    public void callLogCatLogger(boolean bLogCat) {
        // Any ListLogger found by tag is removed before a new one is shown with value1 set to the
        // flag; the drawer's logger entry passes false.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("ListLogger");
        if (fragment != null)
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();

        Bundle args = new Bundle();
        args.putBoolean("value1", bLogCat);
        showFragment(ListLogger.class, args);
    }

    private boolean isFirstRun() {
        // Any stored value other than this exact string counts as a first run; the setup in
        // onCreate stores it, so it runs once per version.
        return !mDb.selectPreference("VERSION_NAME").equals(BuildConfig.VERSION_NAME);
    }

    /**
     * Replaces fragment container with given argument.
     *
     * @param args bundle
     */
    public void showFragment(Class<?> cls, Bundle args) {
        try {
            // For example, tapping Calculator twice: the first call finds no "Calculator" tag and
            // pushes an entry. The second finds the shown instance and replaces it without a new
            // entry, so a single Back leaves the calculator.
            String _tag = cls.getSimpleName();
            // newInstance needs a public no-argument constructor; any failure here is caught and
            // shown via snackBar.
            Fragment fragment = (Fragment) cls.newInstance();
            fragment.setArguments(args);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_content, fragment, _tag);
            Logger logger = new Logger();

            if (getSupportFragmentManager().findFragmentByTag(_tag) == null) {
                fragmentTransaction.addToBackStack(_tag);
                logger.createInfo(this, "showFragment(): " + _tag + " added to backstack");
            } else
                logger.createInfo(this, "showFragment(): " + _tag + " not added to backstack");
            fragmentTransaction.commit();
        } catch (Exception e) {
            snackBar(e);
        }
    }

    public void snackBar(Exception e) {
        try {
            Globals.play(this, "mp3/warning.mp3");
            final int padding = (int) getResources().getDimension(R.dimen.padding);

            String _msg;
            // The message falls back from getMessage to toString and then to the full stack trace,
            // so the bar gets some text.
            _msg = e.getMessage();
            if (_msg == null) {
                _msg = e.toString();
                if (_msg.length() == 0) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    _msg = sw.toString();
                }
            }

            // LENGTH_INDEFINITE keeps the bar up until OK is tapped or another bar replaces it.
            mSnackbar = Snackbar.make(findViewById(R.id.fragment_content), _msg, Snackbar.LENGTH_INDEFINITE);
            View view = mSnackbar.getView();
            view.setPadding(padding, padding, padding, padding);
            view.setBackgroundColor(Color.CYAN);
            TextView textView = view.findViewById(R.id.snackbar_text);
            textView.setSingleLine(false);
            textView.setTextColor(Color.BLACK);
            mSnackbar.setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSnackbar != null) {
                        mSnackbar.dismiss();
                        mSnackbar = null;
                    }
                }
            });
            mSnackbar.show();
            // The error is logged after the bar is shown. Failures in this method go only to
            // Logcat, so reporting an error never calls snackBar again.
            new Logger().createError(getApplicationContext(), e, false);
        } catch (Exception e1) {
            e1.printStackTrace();
            Log.e(Main.class.getSimpleName(), e1.toString());
        }
    }

    public void snackBarInfo(String _msg) {
        try {
            Globals.play(this, "mp3/info.mp3");
            final int padding = (int) getResources().getDimension(R.dimen.padding);

            mSnackbar = Snackbar.make(findViewById(R.id.fragment_content), _msg, Snackbar.LENGTH_INDEFINITE);
            View view = mSnackbar.getView();
            view.setPadding(padding, padding, padding, padding);
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.light_blue));
            TextView textView = view.findViewById(R.id.snackbar_text);
            textView.setSingleLine(false);
            textView.setTextColor(Color.BLACK);
            mSnackbar.show();
            mSnackbar.setAction(getString(R.string.bt_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSnackbar != null) {
                        mSnackbar.dismiss();
                        mSnackbar = null;
                    }
                }
            });
            // Any dismissal, not just OK, clears the reference, unless a newer bar has replaced it.
            mSnackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    if (mSnackbar == snackbar) {
                        mSnackbar.dismiss();
                        mSnackbar = null;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(Main.class.getSimpleName(), e.toString());
        }
    }

    @Override
    public void uncaughtException(@NonNull Thread t, @NonNull Throwable throwable) {
        // snackBar takes an Exception, so the Throwable is wrapped. The wrapper's message is the
        // cause's toString, so the message is never null here.
        Exception e = new Exception(throwable);
        snackBar(e);
    }
}
