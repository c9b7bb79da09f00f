/*
 * Holds process-wide state for the app and offers static helpers for logging, sharing files and
 * copying text. onCreate must run first: it loads the default preferences, reads the first-run and
 * debug flags, installs itself as the default uncaught exception handler, builds the Room database
 * and sets the night mode, all kept in static fields that the helpers read. log writes to logcat
 * in debug builds and appends timestamped lines to a cache-directory file. ShareLog, ShareCsv and
 * SharePNG each write or locate a cache file, wrap it in a content URI and open a send chooser,
 * catching and logging their own failures.
 */
package com.ixvidex.atick;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.room.Room;

import com.ixvidex.atick.device.db.ATickDatabase;
import com.ixvidex.atick.tools.MyFileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class App extends Application implements Thread.UncaughtExceptionHandler {

    /**
     * Assigned in onCreate; getApp and the path helpers read it, so they return null or fail
     * before the Application is created.
     */
    public static App instance;
    /**
     * Built once per process in onCreate and handed out through getDb.
     */
    private static ATickDatabase db;
    private static SharedPreferences pref;

    /**
     * True when the installed package carries the debuggable flag; it gates logcat output in log.
     */
    public static boolean isDebug ; //if debug apk
    /**
     * Read from the preferences at startup with a default of true, so a fresh install logs to file
     * even when file logging is off.
     */
    static boolean isFirstRun ;

    /**
     * Shared by both branches of Now, so a change here alters every log and share timestamp.
     */
    static String formatTime = "yyyy-MM-dd HH:mm:ss.SS";
    /**
     * The pattern uses "HH" (hour 0 to 23) and "SS" (two fractional digits). For example, a
     * quarter past midnight prints as "00:15:00.12".
     */
    static SimpleDateFormat formatTimeLegacy = new SimpleDateFormat(formatTime);
    static Calendar dateTime = new GregorianCalendar();
    // The handler that was the default before this app's, which every uncaught exception reaches
    // after it is logged.
    private Thread.UncaughtExceptionHandler defaultHandler;


    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before anything calls log, since log reads the preferences through getPref.
        pref = PreferenceManager.getDefaultSharedPreferences(this);
        isFirstRun = pref.getBoolean("is_first_run", true);
        // This handler logs the throwable and then passes it on to the previous default handler,
        // so the failure is recorded in the log file and still ends the app as usual.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        // Masks the debuggable bit out of the flags; any nonzero result means a debug build.
        isDebug = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        instance = this;

        db = Room.databaseBuilder(this, ATickDatabase.class, "aTickDatabase").build();
        // Dark mode is the default: only an explicit false for opt_theme_dark selects light mode.
        AppCompatDelegate.setDefaultNightMode(pref.getBoolean("opt_theme_dark", true)?AppCompatDelegate.MODE_NIGHT_YES:AppCompatDelegate.MODE_NIGHT_NO);
    }

    public static App getApp(){ return instance; }
    public ATickDatabase getDb() { return db; }
    public static SharedPreferences getPref() { return pref; }

    /**
     * Every message goes to logcat on debug builds; file output is separate and depends on the
     * preferences.
     */
    public static void log(String mess){

        if (isDebug){ Log.i("atick", mess);}
        // Skips the file only when file logging is off and this is not the first run. For example,
        // with opt_is_log false and is_first_run unset, isFirstRun is true and the line is still
        // written.
        if (!(getPref().getBoolean("opt_is_log", false)) && !isFirstRun) return;
        logWrite(mess);
    }

    /**
     * All three paths sit in the app's cache directory, so the files are reached by other apps
     * only through content URIs.
     */
    static String logFilePath(){
        return getApp().getBaseContext().getCacheDir().toString()+"/atick.log";
    }

    static String csvFilePath(){
        return getApp().getBaseContext().getCacheDir().toString()+"/data_import.csv";
    }

    static String pngFilePath(){
        return getApp().getBaseContext().getCacheDir().toString() + "/data_import.png";
    }
    public static String Now() {
        // On API 26 and above, java.time formats the same pattern. Older devices fall back to a
        // shared SimpleDateFormat, which is not thread-safe, so threads logging at once take turns.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O ) {
            LocalDateTime now = LocalDateTime.now();
            DateTimeFormatter fmt = DateTimeFormatter.ofPattern(formatTime);
            return now.format(fmt);
        }else{
            synchronized (formatTimeLegacy) { return (formatTimeLegacy.format(new Date())); }
        }
    }
    static void logWrite(String mess){

        // Each entry is one line: timestamp, a space, the message, then CRLF.
        String content =  Now()+" "+mess+"\r\n";
        // The log file is opened in append mode, so entries build up until DeleteLogIfNeed
        // removes the file. It is closed whether or not the write succeeds.
        try (FileWriter fw = new FileWriter(logFilePath(),true)) {
            fw.write(content);
            fw.flush();

        } catch (IOException e) {
            // Write failures go to logcat only; calling log here would lead back into logWrite.
            Log.i("atick", "**** logWrite ERROR:"+e.toString());
        }
    }

    /**
     * Shares the log file even if it was never written; File.length then reports 0 for the size
     * line.
     */
    public static void ShareLog(Activity act) {
        try {

            String filePath = logFilePath();
            File file = new File(filePath);
            Uri uri = MyFileProvider.getUriForFile (App.getApp().getBaseContext(), "com.ixvidex.fileprovider", file);
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);

            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, "aTick log file");
            PackageInfo pInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);

            String  mess = "Log file of application aTick v."+ pInfo.versionName +"\r\n" +
                    filePath + "\r\n"+
                    "size: "+ file.length()+"\r\n" +
                    "Android:\r\n"+
                    Build.MODEL +"\n"+
                    Build.BRAND +"\n" +
                    Build.DEVICE +"\r\n" +
                    Build.BOARD +"\r\n" +
                    Build.HARDWARE+"\r\n" +
                    ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)?Build.SOC_MODEL+"\r\n":"") +
                    "Api: "+android.os.Build.VERSION.SDK_INT +"\r\n" +
                    "sent: "+Now();
            intent.putExtra(Intent.EXTRA_TEXT  , mess);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent .setType("text/plain");

            // Without this flag the receiving app could not open the content URI placed in
            // EXTRA_STREAM.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            act.startActivity(Intent.createChooser(intent, "aTick log file"));

        } catch (Exception e) {
            // Any exception, such as one from building the URI or reading package info, is logged
            // and no chooser appears.
            log(e.toString());
        }
    }
    /**
     * Clears the log once file logging is switched off; when opt_is_log is true the file is kept.
     * Any exception during the check or delete is ignored.
     */
    public static void DeleteLogIfNeed(){
        if (!(getPref().getBoolean("opt_is_log", false))){
            try{
                File file = new File(logFilePath());
                 if (file.exists()){
                    file.delete();
                }
            } catch (Exception e) {
            }
        }
    }
    public static void ShareCsv(Activity act, List<String> listData) {
        // A null or empty list writes nothing and opens no chooser, leaving any earlier CSV in
        // place.
        if (listData == null || listData.isEmpty()){return;}
        try {
            String filePath = csvFilePath();
            // The CSV is overwritten on every call, one row per list entry, ending each line with
            // CRLF. The writer is closed even when a row fails to write.
            try (FileWriter fw = new FileWriter(filePath,false)) {
                for (String row : listData) {
                    fw.write(row+"\r\n");
                }
                fw.flush();
            }
            File file = new File(filePath);
            Uri uri = MyFileProvider.getUriForFile (App.getApp().getBaseContext(), "com.ixvidex.fileprovider", file);

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "aTick CSV file");
            PackageInfo pInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
            String  mess = "CSV data file from aTick v."+ pInfo.versionName +"\r\n" +
                    filePath + "\r\n"+
                    "size: "+ file.length()+"\r\n" +
                    "Android:\r\n"+
                    Build.MODEL +"\n"+
                    Build.BRAND +"\n" +
                    Build.DEVICE +"\r\n" +
                    "sent: "+Now();

            intent.putExtra(Intent.EXTRA_TEXT  , mess);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent .setType("text/csv");

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            act.startActivity(Intent.createChooser(intent, "aTick CSV data file"));

        } catch (Exception e) {
            log(e.toString());
        }
    }
    public static void SharePNG(Activity act, View view) {
        try {
            // The bitmap matches the view's current size, so the view must already be laid out; a
            // zero width or height makes createBitmap throw, which the catch below logs.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Renders the view onto the bitmap as it currently appears on screen.
            view.draw(canvas);
            String filePath = pngFilePath();
            File file = new File(filePath);
            // The stream is closed even when compressing or flushing fails.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
            file = new File(filePath);
            Uri uri = MyFileProvider.getUriForFile (App.getApp().getBaseContext(), "com.ixvidex.fileprovider", file);

            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_SUBJECT, "aTick Chart PNG file");
            PackageInfo pInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
            String  mess = "Chart PNG data file from aTick v."+ pInfo.versionName +"\r\n" +
                    filePath + "\r\n"+
                    "size: "+ file.length()+"\r\n" +
                    "Android:\r\n"+
                    Build.MODEL +"\n"+
                    Build.BRAND +"\n" +
                    Build.DEVICE +"\r\n" +
                    "sent: "+Now();

            intent.putExtra(Intent.EXTRA_TEXT  , mess);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent .setType("image/png");

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            act.startActivity(Intent.createChooser(intent, "aTick Chart PNG image"));

        } catch (Exception e) {
            log(e.toString());
        }
    }
    @Override
    public void uncaughtException(Thread t, Throwable e) {

        // Routed through log, so the crash reaches the file only when file logging is on or on the
        // first run.
        log("UNHANDLED EXCEPTION. "+ e.getMessage()+"\r\n"+e.toString()  );
        // Null when no handler was set before this one; then the exception is only logged.
        if (defaultHandler != null) defaultHandler.uncaughtException(t, e);
    }


    public static void CopyToClipboard(String txt){
        // Empty text is ignored, so no clip or toast is produced.
        if (txt.isEmpty()){return;}
        // Depends on MainActivity.Instance being set; the clipboard service and the toast both
        // come from it.
        ClipboardManager clipboard = (ClipboardManager) MainActivity.Instance.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("atick text",txt);
        clipboard.setPrimaryClip(clip);
        // The toast shows the copied text followed by the localized confirmation string.
        Toast.makeText(MainActivity.Instance, txt+"\r\n"+ MainActivity.Instance.getResources().getString(R.string.txt_copied), Toast.LENGTH_SHORT).show();
    }
}
