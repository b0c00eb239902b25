/*
 * Drives the PIN lock screens under Robolectric through three flows: resetting a forgotten PIN
 * with a mailed one-time code, changing the PIN from Settings, and changing the recovery address.
 * Each test starts from the state the @Before method writes: PIN 1234, a stored recovery address,
 * the lock enabled and the database's PIN-set mark. The tests read the mails that a local
 * MailBackend sends as files in a temporary outbox folder; getOtp pulls the code out of them.
 * unlocks checks the outcome by launching MainActivity afresh and typing a PIN on the lock screen
 * it opens.
 */
package com.wellelin.cashbankaccountmanagerbook.security;

import static com.wellelin.cashbankaccountmanagerbook.TestApp.app;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.idle;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.launcher;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.retrofitOnMainThread;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.tap;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.tapDrawerRow;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;


import com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;
import com.github.orangegangsters.lollipin.lib.managers.LockManager;
import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.activity.MainActivity;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;

import example.backend.MailBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The PIN lock's change and recovery: change the PIN, forgot PIN and change the recovery address by an OTP mail. */
@RunWith(RobolectricTestRunner.class)
public class PinRecoveryTest {
    /**
     * JUnit creates this folder before each test and deletes it afterwards, so every test's outbox
     * starts empty.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File outbox;
    private MailBackend backend;

    @Before
    public void backend() throws Exception {
        retrofitOnMainThread();
        // The backend is given this folder, and the tests count, read and delete the mail files in
        // it.
        outbox = tmp.newFolder("outbox");
        backend = new MailBackend(outbox);
        System.setProperty("backend.url", backend.url());
        // the app is set up with PIN 1234 and a recovery address
        CustomPinActivity.SavePreferences(app(), "appstart", "1");
        CustomPinActivity.SavePreferences(app(), "resetemail", "me@mail.example");
        // With CustomPinActivity as the lock screen, launching MainActivity starts that screen
        // first, which every open call on the launcher's next intent relies on.
        LockManager.getInstance().enableAppLock(app(), CustomPinActivity.class);
        LockManager.getInstance().getAppLock().setPasscode("1234");
        DataBase db = new DataBase(app()).open();
        // pinSet reads this mark back. The forgot-PIN flow leaves it "unknown" until a new PIN is
        // confirmed, and a successful reset sets it to "1" again.
        db.UpdatePref("password", "1");
        db.close();
    }

    /**
     * Clears the property, stops the backend and resets the default uncaught exception handler to
     * null, so none of this carries into the next test.
     */
    @After
    public void stop() {
        System.clearProperty("backend.url");
        backend.stop();
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Reads the same preference store that backend() writes through
     * CustomPinActivity.SavePreferences.
     */
    private static String pref(String key) {
        return CustomPinActivity.getpreferences(app(), key);
    }

    /** The database's "PIN set" mark: "1" set, "unknown" none. */
    private static String pinSet() {
        DataBase db = new DataBase(app()).open();
        String set = db.getPref("password");
        db.close();
        return set;
    }

    /**
     * Fails unless the intent targets the expected screen. It then builds that activity from the
     * very intent the app produced, extras included, and runs it up to resumed.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Each digit selects the keyboard button at its ordinal: '5' - '0' gives values()[5]. So the
     * enum's first ten constants must be the digits 0 to 9 in order. onRippleAnimationEnd is then
     * called by hand, and idle runs the main-thread work that is queued after it.
     */
    private static void type(CustomPinActivity pin, String digits) {
        for (char c : digits.toCharArray()) {
            pin.onKeyboardClick(KeyboardButtonEnum.values()[c - '0']);
        }
        pin.onRippleAnimationEnd();
        idle();
    }

    /** Starts the app; true when the PIN unlocks it. */
    private static boolean unlocks(String digits) {
        // The launcher start goes to the lock screen. Clearing the application's queue of started
        // activities afterwards means the next intent read is the one the PIN screen starts. A
        // MainActivity intent counts as unlocked; null or any other screen counts as refused. main
        // is finished so it does not linger into a later call.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        CustomPinActivity pin = open(CustomPinActivity.class, shadowOf(main).getNextStartedActivity());
        shadowOf(app()).clearNextStartedActivities();
        type(pin, digits);
        Intent next = shadowOf(pin).getNextStartedActivity();
        main.finish();
        return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
    }

    /** Taps "Get OTP", waits for the backend's answer and returns the OTP in the one mail it sent, to the address. */
    private String getOtp(Activity screen, String to) throws Exception {
        // Polls up to 250 times, 20 ms apart (about 5 seconds), idling the main looper each time,
        // until the OTP field becomes visible. Exactly one mail must then be in the outbox, with
        // the expected address on its first line. The mail is deleted, so a second getOtp in the
        // same test again finds exactly one. The code is the four digits after "OTP is".
        screen.findViewById(R.id.btn_reset).performClick();
        View otpField = screen.findViewById(R.id.edit_otp);
        for (int i = 0; i < 250 && otpField.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle();
        }
        File[] mails = outbox.listFiles();
        assertEquals(1, mails.length);
        String mail = Files.readString(mails[0].toPath());
        assertTrue(mail, mail.startsWith("To: " + to + "\n") && mails[0].delete());
        Matcher otp = Pattern.compile("OTP is (\\d{4})").matcher(mail);
        assertTrue(otp.find());
        return otp.group(1);
    }

    /** Opens Settings from the drawer. */
    private static void settings(MainActivity main) {
        // The row index 6 is tied to the drawer's order of rows.
        tapDrawerRow(main, 6);
    }

    /**
     * btn_reset is the action button on both screens, and its label moves from Get OTP to Change.
     * Setting the text and tapping it submits whichever step the screen is on.
     */
    private static void enter(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
        screen.findViewById(R.id.btn_reset).performClick();
        idle();
    }

    @Test
    public void forgotPinIsResetByAnOtpMailedToTheRecoveryAddress() throws Exception {
        // Launching with the lock on opens CustomPinActivity. Its forgot link brings up a dialog,
        // and the Reset button in that dialog sets the forgot preference and starts
        // ForgetPIN_EMAIL.
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        CustomPinActivity pin = open(CustomPinActivity.class, shadowOf(launch.get()).getNextStartedActivity());
        pin.findViewById(com.github.orangegangsters.lollipin.lib.R.id.pin_code_forgot_textview).performClick();
        idle();
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Reset");
        assertEquals("1", pref("forgot"));
        ForgetPIN_EMAIL reset = open(ForgetPIN_EMAIL.class, shadowOf(pin).getNextStartedActivity());
        // The reset screen fills in the stored recovery address on its own.
        assertEquals("me@mail.example", ((EditText) reset.findViewById(R.id.edit_email)).getText().toString());
        String otp = getOtp(reset, "me@mail.example");
        assertEquals("Change", ((Button) reset.findViewById(R.id.btn_reset)).getText().toString());
        assertFalse(reset.findViewById(R.id.btn_reset).isEnabled()); // until the OTP is typed
        // Picks a code that surely differs from the mailed one: 2222 if the OTP is 1111, otherwise
        // 1111. This way the wrong-code path is always taken.
        enter(reset, R.id.edit_otp, otp.equals("1111") ? "2222" : "1111");
        assertEquals("Please enter valid OTP!", ((EditText) reset.findViewById(R.id.edit_otp)).getError().toString());
        assertNull(shadowOf(reset).getNextStartedActivity());

        // the right OTP asks for a new PIN; leaving that screen without one resets nothing
        enter(reset, R.id.edit_otp, otp);
        // The new PIN is asked for with a result, so the test feeds that result back by hand
        // through receiveResult.
        Intent ask = shadowOf(reset).getNextStartedActivityForResult().intent;
        CustomPinActivity newPin = open(CustomPinActivity.class, ask);
        // Back does not close the new-PIN screen. The test finishes it itself and passes on
        // whatever result code it holds, like a user leaving without a PIN.
        newPin.onBackPressed();
        assertFalse(newPin.isFinishing());
        newPin.finish();
        shadowOf(reset).receiveResult(ask, shadowOf(newPin).getResultCode(), null);
        // The reset screen stays open, the latest toast is still the OTP-sent message and the mark
        // stays "unknown". The OTP step is not repeated either: the next tap on btn_reset asks for
        // a PIN again without a new mail.
        assertFalse(reset.isFinishing());
        assertEquals("OTP is sent to your email address please check.", ShadowToast.getTextOfLatestToast());
        assertEquals("unknown", pinSet());

        reset.findViewById(R.id.btn_reset).performClick();
        ask = shadowOf(reset).getNextStartedActivityForResult().intent;
        newPin = open(CustomPinActivity.class, ask);
        // Typed twice: once to create the PIN, once to confirm it.
        type(newPin, "5678");
        type(newPin, "5678");
        shadowOf(reset).receiveResult(ask, shadowOf(newPin).getResultCode(), null);
        assertEquals("Passcode Reset successfully.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reset.isFinishing());
        // Drops the queued starts so the check after the resume sees only what the resume itself
        // starts.
        shadowOf(app()).clearNextStartedActivities();
        launch.pause().resume(); // the app shows itself, unlocked
        assertNull(shadowOf(launch.get()).getNextStartedActivity());
        assertEquals("1", pinSet());

        // the new PIN unlocks the next start, the old one no longer does
        launch.get().finish();
        assertFalse(unlocks("1234"));
        assertTrue(unlocks("5678"));
    }

    @Test
    public void pinIsChangedFromSettings() {
        ActivityController<MainActivity> launch = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        MainActivity main = launch.get();
        // Unlocks with the set-up PIN 1234, then pauses and resumes MainActivity as it would be on
        // coming back from the lock screen, before Settings is opened.
        type(open(CustomPinActivity.class, shadowOf(main).getNextStartedActivity()), "1234");
        launch.pause().resume();
        settings(main);
        main.findViewById(R.id.lchangepswd).performClick();
        CustomPinActivity change = open(CustomPinActivity.class, shadowOf(main).getNextStartedActivity());
        // The texts output doubles as the failure message, so a wrong screen shows what was read
        // from it.
        assertTrue(texts(change), texts(change).startsWith("Enter your current 4-digit Pincode"));
        // A wrong current PIN, 4321, keeps asking for the current one; only 1234 moves on to
        // creating a new PIN.
        type(change, "4321");
        assertTrue(texts(change), texts(change).startsWith("Enter your current 4-digit Pincode"));
        type(change, "1234");
        assertTrue(texts(change), texts(change).startsWith("Create a 4-digit Pincode"));
        type(change, "9090");
        type(change, "9090");
        // Confirming the new PIN closes the change screen. unlocks then shows the old PIN fails
        // and the new one passes on a fresh start.
        assertTrue(change.isFinishing());
        main.finish();
        assertFalse(unlocks("1234"));
        assertTrue(unlocks("9090"));
    }

    @Test
    public void recoveryAddressIsChangedByOtpAndUsedByTheNextForgotPin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher()).setup().get();
        type(open(CustomPinActivity.class, shadowOf(main).getNextStartedActivity()), "1234");
        settings(main);
        main.findViewById(R.id.lchange_email).performClick();
        // ChangeEmail also opens with the current recovery address filled in.
        ChangeEmail change = open(ChangeEmail.class, shadowOf(main).getNextStartedActivity());
        assertEquals("me@mail.example", ((EditText) change.findViewById(R.id.edit_email)).getText().toString());
        enter(change, R.id.edit_otp, getOtp(change, "me@mail.example"));
        assertEquals(View.VISIBLE, change.findViewById(R.id.edit_new_email).getVisibility());
        // The same btn_reset submits the new address. A refused one leaves the screen open with an
        // error on the field, and only an accepted one is stored in resetemail.
        enter(change, R.id.edit_new_email, "new@mail");
        assertEquals("Please enter valid email address!", ((EditText) change.findViewById(R.id.edit_new_email)).getError().toString());
        enter(change, R.id.edit_new_email, "new@mail.example");
        assertEquals("Email Change Successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(change.isFinishing());
        assertEquals("new@mail.example", pref("resetemail"));

        // Built without an intent, the reset screen still shows the new stored address. getOtp
        // then proves the mail goes there, and the earlier mail's deletion leaves exactly one
        // file.
        ForgetPIN_EMAIL reset = Robolectric.buildActivity(ForgetPIN_EMAIL.class).setup().get();
        assertEquals("new@mail.example", ((EditText) reset.findViewById(R.id.edit_email)).getText().toString());
        getOtp(reset, "new@mail.example");
    }

    /** An address typed over the recovery one gets no OTP, neither to reset the PIN nor to change the recovery address. */
    @Test
    public void anotherAddressThanTheRecoveryOneGetsNoOtp() {
        // Built directly, skipping the lock screen and the forgot dialog.
        ForgetPIN_EMAIL reset = Robolectric.buildActivity(ForgetPIN_EMAIL.class).setup().get();
        // Typing over the filled address is refused. The reset screen answers with a toast and
        // ChangeEmail with an error on the field, and neither shows the OTP field.
        enter(reset, R.id.edit_email, "someone@else.example");
        assertEquals("Email is not valid.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reset.findViewById(R.id.edit_otp).getVisibility());
        ChangeEmail change = Robolectric.buildActivity(ChangeEmail.class).setup().get();
        enter(change, R.id.edit_email, "someone@else.example");
        assertEquals("Please enter valid email address!", ((EditText) change.findViewById(R.id.edit_email)).getError().toString());
        assertEquals(View.GONE, change.findViewById(R.id.edit_otp).getVisibility());
        // The empty outbox shows that neither refusal sent a mail.
        assertEquals(0, outbox.listFiles().length);
    }

    @Test
    public void anInvalidAddressGetsNoOtp() {
        ForgetPIN_EMAIL reset = Robolectric.buildActivity(ForgetPIN_EMAIL.class).setup().get();
        // The reset screen gets an address without an at sign, and ChangeEmail gets one without a
        // dot after it. Each is refused with the same message as a foreign address.
        enter(reset, R.id.edit_email, "me-at-mail.example");
        assertEquals("Email is not valid.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, reset.findViewById(R.id.edit_otp).getVisibility());
        ChangeEmail change = Robolectric.buildActivity(ChangeEmail.class).setup().get();
        enter(change, R.id.edit_email, "me@mail");
        assertEquals("Please enter valid email address!", ((EditText) change.findViewById(R.id.edit_email)).getError().toString());
        assertEquals(View.GONE, change.findViewById(R.id.edit_otp).getVisibility());
    }
}
