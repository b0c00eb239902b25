/*
 * Backs up the local SQLite database and its bill images to Google Drive, and restores them. A
 * button press checks the network, makes sure of a Google sign-in with the drive.file scope,
 * builds a Drive client wrapped in DriveServiceHelper, and gets or creates the top Drive folder.
 * The backup and restore flags then steer onDriveFolderReady into uploading the database,
 * replacing an earlier copy, or into downloading it. Both paths go on through CreateImageFolder
 * into the image subfolder: backup uploads each local image whose name is not yet on Drive, and
 * restore empties the local image folder and downloads every remote image. Counters shared across
 * the asynchronous Task callbacks decide when the last image is done; the progress dialog then
 * closes, and a backup saves its time and database size to the "Sai" preferences that the next
 * start shows. A separate option dialog stores the chosen backup frequency and broadcasts it to a
 * BackupReceiver that is registered while this screen lives.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.google.api.services.drive.Drive;
import com.nativeads.TemplateView;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;
import com.wellelin.cashbankaccountmanagerbook.database.DataBaseField;
import com.wellelin.cashbankaccountmanagerbook.driveUtils.DriveServiceHelper;
import com.wellelin.cashbankaccountmanagerbook.driveUtils.GoogleDriveFileHolder;
import com.wellelin.cashbankaccountmanagerbook.model.BackupReceiver;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.json.gson.GsonFactory;
import com.google.gson.Gson;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BackupDrive extends androidx.appcompat.app.AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Action used both to register the receiver in onCreate and for the frequency broadcasts sent
     * from the option dialog; the two must share this exact string for the receiver to get them.
     */
    public static final String BROADCAST = "com.example.wp.incomeexpense.activity.android.action.broadcast";
    public DriveId mFileId;
    /**
     * Drive ID of the last local image found already present in the Drive image folder, set while
     * names are matched in handleImageList.
     */
    public String mFileId_bills;
    Toolbar toolbar;
    AlarmManager manager;
    LinearLayout layout_restore;
    LinearLayout layout_backup_option;
    TextView btime;
    /**
     * backup and restore pick what follows once the Drive folder is ready. backup is cleared when
     * a backup chain ends or fails; the backup and restore buttons each set their own flag and
     * clear the other.
     */
    boolean backup;
    boolean restore;
    DriveFolder folder;
    ProgressDialog progressDialog;
    TextView bk_des;
    TextView bk_setting;
    TextView bk_drive;
    TextView bk_select;
    private TextView tvGoogleAccount;
    TextView re_title;
    private DriveId mFolderDriveId;
    private DriveId mFolderDriveId_Bills;
    BackupReceiver br;
    /**
     * Position of the chosen backup frequency in R.array.backup_items; read from and saved to the
     * "Sai" preferences, and it preselects the item when the option dialog opens.
     */
    int backup_i;
    TextView selected_bc_option;
    /**
     * Filled in onCreate from the launch_name string plus "_Bills". It names the Drive image
     * subfolder, and with a leading dot it names the local image folder on external storage.
     */
    static String IMAGE_DIRECTORY_NAME;
    /**
     * Names the local database under /DayBook/Database/ on external storage and is also the name
     * searched for on Drive, so backup and restore meet on the same file name.
     */
    private static final String DATABASE_NAME = "data.db";
    public DriveFile file;
    public GoogleApiClient mGoogleApiClient;
    /**
     * Local image files of the current image backup, listed in handleImageList; its length goes
     * into the progress message.
     */
    File[] list;
    /**
     * Number of local images in the current backup. The backup counts as finished when
     * currentimage equals total - 1 at a finished upload or a skipped file.
     */
    int total;
    /**
     * Names and Drive IDs of remote images, appended during an image restore; driveImageCallback
     * reads a name by the index file_current.
     */
    ArrayList<String> file_name = new ArrayList<>();
    ArrayList<String> file_ID = new ArrayList<>();
    Button _backup;
    /**
     * Set to 0 when a backup starts on a connected client.
     */
    int current = 0;
    int Drive_current;
    /**
     * Count of image downloads that have finished in a restore. The restore paths set it to 0
     * before the chain starts, and the restore is done when it equals file_total.
     */
    int file_current = 0;
    /**
     * Number of remote images in the current restore, taken from the Drive listing in
     * restoreImagesFromGoogleDrive.
     */
    int file_total = 0;
    int Drive_total;
    Typeface custom_font;
    TextView lstbckuptitle;
    TextView bk_size;
    /**
     * Preferences file "Sai": holds backup_i, backup_selected, backuptime, filesize, the
     * bills-folder ID and the int "backup". The field is reloaded before most writes.
     */
    SharedPreferences pref;
    /**
     * Rebuilt on each sign-in result and each BackupRestore call. All Drive work goes through
     * mDriveServiceHelper, so it must be set before CreateDriveFolder, CreateImageFolder or either
     * restore method runs.
     */
    private Drive googleDriveService;
    private DriveServiceHelper mDriveServiceHelper;
    /**
     * ID of the top Drive folder, set by onDriveFolderReady; the database upload and the image
     * subfolder use it as their parent.
     */
    private String DriveFolderID;
    /**
     * ID of the Drive image subfolder, set by CreateImageFolder and also saved as
     * mFolderDriveId_Bills; image listing, uploads and downloads all target it.
     */
    private String DriveImageFolderID;
    /**
     * Request codes tell onActivityResult which flow has returned, so this one, RC_SIGN_IN and
     * REQUEST_AUTHORIZATION must all differ.
     */
    private static final int REQUEST_CODE_RESOLUTION = 1;
    private GoogleSignInClient mGoogleSignInClient;
    private static final int RC_SIGN_IN = 9001;
    /**
     * Loaded in loadAds and shown from onBackPressed only once it has loaded.
     */
    com.google.android.gms.ads.InterstitialAd interstitialAd1;

    /**
     * Builds the screen, shows the last backup time, size and frequency from the "Sai"
     * preferences, shows the signed-in email if there is one, and wires the three click handlers;
     * no Drive work starts until a handler runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after it.
        Helper.SetLocale(this);
        setContentView(R.layout.activity_backup_drive);
        loadAds();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar returns the toolbar just passed to setSupportActionBar; the up arrow
        // it enables is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        layout_restore = (LinearLayout) findViewById(R.id.l_restore);
        layout_backup_option = (LinearLayout) findViewById(R.id.bcsetting);
        selected_bc_option = (TextView) findViewById(R.id.selectbackup);
        _backup = (Button) findViewById(R.id.backup_now);
        br = new BackupReceiver();
        // receives the BROADCAST of the chosen backup frequency below while this screen lives
        registerReceiver(br, new IntentFilter(BROADCAST));
        manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        btime = (TextView) findViewById(R.id.baclasttime);
        lstbckuptitle = (TextView) findViewById(R.id.lastbkuptitle);
        bk_size = (TextView) findViewById(R.id.baclastsize);
        bk_des = (TextView) findViewById(R.id.bac_discriprion);
        bk_setting = (TextView) findViewById(R.id.backupsetting);
        bk_drive = (TextView) findViewById(R.id.Backuptodrive);
        bk_select = (TextView) findViewById(R.id.selectbackup);
        tvGoogleAccount = (TextView) findViewById(R.id.tvGoogleAccount);
        re_title = (TextView) findViewById(R.id.restoretitle);

        // Ripple drawables exist from API 21 on, so older devices keep the layout's own
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            layout_restore.setBackgroundResource(R.drawable.ripplelist);
            layout_backup_option.setBackgroundResource(R.drawable.ripplelist);
        }

        custom_font = Typeface.createFromAsset(getAssets(), DataBaseField.FONT_NAME);
        lstbckuptitle.setTypeface(custom_font, Typeface.BOLD);
        btime.setTypeface(custom_font);
        bk_size.setTypeface(custom_font);
        bk_des.setTypeface(custom_font);
        bk_setting.setTypeface(custom_font, Typeface.BOLD);
        bk_drive.setTypeface(custom_font, Typeface.BOLD);
        bk_select.setTypeface(custom_font, Typeface.BOLD);
        re_title.setTypeface(custom_font, Typeface.BOLD);

        pref = getSharedPreferences("Sai", Context.MODE_PRIVATE);
        // The defaults ("NO BackUp", "Never", "0 KB", position 0) are what a first run shows
        // before any backup or choice has been saved.
        backup_i = pref.getInt("backup_i", 0);
        String backuptime = pref.getString("backuptime", "NO BackUp");
        String backup_selected = pref.getString("backup_selected", "Never");
        String filesize = pref.getString("filesize", "0 KB");
        selected_bc_option.setText(backup_selected);
        // Shows the Drive label, " : " and the stored time, which the last completed backup wrote
        // under "backuptime".
        btime.setText(getResources().getString(R.string.google_drive) + " : " + backuptime);
        // The static name is filled here, before any click can reach the Drive folder or local
        // folder code that uses it.
        IMAGE_DIRECTORY_NAME = getString(R.string.launch_name) + "_Bills";
        // null before the first sign-in, as isSignedIn treats it
        GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(this);
        if (acct != null) {
            tvGoogleAccount.setText(acct.getEmail() + "");
        }

        bk_size.setText(getResources().getString(R.string.size) + " : " + filesize);
        pref = getSharedPreferences("Sai", Context.MODE_PRIVATE);

        // Backup entry point; with no network the settings prompt from internet_error is shown and
        // nothing else happens.
        _backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isNetworkAvailable()) {
                    // With no connected legacy client the sign-in route runs: connectApiClient
                    // either launches sign-in or goes straight into BackupRestore.
                    if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                        connectApiClient();
                        // connectApiClient does not read backup itself; only the folder-ready step
                        // does, so setting the flag after the call still steers the flow. A restore
                        // that did not finish must not steer it.
                        backup = true;
                        restore = false;
                    } else {
                        backup = true;
                        // Connected case: the progress dialog opens before BackupRestore so it is
                        // on screen while the folder step runs; onDriveFolderReady later puts a
                        // fresh dialog into the same field.
                        current = 0;
                        progressDialog = new ProgressDialog(BackupDrive.this);
                        progressDialog.setTitle(R.string.back_up);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage(BackupDrive.this.getString(R.string.upload_file));
                        progressDialog.show();
                        BackupRestore();
                    }
                } else {
                    internet_error();
                }
            }
        });


        // Restore entry point; like backup, it needs a network and otherwise shows the settings
        // prompt.
        layout_restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable()) {
                    if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
                        connectApiClient();
                        // As with backup, the flags are only read later in onDriveFolderReady;
                        // file_current goes back to 0 so the image count of this restore starts
                        // fresh.
                        restore = true;
                        backup = false;
                        file_current = 0;
                    } else {
                        // Connected case: the user confirms in a non-cancelable dialog before the
                        // local database is replaced.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                        alertDialog.setMessage(R.string.restore_dialog_detail);
                        alertDialog.setCancelable(false);

                        alertDialog.setPositiveButton(R.string.restore, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                restore = true;
                                file_current = 0;
                                // Task listeners without an executor run on the main thread after
                                // this click handler returns, so progressDialog is assigned before
                                // any restore callback can touch it.
                                restoreFileFromGoogleDrive();
                                progressDialog = new ProgressDialog(BackupDrive.this);
                                progressDialog.setTitle(R.string.restore);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage(BackupDrive.this.getString(R.string.restore_data));
                                progressDialog.show();
                            }
                        });
                        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog dialog = alertDialog.show();
                        // The message view exists only once the dialog is shown, so the font is
                        // set after show().
                        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
                        textView.setTypeface(custom_font);
                    }
                } else {
                    internet_error();
                }
            }
        });


        // Opens the frequency picker; the choice is saved and broadcast at once, without any Drive
        // call.
        layout_backup_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pref.edit().remove("mFolderDriveIds");
                MaterialDialog.Builder builder = new MaterialDialog.Builder(BackupDrive.this);
                builder.title(R.string.back_up_to_google_drive);
                builder.items(R.array.backup_items);
                builder.cancelable(true);
                // The saved position backup_i is preselected, so reopening shows the last choice.
                builder.itemsCallbackSingleChoice(backup_i, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Choosing the third item saves backup_i = 2 and broadcasts send_data = 2.
                        // Every position sends a broadcast and closes the dialog; 4 and later send
                        // their own position.
                        backup_i = which;
                        selected_bc_option.setText(text);
                        String selected_item = selected_bc_option.getText().toString();
                        SharedPreferences.Editor editor = getSharedPreferences("Sai", Context.MODE_PRIVATE).edit();
                        editor.putInt("backup_i", backup_i);
                        editor.putString("backup_selected", selected_item);
                        if (backup_i == 0) {
                            Intent intent = new Intent(BROADCAST);
                            Bundle bundle = new Bundle();
                            bundle.putInt("send_data", 0);
                            intent.putExtras(bundle);
                            sendBroadcast(intent);

                            dialog.dismiss();
                        }
                        if (backup_i == 1) {
                            Intent intent = new Intent(BROADCAST);
                            Bundle bundle = new Bundle();
                            bundle.putInt("send_data", 1);
                            intent.putExtras(bundle);
                            sendBroadcast(intent);

                            dialog.dismiss();
                        }
                        if (backup_i == 2) {
                            Intent intent = new Intent(BROADCAST);
                            Bundle bundle = new Bundle();
                            bundle.putInt("send_data", 2);
                            intent.putExtras(bundle);
                            sendBroadcast(intent);

                            dialog.dismiss();
                        }
                        if (backup_i == 3) {
                            Intent intent = new Intent(BROADCAST);
                            Bundle bundle = new Bundle();
                            bundle.putInt("send_data", 3);
                            intent.putExtras(bundle);
                            sendBroadcast(intent);

                            dialog.dismiss();
                        }
                        if (backup_i >= 4) {
                            Intent intent = new Intent(BROADCAST);
                            Bundle bundle = new Bundle();
                            bundle.putInt("send_data", backup_i);
                            intent.putExtras(bundle);
                            sendBroadcast(intent);

                            dialog.dismiss();
                        }
                        // commit writes the position and label at once; returning true lets the
                        // dialog accept the selection.
                        editor.commit();
                        return true;
                    }
                });

                builder.negativeText(R.string.cancel);
                builder.show();


            }
        });
    }


    /**
     * Sign-in options ask for an ID token, the email and the drive.file scope, which reaches only
     * files the app itself created or opened. A cached account skips the sign-in screen and goes
     * straight to BackupRestore.
     */
    private void connectApiClient() {
        GoogleSignInOptions.Builder gsoBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
        gsoBuilder.requestIdToken(getString(R.string.default_web_client_id));
        gsoBuilder.requestScopes(new Scope("https://www.googleapis.com/auth/drive.file"));
        gsoBuilder.requestEmail();
        GoogleSignInOptions gso = gsoBuilder.build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

        // With no cached account the sign-in screen starts and the chain continues in
        // onActivityResult under RC_SIGN_IN.
        if (!isSignedIn()) {
            signIn();
        } else {
            BackupRestore();
        }
    }




    /**
     * True once any account is cached from an earlier sign-in on this device.
     */
    private boolean isSignedIn() {
        return GoogleSignIn.getLastSignedInAccount(this) != null;
    }

    /**
     * mGoogleSignInClient must already be built, which connectApiClient does just before calling
     * this.
     */
    private void signIn() {
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Shows the native ad in templateView and keeps the interstitial for onBackPressed.
     */
    private void loadAds() {
        TemplateView templateView = findViewById(R.id.templateView);
        AdsUtil.showNativeAd(BackupDrive.this, templateView);
        interstitialAd1 = AdsUtil.showInterstitialAd(BackupDrive.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so the legacy client reconnects only after a successful
        // resolution.
        if (requestCode == REQUEST_CODE_RESOLUTION && resultCode == -1) {
            mGoogleApiClient.connect();
        }
        if (requestCode == RC_SIGN_IN) {
            // getResult throws ApiException when sign-in failed or was cancelled, which lands in
            // the catch below.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                GoogleAccountCredential credential =
                        GoogleAccountCredential.usingOAuth2(BackupDrive.this,
                                Collections.singleton("https://www.googleapis.com/auth/drive.file"));
                credential.setSelectedAccount(account.getAccount());
                // The Drive client uses the account just returned; BackupRestore, called after,
                // builds it again from the last signed-in account, which is the same one.
                googleDriveService =
                        new Drive.Builder(
                                AndroidHttp.newCompatibleTransport(),
                                new GsonFactory(),
                                credential)
                                .setRootUrl(System.getProperty(DriveServiceHelper.ROOT_URL, Drive.DEFAULT_ROOT_URL))
                                .setApplicationName("Daily Income Expense Book")
                                .build();
                mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
                tvGoogleAccount.setText(account.getEmail());
                BackupRestore();
                Log.d("TAG", "firebaseAuthWithGoogle:" + account.getId());
            } catch (ApiException e) {
                // After a failed sign-in nothing else happens: no dialog, and the backup or
                // restore flag set by the button stays as it was.
                Log.e("TAG", "Google sign in failed", e);
            }
        } else if (requestCode == REQUEST_AUTHORIZATION) {
            try {
                // lets the checked authorization exception be caught below
                if (false) {
                    throw (UserRecoverableAuthIOException) null;
                }
                // Runs whatever result code the authorization screen returned, using the helper
                // built before it opened.
                CreateDriveFolder();
            } catch (UserRecoverableAuthIOException e) {
                e.printStackTrace();
                startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
            }
        }
    }

    /**
     * Builds a drive.file credential for the cached account, a Drive client and its helper, then
     * starts the folder step. A signed-in account must exist, because getAccount is called on the
     * result without a null check; callers reach this after isSignedIn or a successful sign-in.
     */
    public void BackupRestore() {
        GoogleSignInAccount signInAccount = GoogleSignIn.getLastSignedInAccount(getApplicationContext());
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(this,
                Collections.singleton("https://www.googleapis.com/auth/drive.file"));
        credential.setSelectedAccount(signInAccount.getAccount());
        googleDriveService = new Drive.Builder(
                AndroidHttp.newCompatibleTransport(),
                new GsonFactory(), credential)
                .setRootUrl(System.getProperty(DriveServiceHelper.ROOT_URL, Drive.DEFAULT_ROOT_URL))
                .setApplicationName("Daily Income Expense Book")
                .build();
        mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
        try {
            // lets the checked authorization exception be caught below
            if (false) {
                throw (UserRecoverableAuthIOException) null;
            }
            CreateDriveFolder();
        } catch (UserRecoverableAuthIOException e) {
            // The recoverable error carries the consent screen; its result comes back under
            // REQUEST_AUTHORIZATION, which calls CreateDriveFolder again.
            startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
        }
    }

    //************************************uplod images to drive*************************
    public void CreateImageFolder(final Context context) {
        // Gets or creates the image subfolder inside the top folder, so DriveFolderID must already
        // be set; both callers run after onDriveFolderReady in the same chain. On success backup
        // goes on to upload images and restore to download them; on failure the dialog closes and
        // the backup flag is cleared.
        mDriveServiceHelper.createFolderIfNotExist(IMAGE_DIRECTORY_NAME, DriveFolderID)
                .addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                    @Override
                    public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {
                        Log.e("ImageFolder", "Success");
                        DriveImageFolderID = googleDriveFileHolder.getId();

                        // The image folder ID is saved under mFolderDriveId_Bills as well as kept
                        // in DriveImageFolderID.
                        pref = getSharedPreferences("Sai", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putString("mFolderDriveId_Bills", DriveImageFolderID);
                        editor.commit();
                        // Each flag is checked on its own, so whichever is set decides the next
                        // step.
                        if (backup) {
                            progressDialog.setMessage("Uploading Bills..");
                            CreateBillFolderOnGoogleDrive(BackupDrive.this);
                        }
                        if (restore) {
                            restoreImagesFromGoogleDrive();
                        }

                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e("ImageFolder", "Fail");
                // Ends the chain for the user: closes the progress dialog, shows the failure alert
                // and a toast, and clears backup.
                progressDialog.dismiss();
                AlertDialog.Builder alert = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                alert.setIcon(R.drawable.backup);
                alert.setMessage("Backup failed try again later");
                alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
                backup = false;
                Toast.makeText(context, "Unable to backup try again", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Lists the files already in the Drive image folder and hands them to handleImageList, which
     * uploads only missing names; a failed listing ends the backup with the failure alert.
     */
    @SuppressLint("SetTextI18n")
    public void CreateBillFolderOnGoogleDrive(final Context context) {
        mDriveServiceHelper.queryFiles(DriveImageFolderID)
                .addOnSuccessListener(list -> handleImageList(list))
                .addOnFailureListener(new OnFailureListener()
                {
                    @Override
                    public void onFailure(Exception e) {
                        progressDialog.dismiss();
                        AlertDialog.Builder alert = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                        alert.setIcon(R.drawable.backup);
                        alert.setMessage("Backup failed try again later");
                        alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        alert.show();
                        backup = false;
                        Toast.makeText(context, "Unable to backup try again", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Uploads every local image whose name is not already in the Drive image folder, and finishes
     * the backup when the last one has been uploaded or skipped. The parameter list holds the
     * Drive files, while this.list holds the local files.
     */
    private void handleImageList(List<GoogleDriveFileHolder> list) {
        if (list.size() > 0) {

            // The local image folder has a leading dot; it is created if absent, so listFiles
            // reads a directory.
            File imageRoot = new File(Environment.getExternalStorageDirectory(), "." + IMAGE_DIRECTORY_NAME);
            if (!imageRoot.exists()) {
                imageRoot.mkdirs();
            }
            // total is the local image count, Drive_total the remote count, and currentimage
            // restarts at 0 for the completion check.
            total = (this.list = imageRoot.listFiles()).length;
            Drive_total = list.size();
            currentimage = 0;

            // This pass only logs each match and uploads nothing; the pass below decides what to
            // upload.
            for (GoogleDriveFileHolder item : list) {
                for (File fileLocal : this.list) {
                    if (fileLocal.getName().equals(item.getName())) {
                        Log.e("Equal", "------ nooooooooooooooo upload");
                        break;
                    }
                }
                Log.e("Equal", "------yesssssssss  upload");
            }
            // No local images means no upload: the else branch reports the backup done at once.
            if (this.list.length > 0) {
                for (File f : this.list) {
                    // A local file counts as present when any Drive file has the same name; size
                    // and content are not compared.
                    boolean upload = true;
                    for (Object file_id1 : list) {
                        GoogleDriveFileHolder file_id = (GoogleDriveFileHolder) file_id1;
                        if (file_id.getName().equals(f.getName())) {
                            upload = false;
                            mFileId_bills = file_id.getId();
                            progressDialog.setMessage("uploading image : " + currentimage + " of " + this.list.length);
                            // Skips run synchronously in this loop, before any upload callback.
                            // With local a.jpg (on Drive), b.jpg and c.jpg, total is 3: the skip
                            // of a moves currentimage from 0 to 1, b's upload callback moves it to
                            // 2, and c's callback sees 2 == 3 - 1 and reports success.
                            if (total - 1 == currentimage) {
                                currentimage = currentimage + 1;
                                progressDialog.setMessage(getString(R.string.backup_done));
                                progressDialog.dismiss();
                                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                dialog.setIcon(R.drawable.backup);
                                dialog.setMessage(R.string.Backup_sucess);
                                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                                backup = false;
                                String date = java.text.DateFormat.getDateTimeInstance().format(new java.util.Date());
                                btime.setText(getResources().getString(R.string.google_drive) + " : " + date);
                                // The size shown and saved is the database file's, not the
                                // images': 5000 bytes gives 5000 / 1024 = "4 KB", and a missing
                                // file has length 0, giving "0 KB".
                                final File bckupfile = new File(Environment.getExternalStorageDirectory() + "/DayBook/Database/" + DATABASE_NAME);
                                String size = (bckupfile.length() / 1024) + " KB";
                                bk_size.setText(getResources().getString(R.string.size) + " : " + size);
                                pref = getSharedPreferences("Sai", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = pref.edit();
                                editor.putString("backuptime" , date);
                                editor.putString("filesize", size);
                                editor.commit();
                            } else {
                                currentimage = currentimage + 1;
                            }
                            break;
                        }
                    }

                    // Each upload runs in parallel; a failure goes to backupFailed and a success
                    // to onImageUploaded, which does the counting.
                    if (upload) {
                        mDriveServiceHelper.uploadFile(f, "image/*", DriveImageFolderID)
                                .addOnFailureListener(backupFailed)
                                .addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                                    @Override
                                    public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {
                                        onImageUploaded(googleDriveFileHolder);
                                    }
                                });
                    }
                }
            } else {
                // Drive has images but there are none locally, so the backup finishes at once and
                // saves the time and database size.
                progressDialog.setMessage(getString(R.string.backup_done));
                progressDialog.dismiss();
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                dialog.setIcon(R.drawable.backup);
                dialog.setMessage(R.string.Backup_sucess);
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                backup = false;
                String date = java.text.DateFormat.getDateTimeInstance().format(new java.util.Date());
                btime.setText(getResources().getString(R.string.google_drive) + " : " + date);
                final File bckupfile = new File(Environment.getExternalStorageDirectory() + "/DayBook/Database/" + DATABASE_NAME);
                String size = (bckupfile.length() / 1024) + " KB";
                bk_size.setText(getResources().getString(R.string.size) + " : " + size);
                pref = getSharedPreferences("Sai", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("backuptime" , date);
                editor.putString("filesize", size);
                editor.commit();
            }

        } else {
            // The Drive image folder is empty, so every local image is uploaded with no name
            // check.
            File imageRoot = new File(Environment.getExternalStorageDirectory(), "." + IMAGE_DIRECTORY_NAME);
            if (!imageRoot.exists()) {
                imageRoot.mkdirs();
            }
            total = (this.list = imageRoot.listFiles()).length;
            Drive_total = 0;
            currentimage = 0;
            if (this.list.length > 0) {
                for (File f : this.list) {
                    Log.i("f.getname()", "" + f.getName());
                    mDriveServiceHelper.uploadFile(f, "image/*", DriveImageFolderID)
                            .addOnFailureListener(backupFailed)
                            .addOnSuccessListener(new OnSuccessListener<GoogleDriveFileHolder>() {
                                @Override
                                public void onSuccess(GoogleDriveFileHolder googleDriveFileHolder) {
                                    Log.e("ffffff", "Created a file: " + googleDriveFileHolder.getId());
                                    progressDialog.setMessage("uploading image : " + currentimage + " of " + BackupDrive.this.list.length);
                                    // Same count as onImageUploaded: with 2 local images the first
                                    // callback moves currentimage from 0 to 1, and the second sees
                                    // 1 == 2 - 1 and reports success.
                                    if (total - 1 == currentimage) {
                                        progressDialog.setMessage(getString(R.string.backup_done));
                                        progressDialog.dismiss();
                                        AlertDialog.Builder dialog = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                        dialog.setIcon(R.drawable.backup);
                                        dialog.setMessage(R.string.Backup_sucess);
                                        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                        dialog.show();

                                        backup = false;
                                        String date = java.text.DateFormat.getDateTimeInstance().format(new java.util.Date());
                                        btime.setText(getResources().getString(R.string.google_drive) + " : " + date);
                                        final File bckupfile = new File(Environment.getExternalStorageDirectory() + "/DayBook/Database/" + DATABASE_NAME);
                                        String size = (bckupfile.length() / 1024) + " KB";
                                        bk_size.setText(getResources().getString(R.string.size) + " : " + size);
                                        pref = getSharedPreferences("Sai", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = pref.edit();
                                        editor.putString("backuptime" , date);
                                        editor.putString("filesize", size);
                                        editor.commit();
                                    } else {
                                        currentimage = currentimage + 1;
                                    }


                                    // The int "backup" preference is set to 0 after each finished
                                    // upload.
                                    pref = getSharedPreferences("Sai", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = pref.edit();
                                    editor.putInt("backup", 0);
                                    editor.commit();
                                }
                            });
                }
            } else {
                // Neither Drive nor the device holds images: the backup is finished and the time
                // and size are saved.
                progressDialog.setMessage(getString(R.string.backup_done));
                progressDialog.dismiss();
                AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                dialog.setIcon(R.drawable.backup);
                dialog.setMessage(R.string.Backup_sucess);
                dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                backup = false;
                String date = java.text.DateFormat.getDateTimeInstance().format(new java.util.Date());
                btime.setText(getResources().getString(R.string.google_drive) + " : " + date);
                final File bckupfile = new File(Environment.getExternalStorageDirectory() + "/DayBook/Database/" + DATABASE_NAME);
                String size = (bckupfile.length() / 1024) + " KB";
                bk_size.setText(getResources().getString(R.string.size) + " : " + size);
                pref = getSharedPreferences("Sai", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("backuptime" , date);
                editor.putString("filesize", size);
                editor.commit();
            }

        }
    }

    /**
     * Counts one finished upload for the current image backup; when currentimage has reached total
     * - 1 it closes the progress dialog, shows success, clears backup, and shows and saves the
     * time and the database size.
     */
    private void onImageUploaded(GoogleDriveFileHolder googleDriveFileHolder) {
        Log.i("ffffff", "Created a file: " + googleDriveFileHolder.getId());
        progressDialog.setMessage("uploading image : " + currentimage + " of " + list.length);
        if (total - 1 == currentimage) {
            currentimage = currentimage + 1;
            progressDialog.setMessage(getString(R.string.backup_done));
            progressDialog.dismiss();
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            dialog.setIcon(R.drawable.backup);
            dialog.setMessage(R.string.Backup_sucess);
            dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();

            backup = false;
            String date = java.text.DateFormat.getDateTimeInstance().format(new java.util.Date());
            btime.setText(getResources().getString(R.string.google_drive) + " : " + date);
            final File bckupfile = new File(Environment.getExternalStorageDirectory() + "/DayBook/Database/" + DATABASE_NAME);
            String size = (bckupfile.length() / 1024) + " KB";
            bk_size.setText(getResources().getString(R.string.size) + " : " + size);
            pref = getSharedPreferences("Sai", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("backuptime" , date);
            editor.putString("filesize", size);
            editor.commit();
        } else {
            currentimage = currentimage + 1;
        }

        pref = getSharedPreferences("Sai", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("backup", 0);
        editor.commit();
    }

    /**
     * Counts finished uploads and skips in an image backup; handleImageList resets it to 0 before
     * its first use.
     */
    int currentimage = 1;

    /**
     * Failure of a database or image upload, or of the delete of the old database backup: the
     * backup ends there. The first failure closes the progress dialog and says so; backup is
     * then false, so the uploads still running end without another message.
     */
    private final OnFailureListener backupFailed = new OnFailureListener() {
        @Override
        public void onFailure(Exception e) {
            Log.e("ERRR", "" + e);
            if (backup) {
                backup = false;
                progressDialog.dismiss();
                AlertDialog.Builder alert = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                alert.setIcon(R.drawable.backup);
                alert.setMessage("Backup failed try again later");
                alert.setPositiveButton(R.string.ok, null);
                alert.show();
            }
        }
    };

    /**
     * Continues once the top Drive folder exists and stores its ID. backup is checked before
     * restore; backup uploads the local database, and restore asks for confirmation before
     * downloading; with neither flag set only the ID is kept.
     */
    private void onDriveFolderReady(GoogleDriveFileHolder googleDriveFileHolder) {
        Log.e("TAG", "onSuccess: " + new Gson().toJson(googleDriveFileHolder));
        DriveFolderID = googleDriveFileHolder.getId();
        if (backup) {
            progressDialog = new ProgressDialog(BackupDrive.this);
            progressDialog.setCancelable(false);
            progressDialog.setTitle(R.string.back_up);
            progressDialog.setMessage("Uploading File..");
            progressDialog.show();
            // Uploads the local database from /DayBook/Database/ under its SQLite MIME type, into
            // the folder just found.
            saveToDrive(BackupDrive.this, DriveFolderID, DATABASE_NAME, "application/x-sqlite3", new File(Environment.getExternalStorageDirectory() + "/DayBook/Database/" + DATABASE_NAME));
        } else if (restore) {
            // Restore here needs the same confirmation as the connected restore button, since the
            // local database is about to be replaced.
            AlertDialog.Builder alert0 = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
            alert0.setMessage(R.string.restore_dialog_detail);
            alert0.setCancelable(false);
            alert0.setPositiveButton(R.string.restore, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    restoreFileFromGoogleDrive();
                    progressDialog = new ProgressDialog(BackupDrive.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setTitle(R.string.restore);
                    progressDialog.setMessage(BackupDrive.this.getString(R.string.restore_data));
                    progressDialog.show();

                }
            });
            alert0.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @SuppressLint("RestrictedApi")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog dialog2 = alert0.show();
            TextView textView = (TextView) dialog2.findViewById(android.R.id.message);
            textView.setTypeface(custom_font);
        }
    }

    /**
     * Gets or creates the top Drive folder named by the DriveFolderName string, with no parent
     * given. A failure is only logged and no dialog is shown.
     */
    private void CreateDriveFolder() {
        mDriveServiceHelper.createFolderIfNotExist(getString(R.string.DriveFolderName), null)
                .addOnSuccessListener(googleDriveFileHolder -> onDriveFolderReady(googleDriveFileHolder)).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        e.printStackTrace();
                        Log.e("TAG", "onFailure: " + e.getMessage());
                    }
                });
    }


    /**
     * Request code for the Drive consent screen; onActivityResult compares it with ==.
     */
    private int REQUEST_AUTHORIZATION = 21456;


    /**
     * Uploads the database and then goes on to the images. It searches by file name and MIME type,
     * deletes the first match, uploads the new copy into pFldr, lists pFldr, and calls
     * CreateImageFolder. s1 is only checked for null; the search and upload use file.getName().
     */
    void saveToDrive(final Context context, final String pFldr, final String s1, final String mime, final File file) {
        // Without a helper, or with any null argument, nothing runs and the progress dialog stays
        // open.
        if (mDriveServiceHelper != null) {
            try {
                if (pFldr != null && s1 != null && mime != null && file != null) {
                    // The search passes no folder, so a same-named SQLite file anywhere the scope
                    // allows counts as the earlier backup.
                    mDriveServiceHelper.searchFile(file.getName(), mime)
                            .addOnSuccessListener(new OnSuccessListener<List<GoogleDriveFileHolder>>() {
                                @Override
                                public void onSuccess(List<GoogleDriveFileHolder> googleDriveFileHolders) {


                                    // If several files match, only the first is deleted before the
                                    // upload; the upload then happens whether or not others
                                    // remain.
                                    if (googleDriveFileHolders.size() > 0) {
                                        Gson gson = new Gson();

                                        // The old copy is deleted before the upload, so a failed
                                        // delete ends the backup in backupFailed and leaves the
                                        // old copy.
                                        mDriveServiceHelper.deleteFolderFile(googleDriveFileHolders.get(0).getId())
                                                .addOnFailureListener(backupFailed)
                                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                                    @Override
                                                    public void onSuccess(Void aVoid) {
                                                        mDriveServiceHelper.uploadFile(file, mime, pFldr)
                                                                .addOnFailureListener(backupFailed)
                                                                .addOnSuccessListener(googleDriveFileHolder -> {
                                                                    Gson gson = new Gson();
                                                                    Log.e("TAG", "onSuccessFILESUpload: " + gson.toJson(googleDriveFileHolder));
                                                                    // The listing of pFldr is only logged; its success
                                                                    // leads on to the image folder, and its failure
                                                                    // closes the dialog with no alert.
                                                                    mDriveServiceHelper.queryFiles(pFldr).addOnSuccessListener(list -> {
                                                                        Gson gson1 = new Gson();
                                                                        Log.e("TAG", "onSuccessFILES: " + gson1.toJson(googleDriveFileHolders));
                                                                        if (googleDriveFileHolders != null) {
                                                                            progressDialog.setMessage("Backup images...");
                                                                            CreateImageFolder(BackupDrive.this);
                                                                        }
                                                                    })
                                                                            .addOnFailureListener(new OnFailureListener() {
                                                                                @Override
                                                                                public void onFailure(Exception e) {
                                                                                    progressDialog.dismiss();
                                                                                    Log.i("ERRR", "" + e);
                                                                                }
                                                                            });
                                                                });
                                                    }
                                                });



                                    } else {
                                        // No earlier copy: upload directly, then the same listing
                                        // and image step as above.
                                        mDriveServiceHelper.uploadFile(file, mime, pFldr)
                                                .addOnFailureListener(backupFailed)
                                                .addOnSuccessListener(googleDriveFileHolder -> {
                                                    Gson gson = new Gson();
                                                    Log.e("TAG", "onSuccessFILESUpload: " + gson.toJson(googleDriveFileHolder));
                                                    mDriveServiceHelper.queryFiles(pFldr).addOnSuccessListener(list -> {
                                                        Gson gson1 = new Gson();
                                                        Log.e("TAG", "onSuccessFILES: " + gson1.toJson(list));
                                                        if (googleDriveFileHolder != null) {
                                                            progressDialog.setMessage("Backup images...");
                                                            CreateImageFolder(BackupDrive.this);
                                                        }
                                                    })
                                                            .addOnFailureListener(new OnFailureListener() {
                                                                @Override
                                                                public void onFailure(Exception e) {
                                                                    progressDialog.dismiss();
                                                                    Log.i("ERRR", "" + e);
                                                                }
                                                            });
                                                });
                                    }
                                }
                            }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            // A failed search is not treated as fatal: the upload goes ahead as if
                            // there were no earlier copy.
                            mDriveServiceHelper.uploadFile(file, mime, pFldr)
                                    .addOnFailureListener(backupFailed)
                                    .addOnSuccessListener(googleDriveFileHolder -> {
                                        Gson gson = new Gson();
                                        Log.e("TAG", "onSuccessFILESUpload: " + gson.toJson(googleDriveFileHolder));
                                        mDriveServiceHelper.queryFiles(pFldr).addOnSuccessListener(list -> {
                                            Gson gson1 = new Gson();
                                            Log.e("TAG", "onSuccessFILES: " + gson1.toJson(list));
                                            if (googleDriveFileHolder != null) {
                                                progressDialog.setMessage("Backup images...");
                                                CreateImageFolder(BackupDrive.this);
                                            }
                                        })
                                                .addOnFailureListener(new OnFailureListener() {
                                                    @Override
                                                    public void onFailure(Exception e) {
                                                        progressDialog.dismiss();
                                                        Log.i("ERRR", "" + e);
                                                    }
                                                });
                                    });
                        }
                    });
                }
            } catch (final Exception e) {
                // Only exceptions thrown while the tasks are being set up land here; failures
                // inside the tasks go to their own listeners.
                progressDialog.dismiss();
                AlertDialog.Builder alert1 = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                alert1.setIcon(R.drawable.backup);
                alert1.setMessage("Backup failed try again later");
                alert1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert1.show();

                backup = false;
            }
        }
    }


    /**
     * Restores the database. It searches Drive for data.db by name and MIME type and downloads the
     * first hit into /DayBook/Database/ on external storage. It then continues with the bill
     * images through CreateImageFolder. No match and a failed search show no_backup_found; a
     * failed download says the restore failed and keeps the local database.
     */
    public void restoreFileFromGoogleDrive() {
        mDriveServiceHelper.searchFile(DATABASE_NAME, "application/x-sqlite3")
                .addOnSuccessListener(new OnSuccessListener<List<GoogleDriveFileHolder>>() {
                    @Override
                    public void onSuccess(List<GoogleDriveFileHolder> googleDriveFileHolders) {
                        // The first match is used; several matches are not compared by date.
                        if (googleDriveFileHolders.size() > 0) {
                            File mFolder = new File(Environment.getExternalStorageDirectory() + "/DayBook/Database/");
                            if (!mFolder.exists()) {
                                mFolder.mkdirs();
                            }
                            final File localFile = new File(Environment.getExternalStorageDirectory() + "/DayBook/Database/" + DATABASE_NAME);
                            // The backup is downloaded beside the database and replaces it only
                            // once it is complete, so a failed download leaves the local data.
                            final File download = new File(localFile.getPath() + ".download");
                            mDriveServiceHelper.downloadFile(download, googleDriveFileHolders.get(0).getId())
                                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                                        @Override
                                        public void onSuccess(Void aVoid) {
                                            // The temporary download is moved over the database
                                            // only after it finished, and the chain then goes on
                                            // to restore the images.
                                            download.renameTo(localFile);
                                            progressDialog.setMessage(BackupDrive.this.getString(R.string.data_restored));
                                            progressDialog.setMessage("Restore images...");
                                            CreateImageFolder(BackupDrive.this);
                                        }
                                    }).addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Log.e("ERRR", "" + e);
                                    download.delete();
                                    progressDialog.dismiss();
                                    AlertDialog.Builder alert0 = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                    alert0.setIcon(R.drawable.restore);
                                    alert0.setMessage("Restore failed try again later");
                                    alert0.setCancelable(false);
                                    alert0.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    alert0.show();
                                }
                            });

                        } else {
                            // A search that finds nothing ends the restore here, with no image
                            // step.
                            progressDialog.dismiss();
                            AlertDialog.Builder alert0 = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                            alert0.setIcon(R.drawable.restore);
                            alert0.setMessage(R.string.no_backup_found);
                            alert0.setCancelable(false);
                            alert0.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alert0.show();
                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed search shows the same no_backup_found message as an empty result.
                progressDialog.dismiss();
                AlertDialog.Builder alert0 = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                alert0.setIcon(R.drawable.restore);
                alert0.setMessage(R.string.no_backup_found);
                alert0.setCancelable(false);
                alert0.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert0.show();
            }
        });
    }

    /**
     * Legacy Drive contents callback for one image. On a failed status it returns. Otherwise it
     * recreates the image folder, writes the stream under the name at file_name[file_current],
     * advances file_current, and reports success when it equals file_total.
     */
    private ResultCallback<DriveApi.DriveContentsResult> driveImageCallback = new ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(DriveApi.DriveContentsResult result) {
            if (!result.getStatus().isSuccess()) {
                return;
            }
            File imageRoot = new File(Environment.getExternalStorageDirectory() + "." + IMAGE_DIRECTORY_NAME);
            if (imageRoot.exists()) {
                try {
                    FileUtils.deleteDirectory(imageRoot);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            imageRoot.mkdir();

            SharedPreferences.Editor editor = getSharedPreferences("Sai", Context.MODE_PRIVATE).edit();
            editor.putInt("backup", 0);
            editor.commit();

            // The file name comes from file_name at file_current, which is advanced just after the
            // output file opens, so the callbacks must arrive in the order the names were added.
            DriveContents contents = result.getDriveContents();
            try {
                InputStream input = contents.getInputStream();
                Log.i("driveID", "" + file_name.get(file_current));
                File imageFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "." + IMAGE_DIRECTORY_NAME);
                if (!imageFolder.exists()) {
                    imageFolder.mkdir();
                }
                OutputStream output = new FileOutputStream(imageFolder.getAbsoluteFile() + File.separator + file_name.get(file_current));
                file_current++;

                byte[] buffer = new byte[8192];
                int read;

                // Copies in 8 KB chunks until read returns -1 at end of stream.
                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                }

                output.flush();
                output.close();

                contents.discard(mGoogleApiClient);
                // For a restore of 3 images, file_current goes 1, 2, 3 and only the third callback
                // shows the success dialog and clears restore.
                if (file_total == file_current) {
                    progressDialog.setMessage(BackupDrive.this.getString(R.string.data_restored));
                    progressDialog.dismiss();
                    AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                    alertDialog1.setIcon(R.drawable.restore);
                    alertDialog1.setMessage(R.string.restore_sucessfully);
                    alertDialog1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertDialog1.show();
                    restore = false;
                }

            } catch (FileNotFoundException e) {
                progressDialog.dismiss();
                AlertDialog.Builder alert1 = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                alert1.setIcon(R.drawable.restore);
                alert1.setMessage("Error");
                alert1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert1.show();
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Legacy Drive contents callback for the database. On success it deletes the local file,
     * writes the stream to the same path, discards the contents, and goes on to the image restore
     * through CreateImageFolder.
     */
    private ResultCallback<DriveApi.DriveContentsResult> driveContentCallback = new ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(DriveApi.DriveContentsResult result) {
            if (!result.getStatus().isSuccess()) {
                return;
            }
            // The local database is deleted before the copy, so an error after this point leaves
            // no local database.
            File file = new File(Environment.getExternalStorageDirectory() + "/DayBook/Database/" + DATABASE_NAME);
            if (file.exists()) {
                file.delete();
            }

            pref = getSharedPreferences("Sai", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putInt("backup", 0);
            editor.commit();

            DriveContents contents = result.getDriveContents();
            try {
                InputStream input = contents.getInputStream();
                String path = Environment.getExternalStorageDirectory() + "/DayBook/Database/" + DATABASE_NAME;
                OutputStream output = new FileOutputStream(path);

                byte[] buffer = new byte[8192];
                int read;

                while ((read = input.read(buffer)) > 0) {
                    output.write(buffer, 0, read);
                }

                output.flush();
                output.close();

                // With restore set, CreateImageFolder goes on to restoreImagesFromGoogleDrive.
                contents.discard(mGoogleApiClient);
                progressDialog.setMessage("Restore images...");
                CreateImageFolder(BackupDrive.this);

            } catch (FileNotFoundException e) {
                progressDialog.dismiss();
                AlertDialog.Builder alert1 = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                alert1.setIcon(R.drawable.restore);
                alert1.setMessage("Error");
                alert1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert1.show();
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * Lists the Drive image folder, empties the local image folder, and downloads every remote
     * image into it in parallel. Each finished download advances file_current, and the last one
     * shows success; an empty folder is a success at once.
     */
    private void restoreImagesFromGoogleDrive() {
        mDriveServiceHelper.queryFiles(DriveImageFolderID)
                .addOnSuccessListener(new OnSuccessListener<List<GoogleDriveFileHolder>>() {
                    @Override
                    public void onSuccess(List<GoogleDriveFileHolder> googleDriveFileHolders) {
                        if (googleDriveFileHolders.size() > 0) {
                            // The local folder is emptied once, before any download starts.
                            File imageRoot = new File(Environment.getExternalStorageDirectory()
                                    + File.separator + "." + IMAGE_DIRECTORY_NAME);
                            if (imageRoot.exists()) {
                                try {
                                    FileUtils.deleteDirectory(imageRoot);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            imageRoot.mkdirs();

                            // Every Drive file is downloaded under its Drive name; a name that
                            // repeats is written to the same local path.
                            for (GoogleDriveFileHolder file_name1 : googleDriveFileHolders) {
                                GoogleDriveFileHolder file_id = file_name1;
                                GoogleDriveFileHolder file_name = file_name1;
                                // Set to the same listing size on each pass, so the final
                                // file_current check compares against the full count.
                                file_total = googleDriveFileHolders.size();
                                BackupDrive.this.file_name.add(file_name.getName());
                                BackupDrive.this.file_ID.add(file_id.getId());
                                File newFile = new File(Environment.getExternalStorageDirectory()
                                        + File.separator + "." + IMAGE_DIRECTORY_NAME + File.separator + file_name.getName());
                                mDriveServiceHelper.downloadFile(newFile, file_id.getId())
                                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                                            @Override
                                            public void onSuccess(Void aVoid) {
                                                // Callbacks run on the main thread one at a time, so
                                                // the counter needs no locking: with 3 images only
                                                // the third success sees 3 == 3.
                                                file_current++;
                                                if (file_total == file_current) {
                                                    progressDialog.setMessage(BackupDrive.this.getString(R.string.data_restored));
                                                    pref = getSharedPreferences("Sai", Context.MODE_PRIVATE);
                                                    SharedPreferences.Editor editor = pref.edit();
                                                    editor.putInt("backup", 0);
                                                    editor.commit();

                                                    progressDialog.dismiss();
                                                    AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                                                    alertDialog1.setIcon(R.drawable.restore);
                                                    alertDialog1.setMessage(R.string.restore_sucessfully);
                                                    alertDialog1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            dialog.dismiss();
                                                        }
                                                    });
                                                    alertDialog1.show();
                                                }

                                            }
                                        }).addOnFailureListener(new OnFailureListener() {
                                    @Override
                                    public void onFailure(Exception e) {
                                        Log.e("ERRR", "" + e);
                                        // A failed download closes the progress dialog without an
                                        // alert; the other downloads keep running.
                                        progressDialog.dismiss();
                                    }
                                });

                            }
                        } else {
                            // No images on Drive: the database restore alone is reported as a
                            // success.
                            progressDialog.setMessage(BackupDrive.this.getString(R.string.data_restored));
                            pref = getSharedPreferences("Sai", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = pref.edit();
                            editor.putInt("backup", 0);
                            editor.commit();

                            progressDialog.dismiss();
                            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                            alertDialog1.setIcon(R.drawable.restore);
                            alertDialog1.setMessage(R.string.restore_sucessfully);
                            alertDialog1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            alertDialog1.show();

                        }
                    }
                }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // A failed listing leaves the restored database in place and reports only that the
                // images failed.
                progressDialog.dismiss();
                AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(BackupDrive.this, R.style.Theme_AppCompat_Light_Dialog_Alert);
                alertDialog1.setIcon(R.drawable.restore);
                alertDialog1.setMessage("Restore images failed");
                alertDialog1.setCancelable(false);
                alertDialog1.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog1.show();
            }
        });
    }

    /**
     * GoogleApiClient connection callback; it builds a query filter for non-trashed folders whose
     * title contains "Day Book".
     */
    @Override
    public void onConnected(Bundle bundle) {
        Query.Builder queryBuilder = new Query.Builder();
        queryBuilder.addFilter(Filters.and(Filters.eq(SearchableField.MIME_TYPE, "application/vnd.google-apps.folder"),
                Filters.contains(SearchableField.TITLE, "Day Book"),
                Filters.eq(SearchableField.TRASHED, Boolean.FALSE)));
        queryBuilder.build();
    }


    public void onConnectionSuspended(int i) {
    }

    /**
     * Without a resolution, Play services shows its own error dialog; with one, the resolution
     * screen opens and an OK result reconnects in onActivityResult.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (!connectionResult.hasResolution()) {
            GoogleApiAvailability.getInstance().getErrorDialog(this, connectionResult.getErrorCode(), 0).show();
            return;
        }
        try {
            connectionResult.startResolutionForResult(this, REQUEST_CODE_RESOLUTION);
        } catch (Exception e) {
        }
    }




    /**
     * True only when an active network exists and reports itself connected; a null active network
     * counts as offline.
     */
    private boolean isNetworkAvailable() {
        return ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null &&
                ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo().isConnected();
    }

    /**
     * Offline prompt: the positive button opens the system Settings screen and the negative button
     * closes the dialog.
     */
    private void internet_error() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
        alertDialog.setTitle(R.string.internet_err_title);
        alertDialog.setCancelable(false);
        alertDialog.setMessage(R.string.Internet_err_msg);
        alertDialog.setPositiveButton(R.string.ok, null);
        // The builder keeps the last positive button set, so this listener replaces the plain OK
        // set just above.
        alertDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_SETTINGS);
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * The up arrow goes through onBackPressed, so it shows the interstitial the same way the back
     * key does.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregisters the receiver registered in onCreate; Android reports a leaked receiver if an
     * activity is destroyed while one is still registered.
     */
    @Override
    protected void onDestroy() {
        unregisterReceiver(br);
        super.onDestroy();
    }

    /**
     * Disconnects the legacy client when it exists, so it does not stay connected while the screen
     * is stopped.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
        }
        super.onPause();
    }


    /**
     * The interstitial shows only once it has loaded; the activity then closes through the normal
     * back handling.
     */
    @Override
    public void onBackPressed() {
        if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
            interstitialAd1.show();
        }
        super.onBackPressed();
    }
}
