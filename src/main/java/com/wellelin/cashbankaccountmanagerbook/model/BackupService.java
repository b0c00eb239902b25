package com.wellelin.cashbankaccountmanagerbook.model;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Tasks;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.driveUtils.DriveServiceHelper;
import com.wellelin.cashbankaccountmanagerbook.driveUtils.GoogleDriveFileHolder;

import java.io.File;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The scheduled Google Drive backup, started by the daily, weekly and monthly alarms of
 * BackupReceiver. It takes the steps of BackupDrive's "Back up now" with the last signed-in account:
 * the database goes into the app's Drive folder in place of the old copy, then the bill images that
 * are not in the Drive image folder yet; then it records the backup time and size as BackupDrive does
 * and stops itself. Without a signed-in account it only stops.
 */
public class BackupService extends Service {
    private static final String DATABASE_MIME = "application/x-sqlite3";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        GoogleSignInAccount account = com.google.android.gms.auth.api.signin.GoogleSignIn.getLastSignedInAccount(this);
        if (account == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this,
                Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccount(account.getAccount());
        DriveServiceHelper helper = new DriveServiceHelper(new Drive.Builder(AndroidHttp.newCompatibleTransport(),
                new GsonFactory(), credential)
                .setRootUrl(System.getProperty(DriveServiceHelper.ROOT_URL, Drive.DEFAULT_ROOT_URL))
                .setApplicationName("Daily Income Expense Book")
                .build());
        new Thread(() -> {
            try {
                backUp(helper);
            } catch (Exception e) {
                Log.e("BackupService", "Scheduled backup failed", e);
            }
            stopSelf(startId);
        }).start();
        return START_NOT_STICKY;
    }

    /** BackupDrive's backup steps, one after the other (on a worker thread). */
    private void backUp(DriveServiceHelper helper) throws Exception {
        File database = new File(Environment.getExternalStorageDirectory() + "/DayBook/Database/data.db");
        String folderId = Tasks.await(helper.createFolderIfNotExist(getString(R.string.DriveFolderName), null)).getId();
        // as BackupDrive.saveToDrive: the first file of that name and type is the old copy
        List<GoogleDriveFileHolder> old = Tasks.await(helper.searchFile(database.getName(), DATABASE_MIME));
        if (!old.isEmpty()) {
            Tasks.await(helper.deleteFolderFile(old.get(0).getId()));
        }
        Tasks.await(helper.uploadFile(database, DATABASE_MIME, folderId));

        String imageDirectory = getString(R.string.launch_name) + "_Bills";
        String imageFolderId = Tasks.await(helper.createFolderIfNotExist(imageDirectory, folderId)).getId();
        Set<String> onDrive = new HashSet<>();
        for (GoogleDriveFileHolder file : Tasks.await(helper.queryFiles(imageFolderId))) {
            onDrive.add(file.getName());
        }
        File[] images = new File(Environment.getExternalStorageDirectory(), "." + imageDirectory).listFiles();
        for (File image : images == null ? new File[0] : images) {
            if (!onDrive.contains(image.getName())) {
                Tasks.await(helper.uploadFile(image, "image/*", imageFolderId));
            }
        }
        getSharedPreferences("Sai", MODE_PRIVATE).edit()
                .putString("backuptime", DateFormat.getDateTimeInstance().format(new Date()))
                .putString("filesize", (database.length() / 1024) + " KB")
                .putString("mFolderDriveId_Bills", imageFolderId)
                .putInt("backup", 0)
                .apply();
    }
}
