/*
 * Lists the files saved in one folder on external storage and lets the user open, share or delete
 * them. By default that is the PDFs; when the EXTRA_EXCEL extra is true it is the Excel files.
 * onCreate picks the folder and MIME type first, then fillpdf_list reads the folder's file names
 * into allcate and hands them to the adapter, or swaps the list for an empty-state layout. A tap
 * opens one file, and a long press starts a multi-select action mode whose share and delete
 * actions rebuild each full path from the folder plus the bare name. The adapter's selection set
 * is shared state, and each action clears it when done.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.InterstitialAd;
import com.nativeads.TemplateView;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.adapter.CustomAdapter;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.util.ArrayList;

public class List_pdf_file extends AppCompatActivity{

     ListView pdflist;
     RelativeLayout relativeLayout;
     /**
      * Created only when the folder holds at least one file, and replaced on every refill.
      */
     CustomAdapter adp;
     /**
      * Holds bare file names, not paths, so every use prefixes the storage root and folder.
      */
     ArrayList allcate;

    Toolbar toolbar;

     InterstitialAd interstitialAd1;

    /**
     * Boolean extra: true lists the saved Excel files of "/DayBook/excel/" (the drawer's "view
     * Excel files" row) instead of the PDFs of "/DayBook/pdf/".
     */
    public static final String EXTRA_EXCEL = "excel";
    /**
     * Both defaults serve the PDF listing, and onCreate may overwrite them before the list is
     * filled. The folder starts and ends with a slash so plain concatenation joins it to the
     * storage root and to a file name.
     */
    String folder = "/DayBook/pdf/", mimeType = "application/pdf";



    /**
     * Re-reads the folder each time it is called, from onCreate and again after a delete, so the
     * list matches what is on disk. Names come in the order File.listFiles returns them, which is
     * unspecified, and subfolders are included because no filter is applied.
     */
    private void  fillpdf_list(){
        allcate = new ArrayList();
        final String path = Environment.getExternalStorageDirectory() + folder;
        File f = new File(path);
        // listFiles returns null when the path is not a readable directory.
        File file[] = f.listFiles();
        // A missing folder lists as null and is shown like an empty one
        if (file == null || file.length == 0) {

            pdflist.setVisibility(View.GONE);
            relativeLayout.setVisibility(View.VISIBLE);

        } else {

            for (int i = 0; i < file.length; i++) {
                allcate.add(file[i].getName());
            }

            // A new adapter is built over the fresh list rather than updating the old one.
            adp = new CustomAdapter(List_pdf_file.this,R.layout.custom_textview, allcate);


            pdflist.setAdapter(adp);
        }

    }

    private void loadAds() {
        TemplateView templateView = findViewById(R.id.templateView);

        AdsUtil.showNativeAd(this, templateView);
        // The interstitial is kept in a field so onBackPressed can show it later.
        interstitialAd1 = AdsUtil.showInterstitialAd(this);
    }

    @Override
    public void onBackPressed() {

        // The ad is shown only if it has finished loading, and back navigation proceeds either
        // way.
        if (interstitialAd1 != null && interstitialAd1.isLoaded()) {
            interstitialAd1.show();
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The locale is applied before the layout is inflated so inflated text uses it.
        Helper.SetLocale(this);
        // This must run before fillpdf_list, because folder and mimeType feed every path and
        // intent built afterwards.
        if (getIntent().getBooleanExtra(EXTRA_EXCEL, false)) {
            folder = "/DayBook/excel/";
            mimeType = "application/vnd.ms-excel";
        }
        setContentView(R.layout.activity_list_pdf_file);

        loadAds();

         toolbar = findViewById(R.id.toolbar);
         setSupportActionBar(toolbar);
         getSupportActionBar().setDisplayHomeAsUpEnabled(true);
         getSupportActionBar().setDisplayShowTitleEnabled(false);

        pdflist =(ListView)findViewById(R.id.list_pdffile);
        relativeLayout=(RelativeLayout)findViewById(R.id.relative);


        fillpdf_list();



        pdflist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item is a bare file name from allcate, so the full path is the storage root
                // plus the folder (see EXTRA_EXCEL) plus that name.
                String fp = (String) parent.getItemAtPosition(position);
                File uriPath = new File(Environment.getExternalStorageDirectory() + folder +fp);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // NO_HISTORY keeps the viewer activity out of the back stack once the user leaves
                // it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                Uri uri;

                // On M and later the file is exposed as a content URI from the FileProvider with
                // authority "<package>.provider", plus a read grant. getUriForFile throws
                // IllegalArgumentException if that authority or folder is not configured for the
                // provider. Older versions use a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(List_pdf_file.this,
                            List_pdf_file.this.getApplicationContext().getPackageName() + ".provider", uriPath);
                } else {
                    uri = Uri.fromFile(uriPath);
                }

                intent.setDataAndType(uri, mimeType);
                // With no app able to open the file a toast says so.
                try {
                    startActivity(intent);
                } catch(ActivityNotFoundException anfe) {
                    Toast.makeText(List_pdf_file.this, R.string.no_app_to_open, Toast.LENGTH_SHORT).show();
                }



            }
        });

        // In MULTIPLE_MODAL mode, a long press starts the action mode below and the ListView
        // tracks the checked rows.
        pdflist.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        pdflist.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
                // The title shows the ListView's checked count followed by the "selected" string.
                mode.setTitle(pdflist.getCheckedItemCount() + " " + getString(R.string.selected));
                // The adapter keeps its own selection in step with the checks, and share and
                // delete read that selection.
                adp.toggleSelection(position);
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(final ActionMode mode, final MenuItem item) {

                if (item.getItemId() == R.id.pdf_share) {
                    ArrayList SharedPdf = new ArrayList();
                    ArrayList name_sharedpdf = new ArrayList();

                    // Keys are list positions. Only entries whose value is true are used, so rows
                    // that were unchecked are skipped.
                    SparseBooleanArray selected = adp.getSelectedIds();//Get selected ids on click
                    short len = (short) selected.size();
                    for (int i = 0; i < len; i++) {
                        if (selected.valueAt(i)) {
                            String selecteditem = adp.getItem(selected.keyAt(i));//Get items by keys
                            // The bare name, parsed as a Uri, goes into a separate list that is
                            // sent as EXTRA_SUBJECT.
                            Uri u = Uri.parse(selecteditem);

                            name_sharedpdf.add(u);

                            final File fil = new File(Environment.getExternalStorageDirectory() + folder + selecteditem);
                            Uri uri;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                uri = FileProvider.getUriForFile(List_pdf_file.this,
                                        List_pdf_file.this.getApplicationContext().getPackageName() + ".provider", fil);
                            } else {
                                uri = Uri.fromFile(fil);
                            }

                            SharedPdf.add(uri);

                        }
                    }

                    // One SEND_MULTIPLE intent carries every selected file. setFlags replaces any
                    // earlier flags with just the read grant.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType(mimeType);
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_SUBJECT, name_sharedpdf);

                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, SharedPdf);
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.file_with)));

                    // The selection is cleared before the mode finishes, so the next action mode
                    // starts empty.
                    adp.mSelectedItemsIds.clear();
                    mode.finish();
                    return true;
                } else if (item.getItemId() == R.id.pdf_delete) {

                    // Deletion waits for confirmation. The action mode stays open until the
                    // positive button runs.
                    MaterialDialog.Builder dialog = new MaterialDialog.Builder(List_pdf_file.this);
                    dialog.content(R.string.delete_pdf_file_msg);
                    dialog.cancelable(true);
                    dialog.positiveText(R.string.delete);
                    dialog.positiveColorRes(R.color.appcolor);
                    dialog.negativeText(R.string.cancel);
                    dialog.negativeColorRes(R.color.appcolor);

                    dialog.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            SparseBooleanArray selected = adp.getSelectedIds();//Get selected ids on click
                            short len = (short) selected.size();
                            for (int i = 0; i < len; i++) {
                                if (selected.valueAt(i)) {
                                    String selecteditem = adp.getItem(selected.keyAt(i));//Get items by keys

                                    File file = new File(Environment.getExternalStorageDirectory() + folder + selecteditem);
                                    // The result of delete is ignored. The refill below re-reads
                                    // the folder, so a file that failed to delete still appears.
                                    file.delete();

                                }
                            }
                            adp.mSelectedItemsIds.clear();
                            // If the last file was deleted, the refill hides the list and shows
                            // the empty layout.
                            fillpdf_list();

                            mode.finish();
                        }
                    });
                    dialog.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                    return true;

                }
                // Menu items other than share and delete are left unhandled.
                return false;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.sharepdf_menu, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // This runs whenever the mode closes, including by back or the done button, so a
                // stale selection never carries over.
                adp.mSelectedItemsIds.clear();
            }
        });







    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed, so it gets the same interstitial check.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


}
