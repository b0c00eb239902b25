/*
 * Sums one year's cash and bank income and expenses from the database, shows them on screen, and
 * exports up to 50 of that year's entries to a PDF table or a spreadsheet file. The year comes
 * from the starting intent's "dmy" extra. fetchIN_EX fills static parallel lists, and convertToPdf
 * and convertToexcel read those lists by index. A user who is not premium needs enough coins for
 * an export, and otherwise goes through a rewarded-ad dialog whose reward callback credits coins
 * and restarts the export. The naming dialogs pass file names and paths to createPDF and
 * createExcel through default SharedPreferences keys.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.e_2;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.l_2;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.ads.AdsUtil;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.wellelin.cashbankaccountmanagerbook.model.Helper;
import com.wellelin.cashbankaccountmanagerbook.model.PrefKeys;
import com.wellelin.cashbankaccountmanagerbook.purchase.SubscriptionActivity;
import com.wellelin.cashbankaccountmanagerbook.util.SessionManager;

import f.a.a.f_2;
import f.e.b.h0;
import f.e.b.i0;
import f.e.b.j0;
import f.e.b.k_2;
import f.e.b.p;
import f.e.b.s;
import f.e.b.z0.l2;
import f.e.b.z0.p2;
import f.e.b.z0.s3;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import l.a.c.c.c.i_2;
import l.a.c.e.c.c;
import l.a.c.e.c.h_2;
import l.a.c.e.c.j_2;

/**
 * Activity whose screen state is the eight total fields and their TextViews, filled once in
 * onCreate. The export menu items drive the rest through the GoPDF/GoEXCEL to
 * createPDF/createExcel chain.
 */
public class Yearly_IE extends e_2 {
    /**
     * Parallel row lists filled by fetchIN_EX: index i in each list describes the same database
     * row. They are static, so they are shared by every instance of this activity and outlive it.
     */
    public static ArrayList ttile = new ArrayList();
    public static ArrayList tid = new ArrayList();
    public static ArrayList tdate = new ArrayList();
    public static ArrayList tamount = new ArrayList();
    public static ArrayList tcategory = new ArrayList();
    public static ArrayList ttype = new ArrayList();
    public static ArrayList tamounttype = new ArrayList();
    public static ArrayList ttime = new ArrayList();
    /**
     * Party name per row, parallel to the t lists above.
     */
    static ArrayList<String> party_name = new ArrayList<String>();
    /**
     * Export views of the rows. After a fetch that returns rows, each of these refers to the same
     * list object as its t counterpart, so clearing one clears the other.
     */
    private static ArrayList pdfdates = new ArrayList();
    private static ArrayList pdftitles = new ArrayList();
    private static ArrayList pdfcategory = new ArrayList();
    private static ArrayList pdfcash_bank = new ArrayList();
    private static ArrayList pdfin_ex = new ArrayList();
    private static ArrayList pdfamount = new ArrayList();
    private static ArrayList pdfid = new ArrayList();
    private static ArrayList pdftime = new ArrayList();
    private static ArrayList pdfpa_name = new ArrayList();
    l_2 interstitialAd1;
    Typeface custom_font;
    private String excelfolder;
    String pdftitle;
    TextView tlce;
    TextView tlcb;
    TextView tlci;
    String values;
    TextView total_ex;
    TextView total_in;
    TextView total_bal;
    TextView btotal_ex;
    TextView btotal_in;
    TextView btotal_bal;
    /**
     * Running export totals. convertToPdf and convertToexcel reset both to zero before summing, so
     * repeated exports do not add up.
     */
    double totalincom = 0.0;
    double totalexpense = 0.0;
    String toolbartitle;
    Toolbar toolbar;
    TextView toolbar_title;
    /**
     * Per-year totals summed in fetchIN_EX. A category with no rows keeps its previous value,
     * which is 0.0 on a fresh activity.
     */
    double Totalcashincome = 0.0;
    double TotalcashExpense = 0.0;
    double Totalbankincome = 0.0;
    double TotalbankExpense = 0.0;
    private String PDFTITLE;
    private String title;
    private String folder;
    private String exceltitle;
    private SessionManager sessionManager;
    private com.google.android.gms.ads.d0.b rewardedAd;
    /**
     * Kept as fields so the polling runnable in ShowAdsdialog can re-post itself through handler.
     */
    Handler handler;
    Runnable runnable;
    ProgressDialog progressDialog;
    TextView tlbi;
    TextView tlbe;
    TextView tlbb;
    TextView lcash;
    TextView lbank;
    EditText pdfdetail;

    /**
     * Asks for a spreadsheet file name, then writes the file through createExcel. A default name
     * and path are saved to preferences before the dialog opens, and the positive callback
     * overwrites them with the name the user typed.
     */
    private void GoEXCEL() {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        excelfolder = sharedPref.getString("excelfolder", "/DayBook/excel/");
        // Default name is the toolbar title plus the current epoch millis, so a toolbar title
        // "Sales" at millis 1234 gives "Sales_1234".
        title = toolbartitle + "_" + System.currentTimeMillis();
        sharedPref.edit().putString("exceltitle", title).putString("pathexcel", Environment.getExternalStorageDirectory() + folder + title + ".csv").apply();
        f_2.d_2 builder = new f_2.d_2(this);
        builder.z(R.string.excel_title);
        builder.i(getString(R.string.enter_ex_name), title, false, new f_2.g_2() {
            @Override
            public void onInput(f_2 dialog, CharSequence input) {
            }
        });
        builder.a(false);
        builder.w(R.string.add);
        builder.o(R.string.cancel);
        builder.q(R.string.date);
        builder.c(new f_2.e_2() {
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Yearly_IE.this);

            @Override
            public void onPositive(f_2 dialog) {
                // Reads the typed name from the dialog's input field and trims it, so a name of
                // only spaces counts as empty.
                EditText edittext = dialog.h();
                exceltitle = edittext.getText().toString().trim();
                // An empty name keeps the dialog open with a prompt title instead of writing
                // anything.
                if (exceltitle.equals("")) {
                    dialog.setTitle(R.string.fill_ex_name);
                    edittext.setText("");
                } else {
                    if (exceltitle != null) {
                        // The target file is external storage + excelfolder + name + ".csv". An
                        // existing file is never overwritten; the dialog stays open with a warning
                        // title instead.
                        File file = new File(Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");
                        if (file.exists()) {
                            dialog.setTitle(R.string.ex_name_exist);
                        } else {
                            // createExcel reads exceltitle and pathexcel back from preferences, so
                            // both must be stored before the call. Writes made by apply() are
                            // visible to later reads at once.
                            sharedPref.edit().putString("exceltitle", exceltitle).putString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv").apply();
                            createExcel();
                            try {
                                exceltitle = sharedPref.getString("exceltitle", null);
                                excelfolder = sharedPref.getString("excelfolder", "/DayBook/excel/");
                                String pathPDF = sharedPref.getString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");
                                InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + "/" + exceltitle + ".csv");
                                OutputStream out = new FileOutputStream(pathPDF);

                                byte[] buffer = new byte[1024];
                                int read;
                                while ((read = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, read);
                                }
                                in.close();

                                // write the output file
                                out.flush();
                                out.close();
                            } catch (Exception ignored) {
                            }
                            // Dismissal happens only on the success path, so the empty-name and
                            // name-taken branches leave the dialog open for another try.
                            dialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onNeutral(f_2 dialog) {
                // Appends today's date as day-month-year digits in the default locale to whatever
                // is already typed, for example turning "Sales_" into "Sales_" followed by the
                // date.
                EditText edittext = dialog.h();
                Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                edittext.append(String.valueOf(simpleDateFormat.format(date)));
            }

            @Override
            public void onNegative(f_2 dialog) {
                dialog.dismiss();
            }
        });
        builder.b().show();
    }

    /**
     * Asks for a PDF file name in the same way GoEXCEL does, using the "title", "pathPDF" and
     * "folder" preference keys and the ".pdf" extension.
     */
    private void GoPDF() {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        folder = sharedPref.getString("folder", "/DayBook/pdf/");
        title = toolbartitle + "_" + System.currentTimeMillis();
        // Saves a default title and path before the dialog opens, so the preference keys hold a
        // usable value even before the user confirms.
        sharedPref.edit().putString("title", title).putString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf").apply();
        f_2.d_2 builder = new f_2.d_2(this);
        builder.z(R.string.pdf_title);
        builder.i(getString(R.string.enter_pdf_name), title, false, new f_2.g_2() {
            @Override
            public void onInput(f_2 dialog, CharSequence input) {
            }
        });
        builder.a(false);
        builder.w(R.string.add);
        builder.o(R.string.cancel);
        builder.q(R.string.date);
        builder.c(new f_2.e_2() {
            final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Yearly_IE.this);

            @Override
            public void onPositive(f_2 dialog) {
                EditText edittext = dialog.h();
                // The typed name is trimmed, so a name of only spaces is treated as empty and
                // rejected.
                pdftitle = edittext.getText().toString().trim();
                if (pdftitle.equals("")) {
                    dialog.setTitle(R.string.fiil_pdf_name);
                    edittext.setText("");
                } else {
                    if (pdftitle != null) {
                        // Refuses a name whose PDF already exists in the folder and keeps the
                        // dialog open with a warning title.
                        File file = new File(Environment.getExternalStorageDirectory() + folder + pdftitle + ".pdf");
                        if (file.exists()) {
                            dialog.setTitle(R.string.pdf_name_exist);
                        } else {
                            // createPDF reads "title" and "pathPDF" back from these keys, so they
                            // must be written before the delayed call runs.
                            sharedPref.edit().putString("title", pdftitle).putString("pathPDF", Environment.getExternalStorageDirectory() + folder + pdftitle + ".pdf").apply();

                            // createPDF runs 2000 ms later on the main thread's looper, so the
                            // lines after this one and the dismiss below happen before the PDF is
                            // built.
                            new android.os.Handler().postDelayed(
                                    () -> createPDF(), 2000);

                            try {
                                title = sharedPref.getString("title", null);
                                folder = sharedPref.getString("folder", "/DayBook/pdf/");
                                String pathPDF = sharedPref.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
                                InputStream in = new FileInputStream(Environment.getExternalStorageDirectory() + "/" + title + ".pdf");
                                OutputStream out = new FileOutputStream(pathPDF);

                                byte[] buffer = new byte[1024];
                                int read;
                                while ((read = in.read(buffer)) != -1) {
                                    out.write(buffer, 0, read);
                                }
                                in.close();

                                // write the output file
                                out.flush();
                                out.close();
                            } catch (Exception ignored) {
                            }
                            dialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onNeutral(f_2 dialog) {
                // Neutral button appends the current date as dd-MM-yyyy to the name field, leaving
                // the dialog open.
                EditText edittext = dialog.h();
                Date date = new Date();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
                edittext.append(String.valueOf(simpleDateFormat.format(date)));
            }

            @Override
            public void onNegative(f_2 dialog) {
                dialog.dismiss();
            }
        });
        builder.b().show();
    }

    /**
     * Replaces rewardedAd with whatever AdsUtil returns; ShowAdsdialog and showAd both read this
     * field, and it may be null.
     */
    private void LoadReward() {
        rewardedAd = AdsUtil.showReward(this);
    }

    /**
     * Offers three ways past a coin shortage: watch a rewarded ad, open SubscriptionActivity, or
     * cancel. process is "PDF" or "EXCEL" and is passed through to showAd, which decides which
     * export to restart.
     */
    private void ShowAdsdialog(String process) {
        f_2.d_2 builder = new f_2.d_2(this);
        builder.z(R.string.add_coin_dialog_title);
        builder.f(R.string.add_coin_msg);
        builder.a(false);
        builder.w(R.string.watch);
        builder.q(R.string.subscribe);
        builder.o(R.string.cancel);
        builder.c(new f_2.e_2() {
            @Override
            public void onPositive(f_2 dialog) {
                dialog.dismiss();
                // With no rewardedAd object at all, the user only gets a toast and nothing is
                // retried.
                if (rewardedAd != null) {
                    if (rewardedAd.a()) {
                        showAd(process);
                    } else {
                        // Poll until the rewarded ad has loaded, then show it
                        ProgressDialog progressDialog = new ProgressDialog(Yearly_IE.this);
                        // The progress dialog stays up until the polling runnable sees the
                        // condition hold; there is no limit on how many times it re-checks.
                        progressDialog.setTitle(R.string.please_wait);
                        progressDialog.show();
                        handler = new Handler();
                        // Re-posts itself through the handler and runnable fields every 3000 ms
                        // until rewardedAd.a() returns true, then calls showAd and dismisses the
                        // progress dialog.
                        runnable = new Runnable() {
                            @Override
                            public void run() {
                                if (rewardedAd.a()) {
                                    showAd(process);
                                    progressDialog.dismiss();
                                } else {
                                    handler.postDelayed(runnable, 3000);
                                }
                            }
                        };
                        handler.postDelayed(runnable, 3000);
                    }
                } else {
                    Log.d("TAG", "The rewarded ad wasn't loaded yet.");
                    Toast.makeText(Yearly_IE.this, "Try after some time", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNeutral(f_2 dialog) {
                // Opens the subscription screen and dismisses this dialog; no export starts from
                // this branch.
                startActivity(new Intent(Yearly_IE.this, SubscriptionActivity.class));
                dialog.dismiss();
                super.onNeutral(dialog);
            }

            @Override
            public void onNegative(f_2 dialog) {
                dialog.dismiss();
            }
        });
        builder.b().show();
    }

    /**
     * Empties the static row lists before a new fetch. pdfpa_name is not listed, but after a fetch
     * that returns rows it is the same object as party_name, so it is emptied through that list.
     */
    public static void clear() {
        ttile.clear();
        tid.clear();
        ttime.clear();
        tdate.clear();
        tamount.clear();
        tcategory.clear();
        ttype.clear();
        tamounttype.clear();
        party_name.clear();
        pdfdates.clear();
        pdftitles.clear();
        pdfcategory.clear();
        pdfcash_bank.clear();
        pdfin_ex.clear();
        pdfamount.clear();
        pdfid.clear();
        pdftime.clear();
    }

    /**
     * Builds a PDF statement at path from the pdf lists and returns true on success. Any
     * exception, including a bad date or amount string, is printed and turns into false, which
     * createPDF shows as the not-created dialog.
     */
    private boolean convertToPdf(String path) {
        try {
            // Totals are reset at the start so a second export in the same activity does not add
            // to the first.
            totalexpense = 0.0;
            totalincom = 0.0;
            k_2 pdf;
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
            Boolean choice = sharedPref.getBoolean("rotate", false);
            if (choice) {
                pdf = new k_2(h0.a);
            } else {
                pdf = new k_2(h0.a);
            }
            // The app icon drawable is compressed to PNG bytes so it can be placed at the top of
            // the document.
            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.pdfappicon)).getBitmap();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            s image = s.w0(stream.toByteArray());
            image.h1(5);
            image.b1(5f);

            p.b fontFamily = p.b.TIMES_ROMAN;
            p table = new p(fontFamily, 12.0F, 1, f.e.b.e_2.c);
            p redFont = new p(fontFamily, 12.0F, 1, f.e.b.e_2.d);
            p greenfont = new p(fontFamily, 12.0F, 1, new f.e.b.e_2(48, 187, 57));

            // The file stream is attached before the document is opened and written, and
            // pdf.close() at the end finishes the file; returning before that close would leave
            // the file incomplete.
            s3.h0(pdf, new FileOutputStream(file));
            pdf.b();
            initializeFonts();

            // Seven column widths, matching the seven header cells Date, Party Name, Cash/Bank,
            // Particulars, Income, Expense and Total. Each data row below adds seven cells in that
            // same order.
            float[] columnWidhts = new float[]{3.5f, 3.5f, 3.5f, 10f, 5.5f, 5.5f, 5.5f};
            p2 tablepdf = new p2(columnWidhts);
            tablepdf.B0(100f);
            // The first row pairs a "Title" label with PDFTITLE, for example "Year: 2023" when the
            // toolbar title is 2023.
            j0 title = new j0("Title", table);
            l2 cell = new l2(title);
            cell.U(0);
            cell.D0(new SearchActivity.MyCellEvent());
            cell.G0(20f);
            cell.H0(1);
            cell.N0(1);
            tablepdf.a(cell);
            j0 title1 = new j0(PDFTITLE, table);
            l2 cell1 = new l2(title1);
            cell1.E0(6);
            cell1.G0(20f);
            cell1.H0(1);
            cell1.N0(1);
            tablepdf.a(cell1);
            j0 date = new j0("Date", table);
            l2 cel1 = new l2(date);
            cel1.G0(30f);
            cel1.U(6);
            cel1.H0(1);
            cel1.N0(5);
            tablepdf.a(cel1);
            j0 party = new j0("Party \nName", table);
            l2 cell55 = new l2(party);
            cell55.G0(30f);
            cell55.U(6);
            cell55.H0(1);
            cell55.N0(5);
            tablepdf.a(cell55);
            j0 cahbank = new j0("Cash\nBank", table);
            l2 cell5 = new l2(cahbank);
            cell5.G0(30f);
            cell5.U(6);
            cell5.H0(1);
            cell5.N0(5);
            tablepdf.a(cell5);
            j0 particular = new j0("Particulars", table);
            l2 celll = new l2(particular);
            celll.G0(30f);
            celll.U(6);
            celll.H0(1);
            celll.N0(5);
            tablepdf.a(celll);
            j0 Income = new j0("Income", table);
            l2 cell3 = new l2(Income);
            cell3.G0(30f);
            cell3.U(6);
            cell3.H0(1);
            cell3.N0(5);
            tablepdf.a(cell3);
            j0 Expense = new j0("Expense", table);
            l2 cl = new l2(Expense);
            cl.G0(30f);
            cl.U(6);
            cl.H0(1);
            cl.N0(5);
            tablepdf.a(cl);
            j0 total = new j0("Total", table);
            l2 cel = new l2(total);
            cel.G0(30f);
            cel.H0(1);
            cel.N0(5);
            tablepdf.a(cel);
            tablepdf.q0(1);
            String date1;
            String bank_cash;
            String particulaers;
            String particulaers1;
            j0 incomefine;
            l2 incomess;
            j0 amounnt;
            l2 totalamount;
            // Walks the lists from the last index down to 0. The query returns rows newest first
            // (ie_Date DESC), so the PDF lists entries oldest first.
            for (int i = pdfdates.size() - 1; i > -1; i--) {
                // Reorders the date. For "2023-04-15", the layout the strftime year filter relies
                // on, parts are "2023", "04" and "15", and date1 becomes "15-04-23". A first part
                // shorter than two characters throws and ends the export with false.
                String[] dates = pdfdates.get(i).toString().split("-");
                String day = dates[0];
                String month = dates[1];
                String year = dates[2];
                date1 = year + "-" + month + "-" + day.substring(2);
                j0 chunkdate = new j0(date1);
                l2 dates1 = new l2(chunkdate);
                dates1.G0(18f);
                dates1.U(6);
                dates1.H0(0);
                dates1.N0(1);
                tablepdf.a(dates1);

                // Party name, cash/bank label and "title : category" text fill the next three
                // cells of the row.
                String pa_name = pdfpa_name.get(i).toString();
                j0 partyname1 = new j0(pa_name);
                l2 partynames1 = new l2(partyname1);
                partynames1.G0(18f);
                partynames1.U(6);
                partynames1.H0(0);
                partynames1.N0(1);
                tablepdf.a(partynames1);

                bank_cash = pdfcash_bank.get(i).toString();
                j0 bank = new j0(bank_cash);
                l2 cell66 = new l2(bank);
                cell66.G0(18f);
                cell66.U(6);
                cell66.H0(0);
                cell66.N0(1);
                tablepdf.a(cell66);

                particulaers = pdftitles.get(i).toString() + " : " + pdfcategory.get(i).toString();
                j0 particulaers18 = new j0(particulaers);
                l2 particulaers1s = new l2(particulaers18);
                particulaers1s.G0(18f);
                particulaers1s.U(6);
                particulaers1s.H0(0);
                particulaers1s.N0(1);
                tablepdf.a(particulaers1s);

                // The type string must be exactly "Income" or "Expence", as spelled in the stored
                // type names. Only those two values add the income and expense cells and count
                // toward the totals.
                particulaers1 = pdfin_ex.get(i).toString();

                // Income rows put the amount in the Income column and "-" in Expense. The amount
                // is formatted to two decimals, so "150.5" shows as "150.50".
                if (particulaers1.equals("Income")) {
                    String site = pdfamount.get(i).toString();
                    Double incomefi = Double.parseDouble(site);
                    totalincom += incomefi;
                    String convert = String.format("%.2f", incomefi);
                    incomefine = new j0(convert);
                    incomess = new l2(incomefine);
                    incomess.G0(18f);
                    incomess.U(6);
                    incomess.H0(2);
                    incomess.N0(1);
                    tablepdf.a(incomess);

                    j0 dashss = new j0("-");
                    l2 dashssa = new l2(dashss);
                    dashssa.G0(18f);
                    dashssa.U(6);
                    dashssa.H0(2);
                    dashssa.N0(1);
                    tablepdf.a(dashssa);
                } else if (particulaers1.equals("Expence")) {
                    String pdfincom1 = pdfamount.get(i).toString();
                    Double fine = Double.parseDouble(pdfincom1);
                    totalexpense += fine;
                    String ex = String.format("%.2f", fine);
                    j0 dashss = new j0("-");
                    l2 dashssa = new l2(dashss);
                    dashssa.G0(18f);
                    dashssa.U(6);
                    dashssa.H0(2);
                    dashssa.N0(1);
                    tablepdf.a(dashssa);

                    j0 expenseC = new j0(ex);
                    l2 expense = new l2(expenseC);
                    expense.G0(18f);
                    expense.U(6);
                    expense.H0(2);
                    expense.N0(1);
                    tablepdf.a(expense);
                }

                // The Total column repeats this row's own amount, not a running balance.
                String amount = pdfamount.get(i).toString();
                Double fine = Double.parseDouble(amount);
                String fine1 = String.format("%.2f", fine);
                amounnt = new j0(fine1);
                totalamount = new l2(amounnt);
                totalamount.G0(18f);
                totalamount.H0(2);
                totalamount.N0(1);
                tablepdf.a(totalamount);
            }

            // The closing row holds the "Total Balance" label, the summed income and expense, and
            // their difference.
            j0 totalbalanc = new j0("Total Balance", table);
            l2 cell11 = new l2(totalbalanc);
            cell11.E0(4);
            cell11.G0(20f);
            cell11.U(38);
            cell11.H0(1);
            cell11.N0(1);
            tablepdf.a(cell11);
            double toincom = totalincom;
            j0 inc = new j0(String.format("%.2f", toincom), table);
            l2 in = new l2(inc);
            in.G0(20f);
            in.U(6);
            in.H0(2);
            in.N0(1);
            tablepdf.a(in);
            double toexpense = totalexpense;
            j0 exp = new j0(String.format("%.2f", toexpense), table);
            l2 ex = new l2(exp);
            ex.G0(20f);
            ex.U(6);
            ex.H0(2);
            ex.N0(1);
            tablepdf.a(ex);
            // Balance is income minus expense, for example 200.0 - 80.0 = 120.0. It is printed
            // with String.valueOf rather than %.2f, so it shows as "120.0" in green, while a
            // negative result such as -30.5 shows in red.
            double baln = totalincom - totalexpense;
            if (baln >= 0) {
                j0 bal = new j0(String.valueOf(baln), greenfont);
                l2 balance = new l2(bal);
                balance.G0(20f);
                balance.D0(new SearchActivity.CellEvent());
                balance.H0(2);
                balance.N0(1);
                tablepdf.a(balance);
            }
            if (baln < 0) {
                j0 bal = new j0(String.valueOf(baln), redFont);
                l2 balance = new l2(bal);
                balance.G0(20f);
                balance.D0(new SearchActivity.CellEvent());
                balance.H0(2);
                balance.N0(1);
                tablepdf.a(balance);
            }
            // Heading paragraph added after the icon and before the table. The add order here sets
            // the order on the page.
            i0 paragraph = new i0("Day Book Statement", table);
            paragraph.x0(1);
            paragraph.J0(15f);
            paragraph.F0(28f);
            pdf.a(image);
            pdf.a(paragraph);
            pdf.a(tablepdf);
            pdf.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes the pdf lists into a single sheet named "DayBook" and saves the workbook to path. It
     * returns true on success and false on an IOException. Other runtime exceptions, such as a
     * malformed amount, are not caught here.
     */
    private boolean convertToexcel(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                file.createNewFile();
            }
            // Three styles are built first: a bold 14-size style for headings, the same with green
            // for income totals, and the same with red for expense totals. A plain 12-size style
            // is used for data rows.
            l.a.c.e.c.l_2 workbook;
            workbook = new i_2();
            c centeredCellFormat;
            centeredCellFormat = workbook.a();
            centeredCellFormat.d((short) 50);
            centeredCellFormat.b((short) 0);
            l.a.c.e.c.f_2 df = workbook.b();
            df.c((short) 700);
            df.b((short) 14);
            centeredCellFormat.f(df);
            centeredCellFormat.c((short) 2);

            c incomeFormat;
            incomeFormat = workbook.a();
            incomeFormat.d((short) 58);
            incomeFormat.b((short) 0);
            l.a.c.e.c.f_2 daincome = workbook.b();
            daincome.c((short) 700);
            daincome.b((short) 14);
            daincome.a(h_2.GREEN.f());
            incomeFormat.f(daincome);
            incomeFormat.c((short) 2);

            c expenseFormat;
            expenseFormat = workbook.a();
            expenseFormat.d((short) 16);
            expenseFormat.b((short) 0);
            l.a.c.e.c.f_2 expense = workbook.b();
            expense.c((short) 700);
            expense.b((short) 14);
            expense.a(h_2.RED.f());
            expenseFormat.f(expense);
            expenseFormat.c((short) 2);

            c columnNameformat;
            columnNameformat = workbook.a();
            l.a.c.e.c.f_2 columNameSize = workbook.b();
            columNameSize.b((short) 12);
            columnNameformat.f(columNameSize);
            columnNameformat.c((short) 2);

            l.a.c.e.c.k_2 sheet1;
            sheet1 = workbook.d("DayBook");

            // Row 0 holds PDFTITLE and row 1 holds the eight column names; data starts at row 2.
            j_2 r = sheet1.i1(0);
            r.f1(18.0F);
            l.a.c.e.c.b heading = r.l1(0);
            heading.f(PDFTITLE);
            heading.d(centeredCellFormat);

            r = sheet1.i1(1);
            r.f1(18.0F);
            l.a.c.e.c.b t0 = r.l1(0);
            t0.f("Number");
            t0.d(centeredCellFormat);
            l.a.c.e.c.b t1 = r.l1(1);
            t1.f("Date");
            t1.d(centeredCellFormat);

            l.a.c.e.c.b t2 = r.l1(2);
            t2.f("Party Name");
            t2.d(centeredCellFormat);

            l.a.c.e.c.b t3 = r.l1(3);
            t3.f("Title");
            t3.d(centeredCellFormat);

            l.a.c.e.c.b t4 = r.l1(4);
            t4.f("Category");
            t4.d(centeredCellFormat);

            l.a.c.e.c.b t5 = r.l1(5);
            t5.f("Cash / Bank");
            t5.d(centeredCellFormat);

            l.a.c.e.c.b t6 = r.l1(6);
            t6.f("Income");
            t6.d(centeredCellFormat);

            l.a.c.e.c.b t7 = r.l1(7);
            t7.f("Expense");
            t7.d(centeredCellFormat);

            // Totals are reset so a repeated export does not add to the earlier sums.
            totalincom = 0;
            totalexpense = 0;
            // k is incremented before each use, so with three entries the data goes to rows 2, 3
            // and 4 and k ends at 4. With no entries k stays 1.
            int k = 1;
            // Walks the lists forward, so the spreadsheet keeps the query's newest-first order,
            // unlike the PDF.
            for (int i = 0; i < pdfdates.size(); i++) {
                k = k + 1;
                r = sheet1.i1(k);
                r.f1(15.0F);
                l.a.c.e.c.b label3 = r.l1(0);
                // The Number column is the 1-based position of the entry in this export, not the
                // database id.
                label3.a(i + 1);
                label3.d(columnNameformat);

                String[] dates = pdfdates.get(i).toString().split("-");
                String day = dates[0];
                String month = dates[1];
                String year = dates[2];
                // Keeps all three date parts, so "2023-04-15" becomes "15-04-2023".
                String date1 = year + "-" + month + "-" + day;
                l.a.c.e.c.b label = r.l1(1);
                label.f(date1);
                label.d(columnNameformat);
                l.a.c.e.c.b part_name = r.l1(2);
                String pa_name = pdfpa_name.get(i).toString();
                part_name.f(pa_name);
                part_name.d(columnNameformat);

                l.a.c.e.c.b label1 = r.l1(3);
                label1.f(pdftitles.get(i).toString());
                label1.d(columnNameformat);
                l.a.c.e.c.b label2 = r.l1(4);
                label2.f(pdfcategory.get(i).toString());
                label2.d(columnNameformat);
                l.a.c.e.c.b label4 = r.l1(5);
                label4.f(pdfcash_bank.get(i).toString());
                label4.d(columnNameformat);

                // Only "Income" and "Expence" rows fill columns 6 and 7 and add to the totals; the
                // amount is written as its stored text.
                String type = pdfin_ex.get(i).toString();
                if (type.equals("Income")) {
                    String site = pdfamount.get(i).toString();
                    totalincom = totalincom + Double.parseDouble(site);
                    l.a.c.e.c.b income = r.l1(6);
                    income.f(pdfamount.get(i).toString());
                    income.d(columnNameformat);
                    l.a.c.e.c.b expenseCell = r.l1(7);
                    expenseCell.f("-");
                    expenseCell.d(columnNameformat);
                } else if (type.equals("Expence")) {
                    String site = pdfamount.get(i).toString();
                    totalexpense = totalexpense + Double.parseDouble(site);
                    l.a.c.e.c.b income = r.l1(6);
                    income.f("-");
                    income.d(columnNameformat);
                    l.a.c.e.c.b expenseCell = r.l1(7);
                    expenseCell.f(pdfamount.get(i).toString());
                    expenseCell.d(columnNameformat);
                }
            }

            // The totals row follows the last data row and the balance row follows that. With
            // three entries and k = 4 they are rows 5 and 6; with none they are rows 2 and 3.
            int totalRow = k + 1;
            r = sheet1.i1(totalRow);
            r.f1(18.0F);
            l.a.c.e.c.b in2 = r.l1(0);
            in2.f("Total");
            in2.d(centeredCellFormat);
            l.a.c.e.c.b in3 = r.l1(6);
            in3.a(totalincom);
            in3.d(incomeFormat);
            l.a.c.e.c.b in4 = r.l1(7);
            in4.a(totalexpense);
            in4.d(expenseFormat);

            int balanceRow = k + 2;
            r = sheet1.i1(balanceRow);
            r.f1(18.0F);
            l.a.c.e.c.b label = r.l1(0);
            label.f("Total Balance");
            label.d(centeredCellFormat);
            // The balance cell takes the green income style when the difference is zero or more
            // and the red expense style when it is below zero.
            double baln = totalincom - totalexpense;
            l.a.c.e.c.b in6 = r.l1(6);
            in6.a(baln);
            if (baln >= 0) {
                in6.d(incomeFormat);
            } else
                in6.d(expenseFormat);

            sheet1.N0(new l.a.c.e.d.b(0, 0, 0, 5));
            sheet1.N0(new l.a.c.e.d.b(totalRow, totalRow, 0, 5));
            sheet1.N0(new l.a.c.e.d.b(balanceRow, balanceRow, 0, 5));
            sheet1.N0(new l.a.c.e.d.b(balanceRow, balanceRow, 6, 7));
            sheet1.H0(0, 2500);
            sheet1.H0(1, 3500);
            sheet1.H0(2, 7500);
            sheet1.H0(3, 5000);
            sheet1.H0(4, 5000);
            sheet1.H0(5, 3500);
            sheet1.H0(6, 3500);
            sheet1.H0(7, 3500);

            /* Write the spreadsheet */
            FileOutputStream fos = new FileOutputStream(path);
            // The workbook is written to a fresh stream on path, replacing the empty file created
            // above.
            workbook.c(fos);
            fos.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the spreadsheet at the path stored under "pathexcel", charges EXCELCOINN coins to
     * users who are not premium, and then offers to open or share the file. Coins are taken only
     * when convertToexcel returns true.
     */
    private void createExcel() {
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        exceltitle = sharedPref.getString("exceltitle", null);
        excelfolder = sharedPref.getString("excelfolder", "/DayBook/excel/");
        String excelDir = Environment.getExternalStorageDirectory() + excelfolder;
        if (!new File(excelDir).exists()) {
            new File(excelDir).mkdirs();
        }
        // If "pathexcel" is missing, the path falls back to the folder plus the stored title plus
        // ".csv".
        String pathPDF = sharedPref.getString("pathexcel", excelDir + exceltitle + ".csv");
        if (convertToexcel(pathPDF)) {
            // Premium users are never charged. Others lose EXCELCOINN, for example 10 coins minus
            // a cost of 5 leaves 5, and the drawer's coin display is refreshed.
            if (!sessionManager.isPremium()) {
                int coin = sessionManager.getCoin();
                coin = coin - PrefKeys.EXCELCOINN;
                sessionManager.setCoin(coin);
                FragmentDrawer.UpdateCoins(this);
            }
            f_2.d_2 builder = new f_2.d_2(this);
            builder.z(R.string.excel_created);
            builder.a(false);
            builder.w(R.string.open);
            builder.o(R.string.cancel);
            builder.q(R.string.share);
            builder.c(new f_2.e_2() {
                final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Yearly_IE.this);

                @Override
                public void onPositive(f_2 dialog) {
                    // Re-reads the path from preferences when the button is pressed, so it opens
                    // the file named by the latest stored values.
                    excelfolder = sharedPref.getString("excelfolder", "/DayBook/excel/");
                    exceltitle = sharedPref.getString("exceltitle", null);
                    String pathPDF = sharedPref.getString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");
                    File file = new File(pathPDF);
                    Helper.openFile(Yearly_IE.this, file, "application/vnd.ms-excel", pdfdetail);
                }

                @Override
                public void onNeutral(f_2 dialog) {
                    // Sharing only happens when the file exists, and it sends the file as a file
                    // Uri with the title as subject and text.
                    excelfolder = sharedPref.getString("excelfolder", "/DayBook/excel/");
                    exceltitle = sharedPref.getString("exceltitle", null);
                    String pathPDF = sharedPref.getString("pathexcel", Environment.getExternalStorageDirectory() + excelfolder + exceltitle + ".csv");
                    File file = new File(pathPDF);
                    Uri path;
                    if (file.exists()) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/png");
                        intent.putExtra(Intent.EXTRA_SUBJECT, exceltitle);
                        intent.putExtra(Intent.EXTRA_TEXT, exceltitle);
                        path = Uri.fromFile(file);
                        intent.putExtra(Intent.EXTRA_STREAM, path);
                        startActivity(Intent.createChooser(intent, getString(R.string.file_with)));
                    }
                }

                @Override
                public void onNegative(f_2 dialog) {
                    dialog.dismiss();
                }
            });
            builder.b().show();
        } else {
            // Failure shows a dialog with only a cancel button; no coins are taken.
            f_2.d_2 builder = new f_2.d_2(this);
            builder.z(R.string.excel_not_created);
            builder.a(false);
            builder.o(R.string.cancel);
            builder.c(new f_2.e_2() {
                @Override
                public void onPositive(f_2 dialog) {
                }

                @Override
                public void onNegative(f_2 dialog) {
                    dialog.dismiss();
                }
            });
            builder.b().show();
        }
    }

    /**
     * Runs on the main thread, posted by GoPDF. It shows a progress dialog, builds the PDF at the
     * path stored under "pathPDF", charges PDFCOINN coins to users who are not premium on success,
     * and then offers open and share buttons.
     */
    private void createPDF() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.please_wait));
        progressDialog.setMessage(getString(R.string.pdf_expoer_msg));
        progressDialog.show();
        // Reads "title", "folder" and "pathPDF", which GoPDF's positive callback wrote just before
        // posting this call.
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        title = sharedPref.getString("title", null);
        folder = sharedPref.getString("folder", "/DayBook/pdf/");
        String pathPDF = sharedPref.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");

        // The progress dialog is dismissed on both the success and failure branches before the
        // result dialog opens.
        if (convertToPdf(pathPDF)) {

            // Coins are charged only after a successful conversion, and never to premium users.
            if (!sessionManager.isPremium()) {
                int coin = sessionManager.getCoin();
                coin = coin - PrefKeys.PDFCOINN;
                sessionManager.setCoin(coin);
                FragmentDrawer.UpdateCoins(Yearly_IE.this);
            }
            progressDialog.dismiss();
            f_2.d_2 builder = new f_2.d_2(this);
            builder.z(R.string.pdf_created);
            builder.g(pathPDF);
            builder.a(false);
            builder.w(R.string.open);
            builder.o(R.string.cancel);
            builder.q(R.string.share);
            builder.c(new f_2.e_2() {
                final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(Yearly_IE.this);

                @Override
                public void onPositive(f_2 dialog) {
                    // Opens the file at the path read again from preferences, with the PDF MIME
                    // type.
                    folder = sharedPref.getString("folder", "/DayBook/pdf/");
                    title = sharedPref.getString("title", null);
                    String pathPDF = sharedPref.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
                    File file = new File(pathPDF);
                    Helper.openFile(Yearly_IE.this, file, "application/pdf", pdfdetail);
                }

                @Override
                public void onNeutral(f_2 dialog) {
                    // Shares the PDF only if it exists, passing the title as subject and text.
                    folder = sharedPref.getString("folder", "/DayBook/pdf/");
                    title = sharedPref.getString("title", null);
                    String pathPDF = sharedPref.getString("pathPDF", Environment.getExternalStorageDirectory() + folder + title + ".pdf");
                    File file = new File(pathPDF);
                    Uri path;
                    if (file.exists()) {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/png");
                        intent.putExtra(Intent.EXTRA_SUBJECT, title);
                        intent.putExtra(Intent.EXTRA_TEXT, title);
                        path = Uri.fromFile(file);
                        intent.putExtra(Intent.EXTRA_STREAM, path);
                        startActivity(Intent.createChooser(intent, "file with"));
                    }
                }

                @Override
                public void onNegative(f_2 dialog) {
                    dialog.dismiss();
                }
            });
            f_2 dialog = builder.b();
            dialog.show();
        } else {
            progressDialog.dismiss();
            f_2.d_2 builder = new f_2.d_2(this);
            builder.z(R.string.pdf_not_created);
            builder.a(false);
            builder.o(R.string.cancel);
            builder.c(new f_2.e_2() {
                @Override
                public void onPositive(f_2 dialog) {
                }

                @Override
                public void onNegative(f_2 dialog) {
                    dialog.dismiss();
                }
            });
            f_2 dialog = builder.b();
            dialog.show();
        }

    }

    /**
     * Loads the year's totals and entries. The year in values is bound into every query's valYear
     * parameter, and the four sums go to their TextViews. The final balance lines always set both
     * balance views, even when no rows exist.
     */
    private void fetchIN_EX() {
        DataBase dbOpenHelper = new DataBase(this);
        dbOpenHelper.open();
        // Four queries split tbl_IE rows by type_ID (0 or 1) and amount_ID (0 or 1). The TextViews
        // fed by each cursor, cash income, cash expense, bank income and bank expense, give the
        // meaning of each pair.
        Cursor cashincome = dbOpenHelper.select("tbl_IE", new String[]{" strftime('%Y', ie_Date) as valYear,ie_amount"}, "type_ID = '0' AND amount_ID='0' AND valYear=?", new String[]{values}, null, null);
        Cursor cashexpence = dbOpenHelper.select("tbl_IE", new String[]{" strftime('%Y', ie_Date) as valYear,ie_amount"}, "type_ID = '1' AND amount_ID='0' AND valYear=?", new String[]{values}, null, null);
        Cursor bankincome = dbOpenHelper.select("tbl_IE", new String[]{" strftime('%Y', ie_Date) as valYear,ie_amount"}, "type_ID = '0' AND amount_ID='1' AND valYear=?", new String[]{values}, null, null);
        Cursor bankexpence = dbOpenHelper.select("tbl_IE", new String[]{" strftime('%Y', ie_Date) as valYear,ie_amount"}, "type_ID = '1' AND amount_ID='1' AND valYear=?", new String[]{values}, null, null);
        String site;
        // A sum is reset and shown only when its cursor has rows. With no rows the old value
        // stays, which is 0.0 on a fresh activity, and the TextView keeps its layout text.
        if (cashincome.moveToFirst()) {
            Totalcashincome = 0;
            do {
                site = cashincome.getString(1);
                // Amounts come back as strings and are parsed, so cash income rows of 150.5 and
                // 49.5 show as "200.00".
                Totalcashincome = Totalcashincome + Double.parseDouble(site);
            } while (cashincome.moveToNext());
            String output = String.format("%.2f", Totalcashincome);
            total_in.setTypeface(custom_font, Typeface.BOLD);
            total_in.setText(output);
        }
        if (cashexpence.moveToFirst()) {
            TotalcashExpense = 0;
            do {
                site = cashexpence.getString(1);
                TotalcashExpense = TotalcashExpense + Double.parseDouble(site);
            } while (cashexpence.moveToNext());
            String output = String.format("%.2f", TotalcashExpense);
            total_ex.setTypeface(custom_font, Typeface.BOLD);
            total_ex.setText(output);
        }
        if (bankincome.moveToFirst()) {
            Totalbankincome = 0;
            do {
                site = bankincome.getString(1);
                Totalbankincome = Totalbankincome + Double.parseDouble(site);
            } while (bankincome.moveToNext());
            String output = String.format("%.2f", Totalbankincome);
            btotal_in.setTypeface(custom_font, Typeface.BOLD);
            btotal_in.setText(output);
        }
        if (bankexpence.moveToFirst()) {
            TotalbankExpense = 0;
            do {
                site = bankexpence.getString(1);
                TotalbankExpense = TotalbankExpense + Double.parseDouble(site);
            } while (bankexpence.moveToNext());
            String output = String.format("%.2f", TotalbankExpense);
            btotal_ex.setTypeface(custom_font, Typeface.BOLD);
            btotal_ex.setText(output);
        }
        // Cash balance is income minus expense, for example 200.00 - 80.00 shows "120.00". Bank
        // balance below is worked out the same way.
        double cashtotal = Totalcashincome - TotalcashExpense;
        String output = String.format("%.2f", cashtotal);
        total_bal.setTypeface(custom_font, Typeface.BOLD);
        total_bal.setText(output);

        double banktotal = Totalbankincome - TotalbankExpense;
        String output1 = String.format("%.2f", banktotal);
        btotal_bal.setTypeface(custom_font, Typeface.BOLD);
        btotal_bal.setText(output1);
        // Joins the entries with category, amount type, type, bank and party tables for the year,
        // newest date first and at most 50 rows. An entry without a matching row in every joined
        // table is left out.
        Cursor cursor = dbOpenHelper.select("tblCategory" + " as cat ," + "tblAmounttype"
                + " as am ," + "tblType" + " as ty ," + "tblBankmaster" + " as bank ," + "tbl_IE" + " as ie, " + "tblParty" + " as ip", new String[]{"strftime('%Y', ie_Date) as valYear,ie.ie_ID,cat.cat_Name,ie_Title,ie_Date,ie_Amount,ty.type_Name,am.amount_type,bank.bank_Name,ie.ie_Time,ie.party_ID,ip.party_ID,ip.party_Name"}, "valYear=? AND ie.cat_ID = cat.cat_ID AND ie.party_ID = ip.party_ID AND ie.amount_ID=am.amount_ID AND ie.type_ID=ty.type_ID AND ie.bank_ID=bank.bank_ID", new String[]{values}, null, "ie_Date DESC LIMIT 50");
        if (cursor != null) {
            // The static lists are emptied before filling, so data from an earlier fetch or
            // another instance does not mix in.
            clear();
            String t;
            if (cursor.moveToFirst()) {
                do {
                    // Column indexes follow the select list: 1 id, 2 category, 3 title, 4 date, 5
                    // amount, 6 type name, 8 bank name, 9 time and 12 party name.
                    t = cursor.getString(2);
                    tcategory.add(t);
                    t = cursor.getString(1);
                    tid.add(t);
                    t = cursor.getString(3);
                    ttile.add(t);
                    t = cursor.getString(5);
                    tamount.add(t);
                    t = cursor.getString(4);
                    tdate.add(t);
                    t = cursor.getString(6);
                    ttype.add(t);
                    t = cursor.getString(8);
                    tamounttype.add(t);
                    t = cursor.getString(9);
                    ttime.add(t);
                    t = cursor.getString(12);
                    party_name.add(t);
                } while (cursor.moveToNext());
                // The database is closed only inside the rows-found branch.
                dbOpenHelper.close();
                // The pdf lists are pointed at the same list objects rather than copied, so the
                // exports read exactly what was just fetched.
                pdfdates = tdate;
                pdftitles = ttile;
                pdfcategory = tcategory;
                pdfcash_bank = tamounttype;
                pdfin_ex = ttype;
                pdfamount = tamount;
                pdfid = tid;
                pdftime = ttime;
                pdfpa_name = party_name;
            }
        }
    }

    /**
     * Registers "Helvetica-Bold" with encoding "Cp1252". Both exception types are printed and
     * swallowed, so the PDF export continues either way.
     */
    private void initializeFonts() {
        // Register the Helvetica-Bold font
        try {
            f.e.b.z0.c.d("Helvetica-Bold", "Cp1252", false);
        } catch (f.e.b.l_2 e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Loads the banner into the layout's adView and keeps the interstitial object for
     * onBackPressed; it must run after setContentView.
     */
    private void loadAds() {
        AdsUtil.showBannerAd(this, (AdView) findViewById(R.id.adView));
        interstitialAd1 = AdsUtil.showInterstitialAd(this);
    }

    /**
     * Registers a reward callback with rewardedAd. process decides whether an earned reward
     * restarts the PDF or the spreadsheet export.
     */
    private void showAd(String process) {
        com.google.android.gms.ads.d0.c adCallback = new com.google.android.gms.ads.d0.c() {
            @Override
            public void onUserEarnedReward(com.google.android.gms.ads.d0.a rewardItem) {
                // New balance is the stored coins plus the value the reward item returns from t().
                int coin = sessionManager.getCoin() + rewardItem.t();
                // The PDF path stores the credited coins and reopens GoPDF; createPDF deducts
                // PDFCOINN later, on success.
                if (process.equalsIgnoreCase("PDF")) {
                    // Coin Get in PDF
                    sessionManager.setCoin(coin);
                    FragmentDrawer.UpdateCoins(Yearly_IE.this);
                    GoPDF();
                } else {
                    // The spreadsheet path subtracts EXCELCOINN from the credited total here,
                    // before GoEXCEL runs, and createExcel subtracts EXCELCOINN again after a
                    // successful export.
                    coin = coin - PrefKeys.EXCELCOINN;
                    sessionManager.setCoin(coin);
                    FragmentDrawer.UpdateCoins(Yearly_IE.this);
                    //Coin Get in EXCEL
                    GoEXCEL();
                }
            }

            @Override
            public void onRewardedAdOpened() {
            }

            @Override
            public void onRewardedAdClosed() {
                // Fetches a fresh rewardedAd after the current one closes, so the next
                // ShowAdsdialog has a new object to use.
                LoadReward();
            }

            @Override
            public void onRewardedAdFailedToShow(com.google.android.gms.ads.a adError) {
            }
        };
        rewardedAd.c(this, adCallback);
    }

    @Override
    public void onBackPressed() {
        // Calls i() on the interstitial only when it exists and b() returns true, then always
        // continues with the normal back handling.
        if (interstitialAd1 != null) {
            if (interstitialAd1.b()) {
                interstitialAd1.i();
            }
        }
        super.onBackPressed();
    }

    /**
     * Setup order matters. The locale is set before the layout is inflated, sessionManager exists
     * before any coin checks, and the intent extras are read before they are used in PDFTITLE and
     * the queries. fetchIN_EX runs last because it needs the TextViews and custom_font.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helper.SetLocale(this);
        setContentView(R.layout.activity_yearly__ie);
        sessionManager = new SessionManager(this);
        loadAds();
        LoadReward();
        Intent intent = getIntent();
        // "dmy" carries the year string matched against strftime('%Y', ie_Date) in every query.
        values = intent.getStringExtra("dmy");
        toolbartitle = intent.getStringExtra("tbartitle");
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(toolbartitle);
        getSupportActionBar().r(true);
        getSupportActionBar().t(false);
        // Heading used by both exports, for example "Year: 2023".
        PDFTITLE = "Year: " + toolbartitle;
        total_in = findViewById(R.id.tcincome);
        total_ex = findViewById(R.id.tcexpense);
        total_bal = findViewById(R.id.tcbalance);
        btotal_in = findViewById(R.id.tbincome);
        btotal_ex = findViewById(R.id.tbexpense);
        btotal_bal = findViewById(R.id.tbbalance);
        tlci = findViewById(R.id.lti);
        tlce = findViewById(R.id.lte);
        tlcb = findViewById(R.id.ltb);
        tlbi = findViewById(R.id.ltbi);
        tlbe = findViewById(R.id.ltbe);
        tlbb = findViewById(R.id.ltbb);
        lcash = findViewById(R.id.lcash);
        lbank = findViewById(R.id.lbank);
        custom_font = Typeface.createFromAsset(getAssets(), "Roboto-Light.ttf");
        lcash.setTypeface(custom_font);
        lbank.setTypeface(custom_font);
        tlci.setTypeface(custom_font, Typeface.BOLD);
        tlce.setTypeface(custom_font, Typeface.BOLD);
        tlcb.setTypeface(custom_font, Typeface.BOLD);
        tlbi.setTypeface(custom_font, Typeface.BOLD);
        tlbe.setTypeface(custom_font, Typeface.BOLD);
        tlbb.setTypeface(custom_font, Typeface.BOLD);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // When "folderDef" is true, both export folders are reset to their defaults on each
        // launch.
        Boolean choice = sharedPref.getBoolean("folderDef", false);
        if (choice) {
            sharedPref.edit().putString("folder", "/DayBook/pdf/").putString("excelfolder", "/DayBook/excel/").apply();
        }
        // Creates the PDF folder up front. The spreadsheet folder is created later, in
        // createExcel.
        folder = sharedPref.getString("folder", "/DayBook/pdf/");
        File folderr = new File(Environment.getExternalStorageDirectory() + folder);
        if (!folderr.exists()) {
            folderr.mkdirs();
        }
        fetchIN_EX();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pdf_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home is routed through onBackPressed so the interstitial check runs, and the method then
        // still falls through to super.
        if (item.getItemId() == android.R.id.home)
            onBackPressed();

        if (item.getItemId() == R.id.pdf) {
            int coin = sessionManager.getCoin();
            // PDF export is allowed for premium users or when coins cover PDFCOINN; coins exactly
            // equal to the cost are enough. Otherwise the ad dialog opens with "PDF".
            if (sessionManager.isPremium() || coin >= PrefKeys.PDFCOINN) {
                GoPDF();

            } else {
                ShowAdsdialog("PDF");
            }
        }
        if (item.getItemId() == R.id.excel) {
            // The same check written the other way round: the ad dialog opens only for users who
            // are not premium and have fewer coins than EXCELCOINN.
            if (!sessionManager.isPremium() && sessionManager.getCoin() < PrefKeys.EXCELCOINN) {
                ShowAdsdialog("EXCEL");
            } else {
                GoEXCEL();
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
