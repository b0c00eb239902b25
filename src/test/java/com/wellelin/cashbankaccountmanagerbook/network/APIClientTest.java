/*
 * Sends password-reset mail through APIClient's Retrofit interface to a local MailBackend, which
 * writes each accepted mail as a file in a temporary outbox folder. The backend's address is
 * placed in the backend.url system property for the calls. The finally block removes the property
 * and stops the backend, so neither outlives the test.
 */
package com.wellelin.cashbankaccountmanagerbook.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wellelin.cashbankaccountmanagerbook.TestApp;

import example.backend.MailBackend;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class APIClientTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void otpMailGoesThroughTheBackendIntoTheOutbox() throws Exception {
        TestApp.retrofitOnMainThread(); // whichever test loads Retrofit first decides for all
        File outbox = tmp.newFolder("outbox");
        MailBackend backend = new MailBackend(outbox);
        System.setProperty("backend.url", backend.url());
        try {
            APIInterface api = APIClient.getClient().create(APIInterface.class);

            // A well-formed address returns rdata 1 and leaves exactly one mail file, which starts
            // with its To line and carries the code 4821.
            assertEquals(1, api.forgotPass("user@mail.example", "4821").execute().body().getRdata());
            File[] mails = outbox.listFiles();
            assertEquals(1, mails.length);
            String mail = Files.readString(mails[0].toPath());
            assertTrue(mail, mail.startsWith("To: user@mail.example\n") && mail.contains("4821"));

            // An address without an @ returns rdata 0 and adds no file, so the count stays at 1.
            assertEquals(0, api.forgotPass("user-at-mail.example", "4821").execute().body().getRdata());
            assertEquals(1, outbox.listFiles().length);
        } finally {
            System.clearProperty("backend.url");
            backend.stop();
        }
    }
}
