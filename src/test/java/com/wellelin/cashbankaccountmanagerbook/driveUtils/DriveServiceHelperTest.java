/*
 * Runs DriveServiceHelper through a full round trip against a DriveServer. A folder is created
 * twice without a duplicate, and a binary file is uploaded, listed, found by name and MIME type,
 * downloaded byte for byte and deleted. The Drive client is pointed at the server's root URL.
 * Every returned Task is waited on through done, so each step sees the result of the one before.
 */
package com.wellelin.cashbankaccountmanagerbook.driveUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;

import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

import standin.DriveServer;

@RunWith(RobolectricTestRunner.class)
public class DriveServiceHelperTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void folderUploadQuerySearchDownloadDeleteRoundTrip() throws Exception {
        try (DriveServer server = new DriveServer()) {
            // built as BackupDrive builds it, with the account credential
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(RuntimeEnvironment.getApplication(),
                    Collections.singleton("https://www.googleapis.com/auth/drive.file"));
            credential.setSelectedAccount(new Account("user@example.com", "com.google"));
            // setRootUrl sends every request to the server's address instead of the default Drive
            // endpoint.
            DriveServiceHelper helper = new DriveServiceHelper(new Drive.Builder(AndroidHttp.newCompatibleTransport(),
                    new GsonFactory(), credential).setRootUrl(server.rootUrl()).setApplicationName("test").build());

            String folder = done(helper.createFolderIfNotExist("DayBook", null)).getId();
            // A second request for the same name under the same parent returns the existing
            // folder's id.
            assertEquals(folder, done(helper.createFolderIfNotExist("DayBook", null)).getId());
            String images = done(helper.createFolderIfNotExist("DayBook's_Bills", folder)).getId();
            File db = tmp.newFile("data.db");
            // The bytes include 0, 255, CR LF and "--", so a transfer that rewrote line endings or
            // mangled a multipart body would fail the array comparison below.
            byte[] bytes = {0, 1, 2, '\r', '\n', '-', '-', (byte) 255};
            Files.write(db.toPath(), bytes);
            done(helper.uploadFile(db, "application/x-sqlite3", folder));

            List<GoogleDriveFileHolder> inFolder = done(helper.queryFiles(folder));
            // Two children of folder: the bills subfolder and the uploaded file.
            assertEquals(2, inFolder.size());
            assertTrue(done(helper.queryFiles(images)).isEmpty());
            List<GoogleDriveFileHolder> found = done(helper.searchFile("data.db", "application/x-sqlite3"));
            assertEquals(1, found.size());
            assertEquals("data.db", found.get(0).getName());
            assertTrue(done(helper.searchFile("data.db", "image/*")).isEmpty());

            File copy = new File(tmp.getRoot(), "copy.db");
            done(helper.downloadFile(copy, found.get(0).getId()));
            assertArrayEquals(bytes, Files.readAllBytes(copy.toPath()));
            done(helper.deleteFolderFile(found.get(0).getId()));
            assertTrue(done(helper.searchFile("data.db", "application/x-sqlite3")).isEmpty());
        }
    }

    /** The task's result; Tasks.await refuses Robolectric's main thread. */
    private static <T> T done(Task<T> task) throws Exception {
        // Polls up to 1000 times at 10 ms, about ten seconds. A task still incomplete then is not
        // successful, so it fails with an AssertionError.
        for (int i = 0; i < 1000 && !task.isComplete(); i++) {
            Thread.sleep(10);
        }
        if (!task.isSuccessful()) {
            throw new AssertionError("task failed", task.getException());
        }
        return task.getResult();
    }
}
