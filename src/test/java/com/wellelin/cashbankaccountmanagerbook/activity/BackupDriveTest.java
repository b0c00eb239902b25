/*
 * Exercises the Google Drive backup screen end to end against a DriveServer created for each test,
 * whose root URL reaches the app through the DriveServiceHelper.ROOT_URL system property. The test
 * keeps its own DriveServiceHelper on the same server to seed and inspect files. Each test opens
 * Settings from the drawer, builds the BackupDrive activity from the intent that tap records,
 * signs in through StandInSignInActivity when the screen asks, and polls the main looper until the
 * result dialog shows, because transfers finish off the main thread. Alarm tests fire the
 * scheduled alarm, build the service its intent names, and then check the server or the posted
 * notification.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import static com.wellelin.cashbankaccountmanagerbook.TestApp.addEntry;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.app;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.idle;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.launchUnlocked;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.tapDialog;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.tapDrawerRow;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.auth.api.signin.StandInSignInActivity;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.driveUtils.DriveServiceHelper;
import com.wellelin.cashbankaccountmanagerbook.driveUtils.GoogleDriveFileHolder;
import com.wellelin.cashbankaccountmanagerbook.model.BackupService;
import com.wellelin.cashbankaccountmanagerbook.service.Backup_NotificationService;
import com.wellelin.cashbankaccountmanagerbook.service.Remind_NotificationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.DriveServer;

/** Google Drive backup and restore from Settings, the backup schedule and the reminders. */
@RunWith(RobolectricTestRunner.class)
public class BackupDriveTest {
    /**
     * Uploads and searches of the database backup pair this type with the name "data.db".
     */
    private static final String DB_MIME = "application/x-sqlite3";
    /**
     * Requests for the files named in its failing collection fail, which the failure tests use to
     * break a bill upload, a database download or a database replacement.
     */
    private DriveServer server;
    /** The test's own look at the stand-in server. */
    private DriveServiceHelper drive;
    /**
     * The database file the app writes and restores; backups on the server are compared with it
     * byte for byte.
     */
    private final File db = new File(Environment.getExternalStorageDirectory(), "DayBook/Database/data.db");
    /**
     * Bills folder whose files go to DayBook_Bills on Drive and come back on restore.
     */
    private final File bills = new File(Environment.getExternalStorageDirectory(), ".DayBook_Bills");

    @Before
    public void driveServer() throws Exception {
        // Created before any screen is built so that the property set below already holds when the
        // screen's Drive calls read it.
        server = new DriveServer();
        System.setProperty(DriveServiceHelper.ROOT_URL, server.rootUrl());
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(app(), Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccount(new Account("test@example.com", "com.google"));
        // The root URL sends this helper's requests to the test server, with the credential only
        // naming a fixed account.
        drive = new DriveServiceHelper(new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                .setRootUrl(server.rootUrl()).setApplicationName("test").build());
        // bill() writes with Files.write, which fails when the folder does not exist.
        bills.mkdirs();
    }

    @After
    public void stop() {
        server.close();
        // Cleared so the next test does not pick up the URL of a server closed here.
        System.clearProperty(DriveServiceHelper.ROOT_URL);
        // Drops any default handler set during the test so it does not carry into the next one.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** Settings' Google Drive row, as the user opens it from the drawer. */
    private static MainActivity settings() {
        MainActivity main = launchUnlocked().get();
        // Drawer row 6 shows Settings, where the l9 row either starts BackupDrive or, without a
        // network, shows a dialog instead.
        tapDrawerRow(main, 6);
        main.findViewById(R.id.l9).performClick();
        idle();
        return main;
    }

    private static BackupDrive backupScreen() {
        // Robolectric only records the started intent, so the test builds the activity from it
        // itself.
        Intent next = shadowOf(settings()).getNextStartedActivity();
        assertEquals(BackupDrive.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(BackupDrive.class, next).setup().get();
    }

    /** Goes through the sign-in screen the backup screen started, if it started one. */
    private static void signIn(BackupDrive screen) {
        // Null when the screen started no sign-in, as when an account was signed in earlier.
        Intent signIn = shadowOf(screen).getNextStartedActivity();
        if (signIn != null) {
            StandInSignInActivity s = Robolectric.buildActivity(StandInSignInActivity.class, signIn).setup().get();
            // Hands the sign-in's result code and data back to the screen as its activity result.
            shadowOf(screen).receiveResult(signIn, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        }
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 3000 rounds of 10 ms, about 30 seconds, each running the main looper so
        // callbacks posted by background work get delivered; the assert below fails the test on
        // timeout.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits until the latest dialog says text. */
    private static void awaitDialog(String text) throws InterruptedException {
        await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A dismissed dialog counts as no message, so a dialog left over from an earlier step
            // cannot satisfy the wait.
            TextView message = d == null || !d.isShowing() ? null : d.findViewById(android.R.id.message);
            return message != null && message.getText().toString().equals(text);
        });
    }

    private static <T> T done(Task<T> task) throws InterruptedException {
        await(task::isComplete);
        // On a failed task getResult throws, which fails the test with the task's cause.
        return task.getResult();
    }

    private List<GoogleDriveFileHolder> onServer(String folder, String parent) throws InterruptedException {
        // Looks the folder up by name under parent (null for the Drive root), creating it if
        // absent, so an empty list means nothing was uploaded there.
        return done(drive.queryFiles(done(drive.createFolderIfNotExist(folder, parent)).getId()));
    }

    private static List<String> names(List<GoogleDriveFileHolder> files) {
        List<String> names = new ArrayList<>();
        for (GoogleDriveFileHolder f : files) {
            names.add(f.getName());
        }
        // Sorted so assertions do not depend on the order the server lists files in; ids stay
        // unsorted because they are only checked for containment.
        Collections.sort(names);
        return names;
    }

    private static List<String> ids(List<GoogleDriveFileHolder> files) {
        List<String> ids = new ArrayList<>();
        for (GoogleDriveFileHolder f : files) {
            ids.add(f.getId());
        }
        return ids;
    }

    private byte[] download(GoogleDriveFileHolder file) throws Exception {
        File copy = File.createTempFile("drive", null);
        done(drive.downloadFile(copy, file.getId()));
        return Files.readAllBytes(copy.toPath());
    }

    private static int entries() {
        DataBase base = new DataBase(app()).open();
        int n = base.fetchAll("tbl_IE").getCount();
        base.close();
        return n;
    }

    private void bill(String name) throws Exception {
        // Each bill holds its own name as bytes, which lets the restore test check the contents
        // came back, not only the name.
        Files.write(new File(bills, name).toPath(), name.getBytes());
    }

    @Test
    public void backUpNowUploadsTheDatabaseAndTheNewBills() throws Exception {
        addEntry(0, "100", "Salary", "2024-01-05", false);
        bill("a.jpg");
        bill("b.jpg");
        BackupDrive screen = backupScreen();
        screen.findViewById(R.id.backup_now).performClick();
        signIn(screen);
        assertEquals("user@example.com", ((TextView) screen.findViewById(R.id.tvGoogleAccount)).getText().toString());
        awaitDialog(screen.getString(R.string.Backup_sucess));
        List<GoogleDriveFileHolder> folder = onServer("DayBook", null);
        // The DayBook folder holds exactly the database and the bills subfolder.
        assertEquals("[DayBook_Bills, data.db]", names(folder).toString());
        GoogleDriveFileHolder first = done(drive.searchFile("data.db", DB_MIME)).get(0);
        assertArrayEquals(Files.readAllBytes(db.toPath()), download(first));
        List<GoogleDriveFileHolder> images = onServer("DayBook_Bills", done(drive.createFolderIfNotExist("DayBook", null)).getId());
        assertEquals("[a.jpg, b.jpg]", names(images).toString());
        // Integer division by 1024: a 20480-byte database reads "Size : 20 KB", a 20479-byte one
        // "Size : 19 KB".
        assertEquals("Size : " + db.length() / 1024 + " KB", ((TextView) screen.findViewById(R.id.baclastsize)).getText().toString());
        // The screen shows the same string it saved under "backuptime" in the "Sai" preferences.
        String time = app().getSharedPreferences("Sai", 0).getString("backuptime", null);
        assertEquals("Google Drive : " + time, ((TextView) screen.findViewById(R.id.baclasttime)).getText().toString());

        addEntry(1, "40", "Rent", "2024-01-06", false);
        bill("c.jpg");
        // Dismissing the success dialog first matters: left showing, it would satisfy the next
        // awaitDialog before the second backup finished.
        tapDialog(Dialog.BUTTON_POSITIVE);
        screen.findViewById(R.id.backup_now).performClick();
        awaitDialog(screen.getString(R.string.Backup_sucess));
        List<GoogleDriveFileHolder> again = done(drive.searchFile("data.db", DB_MIME));
        // One copy only: the second backup replaces the database file instead of adding another.
        assertEquals(1, again.size());
        assertArrayEquals(Files.readAllBytes(db.toPath()), download(again.get(0)));
        List<GoogleDriveFileHolder> now = onServer("DayBook_Bills", done(drive.createFolderIfNotExist("DayBook", null)).getId());
        assertEquals("[a.jpg, b.jpg, c.jpg]", names(now).toString());
        // a.jpg and b.jpg keep their server ids, so only c.jpg was added.
        assertTrue(ids(now).containsAll(ids(images))); // a.jpg and b.jpg not uploaded again
    }

    /** A backup on the server as "Back up now" leaves it, then the entries and bills deleted here. */
    private void backupOnServerOnly() throws Exception {
        addEntry(0, "100", "Salary", "2024-01-05", false);
        bill("a.jpg");
        bill("b.jpg");
        // Seeds the same layout "Back up now" leaves: DayBook/data.db and DayBook/DayBook_Bills
        // with every local bill.
        String folder = done(drive.createFolderIfNotExist("DayBook", null)).getId();
        done(drive.uploadFile(db, DB_MIME, folder));
        String images = done(drive.createFolderIfNotExist("DayBook_Bills", folder)).getId();
        for (File f : bills.listFiles()) {
            done(drive.uploadFile(f, "image/*", images));
        }
    }

    private void deleteLocally() {
        DataBase base = new DataBase(app()).open();
        base.deleteall("tbl_IE");
        base.close();
        for (File f : bills.listFiles()) {
            f.delete();
        }
        assertEquals(0, entries());
    }

    @Test
    public void restoreBringsBackTheDatabaseAndTheBillsEachTime() throws Exception {
        backupOnServerOnly();
        BackupDrive screen = backupScreen();
        // Two rounds on the same screen check that a second restore works after the first.
        for (int round = 0; round < 2; round++) {
            deleteLocally();
            startRestore(screen);
            awaitDialog(screen.getString(R.string.restore_sucessfully));
            assertEquals(1, entries());
            List<String> restored = new ArrayList<>(Arrays.asList(bills.list()));
            Collections.sort(restored);
            assertEquals("[a.jpg, b.jpg]", restored.toString());
            assertArrayEquals("a.jpg".getBytes(), Files.readAllBytes(new File(bills, "a.jpg").toPath()));
            // Closes the success dialog so the next round waits for a new one.
            tapDialog(Dialog.BUTTON_POSITIVE);
        }
    }

    @Test
    public void aRestoreWhoseDownloadFailsKeepsTheLocalData() throws Exception {
        backupOnServerOnly();
        addEntry(1, "40", "Rent", "2024-01-06", false);
        // The database download fails; two entries afterwards show the local Rent entry survived,
        // not replaced by the one-entry backup.
        server.failing.add("data.db");
        BackupDrive screen = backupScreen();
        startRestore(screen);
        awaitDialog("Restore failed try again later");
        assertEquals(2, entries());
    }

    /** The first backup fails on a bill's upload, the next on replacing the database backup: each says so and closes its progress dialog. */
    @Test
    public void aBackupWhoseUploadOrDeleteFailsSaysSo() throws Exception {
        addEntry(0, "100", "Salary", "2024-01-05", false);
        bill("a.jpg");
        bill("b.jpg");
        // b.jpg is uploaded after a.jpg fails, so the first backup fails partway.
        server.failing.add("b.jpg");
        BackupDrive screen = backupScreen();
        screen.findViewById(R.id.backup_now).performClick();
        signIn(screen);
        awaitDialog("Backup failed try again later");
        assertNoProgress();
        tapDialog(Dialog.BUTTON_POSITIVE);

        // b.jpg stays in the failing set as well, so this backup fails too.
        server.failing.add("data.db");
        screen.findViewById(R.id.backup_now).performClick();
        awaitDialog("Backup failed try again later");
        assertNoProgress();
        assertEquals(1, done(drive.searchFile("data.db", DB_MIME)).size()); // the first backup's, kept
    }

    /** Taps Restore, signs in and confirms the restore dialog. */
    private static void startRestore(BackupDrive screen) throws InterruptedException {
        screen.findViewById(R.id.l_restore).performClick();
        signIn(screen);
        // The confirmation appears only after sign-in, so the test waits for its text before
        // tapping.
        awaitDialog(screen.getString(R.string.restore_dialog_detail));
        tapDialog(Dialog.BUTTON_POSITIVE);
    }

    private static void assertNoProgress() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Every progress dialog ever shown must be closed, not only the latest.
            assertTrue(!(d instanceof ProgressDialog) || !d.isShowing());
        }
    }

    @Test
    public void restoreWithNothingOnTheServerFindsNoBackup() throws Exception {
        addEntry(0, "100", "Salary", "2024-01-05", false);
        BackupDrive screen = backupScreen();
        startRestore(screen);
        awaitDialog(screen.getString(R.string.no_backup_found));
        // With no backup found the local entry is left as it was.
        assertEquals(1, entries());
    }

    /** The alarm armed for the service, or null. */
    private static ScheduledAlarm alarmFor(Class<?> service) {
        for (ScheduledAlarm alarm : shadowOf(app().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
            // Matches on the class the pending intent's saved intent targets and returns the first
            // such alarm.
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(service.getName())) {
                return alarm;
            }
        }
        return null;
    }

    /** Chooses a backup frequency on the screen; returns the BackupService alarm then armed. */
    private static ScheduledAlarm choose(BackupDrive screen, int which) {
        screen.findViewById(R.id.bcsetting).performClick();
        MaterialDialog choices = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView items = choices.getRecyclerView();
        items.measure(0, 0);
        // The RecyclerView makes no child views until measured and laid out, and getChildAt would
        // return null.
        items.layout(0, 0, 480, 4000);
        items.getChildAt(which).performClick();
        idle();
        assertEquals(screen.getResources().getStringArray(R.array.backup_items)[which],
                ((TextView) screen.findViewById(R.id.selectbackup)).getText().toString());
        return alarmFor(BackupService.class);
    }

    /** The alarm first goes off within the coming period, on the day where field is value (ERA 1: any day), at hour:minute, and repeats every period. */
    private static void assertArmed(ScheduledAlarm alarm, long period, int field, int value, int hour, int minute) {
        long now = System.currentTimeMillis();
        // The first trigger lies in (now, now + period]; with period a day and an alarm at 19:01,
        // a test run at 20:00 expects tomorrow 19:01.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + period);
        assertEquals(period, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // ERA is 1 (AD) for every Gregorian date, so that pair matches any day.
        assertEquals(value, at.get(field));
        // Compared as minutes of the day: 19:01 gives 19 * 60 + 1 = 1141.
        assertEquals(hour * 60 + minute, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
    }

    @Test
    public void backupFrequencyArmsTheBackupServiceWhichBacksUp() throws Exception {
        addEntry(0, "100", "Salary", "2024-01-05", false);
        bill("a.jpg");
        // Building the sign-in activity once signs the account in, since the service runs with no
        // screen to sign in from.
        Robolectric.buildActivity(StandInSignInActivity.class).setup(); // signed in before
        BackupDrive screen = backupScreen();
        long day = AlarmManager.INTERVAL_DAY;
        ScheduledAlarm daily = choose(screen, 2);
        assertArmed(daily, day, Calendar.ERA, 1, 19, 1);
        shadowOf(app().getSystemService(AlarmManager.class)).fireAlarm(daily);
        Intent started = shadowOf(app()).getNextStartedService();
        // Start id 1 with no flags; the service stops itself when its backup ends, which the wait
        // below relies on.
        BackupService service = Robolectric.buildService(BackupService.class, started).create().startCommand(0, 1).get();
        await(() -> shadowOf(service).isStoppedBySelf());
        GoogleDriveFileHolder backup = done(drive.searchFile("data.db", DB_MIME)).get(0);
        assertArrayEquals(Files.readAllBytes(db.toPath()), download(backup));
        assertEquals("[a.jpg]", names(onServer("DayBook_Bills", done(drive.createFolderIfNotExist("DayBook", null)).getId())).toString());

        // Item 3 is weekly: Saturdays at 8:00, repeating every 7 days.
        assertArmed(choose(screen, 3), 7 * day, Calendar.DAY_OF_WEEK, Calendar.SATURDAY, 8, 0);
        // Item 4 repeats every number-of-days-in-this-month days, 31 * INTERVAL_DAY in a 31-day
        // month, starting on day 1 at 8:00.
        assertArmed(choose(screen, 4), Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH) * day,
                Calendar.DAY_OF_MONTH, 1, 8, 0);
        // Item 0 leaves no backup alarm armed.
        assertNull(choose(screen, 0));
    }

    /** With the reminder choice saved, a boot arms its alarm; when it goes off, the notification opens the screen. */
    private static void reminder(int choice, Class<? extends Service> service, Class<?> screen, int minute) {
        NotificationManager notifications = app().getSystemService(NotificationManager.class);
        // Clearing first makes the count of one below refer to this call's notification, as
        // reminder runs twice in one test.
        notifications.cancelAll();
        app().getSharedPreferences("Sai", 0).edit().putInt("backup_i", choice).commit();
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ScheduledAlarm alarm = alarmFor(service);
        assertArmed(alarm, AlarmManager.INTERVAL_DAY, Calendar.ERA, 1, 17, minute);
        shadowOf(app().getSystemService(AlarmManager.class)).fireAlarm(alarm);
        // Creating the service is enough for it to post the notification checked below.
        Robolectric.buildService(service, shadowOf(app()).getNextStartedService()).create();
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        PendingIntent tap = shown.get(0).contentIntent;
        assertEquals(screen.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bootArmsTheSavedReminderWhoseNotificationOpensItsScreen() {
        // Choice 5 arms the backup reminder at 17:15, opening BackupDrive; choice 6 the daily
        // reminder at 17:17, opening MainActivity.
        reminder(5, Backup_NotificationService.class, BackupDrive.class, 15);
        reminder(6, Remind_NotificationService.class, MainActivity.class, 17);
    }

    @Test
    public void withoutANetworkBothScreensShowTheirDialog() {
        BackupDrive screen = backupScreen();
        ConnectivityManager network = app().getSystemService(ConnectivityManager.class);
        // A null active network makes the screen treat the device as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        screen.findViewById(R.id.backup_now).performClick();
        idle();
        assertEquals(screen.getString(R.string.Internet_err_msg), message());
        tapDialog(Dialog.BUTTON_POSITIVE);
        // The dialog's positive button opens the system settings.
        assertEquals(android.provider.Settings.ACTION_SETTINGS, shadowOf(screen).getNextStartedActivity().getAction());

        shadowOf(network).clearAllNetworks();
        MainActivity main = settings();
        // Offline, the Settings row starts no activity and shows the same dialog.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(screen.getString(R.string.Internet_err_msg), message());
    }

    private static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
