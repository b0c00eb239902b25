/*
 * Exercises List_pdf_file, the screen that lists exported files, over real empty files made in the
 * export folders given by SearchActivityTest.export. Files are created before the screen is built;
 * a row tap opens a file, and items of the multi-choice selection's action bar share or delete the
 * selected files. EXTRA_EXCEL switches the screen from the pdf folder to the excel folder and from
 * the PDF MIME type to the Excel one. The FileProvider roots are cleared before and after each
 * test so one test's storage folder is not used by the next.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.export;
import static com.wellelin.cashbankaccountmanagerbook.activity.SearchActivityTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ActionMode;
import android.view.View;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

/** The saved exports list: the PDFs, and the Excel files with EXTRA_EXCEL. */
@RunWith(RobolectricTestRunner.class)
public class ListPdfFileTest {

    @Before
    @After
    public void forgetFileProviderRoots() {
        TestApp.forgetFileProviderRoots();
    }

    private static File file(String folder, String name) throws Exception {
        // createNewFile must return true, so each name can be made only once per test.
        File f = export(folder, name);
        f.getParentFile().mkdirs();
        assertTrue(f.createNewFile());
        return f;
    }

    private static String names(ListView list) {
        // The adapter's order is not asserted, so the names are sorted before they are compared as
        // one list string.
        ArrayList<String> n = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            n.add((String) list.getAdapter().getItem(i));
        }
        java.util.Collections.sort(n);
        return n.toString();
    }

    /** Selects a row the way a long press does and taps an item of the selection's action bar. */
    private static void selectAndTap(ListView list, int position, int item) {
        // In the list's multi-choice mode, checking an item starts the selection's action mode.
        // The callback and the mode are then read from ListView's private fields to click an
        // action item directly.
        list.setItemChecked(position, true);
        ActionMode.Callback mode = ReflectionHelpers.getField(list, "mMultiChoiceModeCallback");
        mode.onActionItemClicked(ReflectionHelpers.getField(list, "mChoiceActionMode"), new RoboMenuItem(item));
        idle();
    }

    @Test
    public void listsOpensSharesAndDeletesTheSavedPdfs() throws Exception {
        File a = file("pdf", "a.pdf");
        File b = file("pdf", "b.pdf");
        List_pdf_file screen = Robolectric.buildActivity(List_pdf_file.class).setup().get();
        ListView list = screen.findViewById(R.id.list_pdffile);
        assertEquals("[a.pdf, b.pdf]", names(list));

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        // Files are opened through the app's provider with a content URI under
        // external_files/DayBook/pdf/.
        assertEquals("content://com.wellelin.cashbankaccountmanagerbook.provider/external_files/DayBook/pdf/"
                + list.getAdapter().getItem(0), open.getData().toString());

        // Sharing a one-file selection still uses ACTION_SEND_MULTIPLE, wrapped in a chooser, with
        // exactly one stream.
        selectAndTap(list, 1, R.id.pdf_share);
        Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertTrue(streams.toString(), streams.size() == 1 && streams.get(0).toString().endsWith("/" + list.getAdapter().getItem(1)));

        // The name is read before the delete because its row leaves the adapter afterwards.
        String gone = (String) list.getAdapter().getItem(0);
        selectAndTap(list, 0, R.id.pdf_delete);
        assertTrue(a.exists() && b.exists()); // nothing goes before the confirmation
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(export("pdf", gone).exists());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void theExcelExtraListsAndOpensTheSavedExcelFiles() throws Exception {
        file("excel", "sheet.xls");
        List_pdf_file screen = Robolectric.buildActivity(List_pdf_file.class,
                new Intent().putExtra(List_pdf_file.EXTRA_EXCEL, true)).setup().get();
        ListView list = screen.findViewById(R.id.list_pdffile);
        assertEquals("[sheet.xls]", names(list));
        list.performItemClick(null, 0, 0);
        assertEquals("application/vnd.ms-excel", shadowOf(screen).getNextStartedActivity().getType());
    }

    @Test
    public void sharedFilesCarryTheTypeOfTheList() throws Exception {
        file("pdf", "a.pdf");
        file("excel", "sheet.xls");
        // The shared type follows EXTRA_EXCEL: the PDF type without it and the Excel type with it.
        for (boolean excel : new boolean[]{false, true}) {
            List_pdf_file screen = Robolectric.buildActivity(List_pdf_file.class,
                    new Intent().putExtra(List_pdf_file.EXTRA_EXCEL, excel)).setup().get();
            selectAndTap(screen.findViewById(R.id.list_pdffile), 0, R.id.pdf_share);
            Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(excel ? "application/vnd.ms-excel" : "application/pdf", share.getType());
        }
    }

    @Test
    public void withNoSavedFileTheEmptyStateShows() {
        // With no saved file, the empty-state view shows and the list is hidden.
        List_pdf_file screen = Robolectric.buildActivity(List_pdf_file.class).setup().get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relative).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.list_pdffile).getVisibility());
    }
}
