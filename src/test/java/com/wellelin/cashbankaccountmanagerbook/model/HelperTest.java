/*
 * Checks that Helper.openFile hands an exported PDF to a viewer. It creates an empty file under
 * external storage, calls openFile, and then inspects the started ACTION_VIEW intent: its type,
 * its content URI from the app's ".provider" authority, its path and its read grant.
 */
package com.wellelin.cashbankaccountmanagerbook.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class HelperTest {

    @Test
    public void openFileViewsTheExportThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.wellelin.cashbankaccountmanagerbook.TestApp.forgetFileProviderRoots(); // another test's storage folder
        File pdf = new File(Environment.getExternalStorageDirectory(), "DayBook/pdf/report.pdf");
        // mkdirs creates the DayBook/pdf folders, and createNewFile then gives an empty file to
        // share.
        pdf.getParentFile().mkdirs();
        pdf.createNewFile();

        Helper.openFile(app, pdf, "application/pdf", null);

        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // A content scheme, not a file scheme, shows that the path went through the FileProvider.
        assertEquals("content", view.getData().getScheme());
        assertEquals(app.getPackageName() + ".provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("/DayBook/pdf/report.pdf"));
        // The read grant flag lets the receiving app open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
