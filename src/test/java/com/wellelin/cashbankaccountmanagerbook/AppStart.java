package com.wellelin.cashbankaccountmanagerbook;

import static com.wellelin.cashbankaccountmanagerbook.TestApp.app;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.idle;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.launcher;
import static com.wellelin.cashbankaccountmanagerbook.TestApp.texts;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.github.orangegangsters.lollipin.lib.enums.KeyboardButtonEnum;
import com.wellelin.cashbankaccountmanagerbook.activity.MainActivity;
import com.wellelin.cashbankaccountmanagerbook.security.CustomPinActivity;

import example.backend.MailBackend;
import standin.DriveServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app, not a test of it: Robolectric is its host here. Run with
 * {@code mvn -B -ntp test -Dtest=AppStart} (the plain build does not run it). It starts the OTP mail
 * backend and the Drive stand-in on loopback and points the app at them, launches the app from its
 * launcher with the real MyApplication as a fresh install, goes through the welcome slides (granting
 * the permissions, giving a recovery address) and the first PIN (1234), and for each screen prints
 * the texts it shows and saves a picture of it under target/app-start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppStart {
    private final File shots = new File("target/app-start");
    private int shown;

    @Test
    public void start() throws Exception {
        shots.mkdirs();
        MailBackend mail = new MailBackend(new File(shots, "outbox"));
        DriveServer drive = new DriveServer();
        System.setProperty("backend.url", mail.url());
        System.setProperty("daybook.drive.rootUrl", drive.rootUrl());
        try {
            Intent next = launcher();
            while (next != null) {
                next = run(next);
            }
        } finally {
            mail.stop();
            drive.close();
        }
    }

    /** Shows the screen the intent opens, does what the user would there, and returns what comes next. */
    private Intent run(Intent intent) throws Exception {
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ShadowActivity shadow = shadowOf(screen);
        if (screen.isFinishing()) {
            Intent next = shadow.getNextStartedActivity();
            System.out.println(screen.getClass().getSimpleName() + " opens " + next.getComponent().getShortClassName());
            return next;
        }
        show(screen);
        if (screen.getClass().getSimpleName().equals("WellcomeActivity")) {
            shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.RECEIVE_BOOT_COMPLETED);
            while (!screen.isFinishing()) {
                EditText email = screen.findViewById(R.id.edit_email);
                if (email != null && email.getText().length() == 0) {
                    email.setText("user@example.com");
                }
                next(screen.getWindow().getDecorView()).performClick();
                idle();
                if (!screen.isFinishing()) {
                    show(screen);
                }
            }
            return shadow.getNextStartedActivity();
        }
        if (screen instanceof MainActivity) {
            ShadowActivity.IntentForResult pin = shadow.getNextStartedActivityForResult();
            if (pin != null) {
                CustomPinActivity setPin = (CustomPinActivity) Robolectric.buildActivity(CustomPinActivity.class, pin.intent).setup().get();
                show(setPin);
                type(setPin);
                show(setPin);
                type(setPin);
                shadow.receiveResult(pin.intent, shadowOf(setPin).getResultCode(), null);
                idle();
                shadow.getNextStartedActivity();
                show(screen);
            }
        }
        return null;
    }

    private static Button next(View v) {
        if (v instanceof Button && ((Button) v).getText().toString().matches("Next|Finish")) {
            return (Button) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                Button b = next(((android.view.ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    private static void type(CustomPinActivity pin) {
        for (KeyboardButtonEnum key : new KeyboardButtonEnum[] {KeyboardButtonEnum.BUTTON_1, KeyboardButtonEnum.BUTTON_2,
                KeyboardButtonEnum.BUTTON_3, KeyboardButtonEnum.BUTTON_4}) {
            pin.onKeyboardClick(key);
        }
        pin.onRippleAnimationEnd();
        idle();
    }

    /** Prints the screen's texts and saves its picture. */
    private void show(Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        idle();
        shown++;
        System.out.println("[" + shown + "] " + screen.getClass().getSimpleName() + ": " + texts(root));
        if (root.getWidth() == 0) {
            return;
        }
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        File file = new File(shots, String.format("%02d-%s.png", shown, screen.getClass().getSimpleName()));
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("     picture: " + file);
    }
}
