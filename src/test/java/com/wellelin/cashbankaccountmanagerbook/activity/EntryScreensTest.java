/*
 * Drives the income and expense entry screens under Robolectric against the app database, then
 * reads tbl_IE back as one flat string to compare. Each test seeds picker rows, opens a screen
 * from an Intent and fills its fields, either directly or through the category, party and bank
 * pickers. `pick` builds the real picker activity from the request the screen recorded and
 * delivers its result back, so the screen fills the field through its normal result handling.
 * Dialogs are answered with `press`, and `idle` runs the main looper after clicks whose effects
 * are posted. The bill tests also go through the gallery pick, the crop activity and the app's
 * file provider.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.wellelin.cashbankaccountmanagerbook.R;
import com.wellelin.cashbankaccountmanagerbook.database.DataBase;
import com.yalantis.ucrop.CropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The income and expense entry screens, driven with the category, bank and party pickers they start. */
@RunWith(RobolectricTestRunner.class)
public class EntryScreensTest {

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Adds the picker rows: category "Salary" (income), "Rent" (expense), party "Ravi", bank "Sbi" (bank_ID 1). */
    private static void seed() {
        // Both categories reuse one ContentValues: the second pair of puts replaces both keys, so
        // Rent is stored with type_ID 1. The expected rows below rely on these rows getting cat_ID
        // 1 and 2, party_ID 1 and bank_ID 1 in an empty table.
        DataBase db = new DataBase(app()).open();
        ContentValues cv = new ContentValues();
        cv.put("cat_Name", "Salary");
        cv.put("type_ID", 0);
        db.insert("tblCategory", cv);
        cv.put("cat_Name", "Rent");
        cv.put("type_ID", 1);
        db.insert("tblCategory", cv);
        cv = new ContentValues();
        cv.put("party_Name", "Ravi");
        db.insert("tblParty", cv);
        cv = new ContentValues();
        cv.put("bank_Name", "Sbi");
        db.insert("tblBankmaster", cv);
        db.close();
    }

    /**
     * T is bounded by AddIncome so that AddExpense can be opened too. setClass points the given
     * extras Intent at the screen itself, and setup() takes the activity through create, start and
     * resume so its views and listeners exist before the test touches them.
     */
    private static <T extends AddIncome> T open(Class<T> screen, Intent extras) {
        return Robolectric.buildActivity(screen, extras.setClass(app(), screen)).setup().get();
    }

    /**
     * Dialogs, saves and finishes that are posted to the main looper only take effect once this
     * runs the queued tasks.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a picker field, answers the picker it starts by tapping that picker's first row, and returns the request. */
    private static Intent pick(AddIncome screen, int field, Class<? extends Activity> picker, int list) {
        // The screen must start the picker for a result. The next recorded request is checked to
        // target the expected picker class, and its Intent, with extras such as "type", is reused
        // to build the picker so the picker sees exactly what the screen sent.
        screen.findViewById(field).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(picker.getName(), started.intent.getComponent().getClassName());
        // Tapping row 0 makes the picker set its result, and that code and Intent go back to the
        // screen under the original request. The list id is passed per picker because AddBank also
        // uses cat_list.
        Activity p = Robolectric.buildActivity(picker, started.intent).setup().get();
        ((ListView) p.findViewById(list)).performItemClick(null, 0, 0);
        shadowOf(screen).receiveResult(started.intent, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
        return started.intent;
    }

    private static EditText field(Activity a, int id) {
        return a.findViewById(id);
    }

    private static void save(AddIncome screen) {
        // After the tap, idle lets a posted save, finish or field error appear before the caller
        // asserts.
        screen.findViewById(R.id.isave).performClick();
        idle();
    }

    /** The tbl_IE rows as "type_ID amount_ID bank_ID cat_ID party_ID amount title date pinned img_path". */
    private static String rows() {
        // Columns are joined by single spaces and each row ends with ';'. An empty table therefore
        // gives "", an empty title shows as two adjacent spaces, and a NULL column is appended as
        // "null". ORDER BY ie_ID keeps the rows in insert order.
        DataBase db = new DataBase(app()).open();
        StringBuilder sb = new StringBuilder();
        try (Cursor c = db.sqLiteDb.rawQuery("SELECT type_ID, amount_ID, bank_ID, cat_ID, party_ID, ie_Amount,"
                + " ie_Title, ie_Date, ispinned, img_path FROM tbl_IE ORDER BY ie_ID", null)) {
            while (c.moveToNext()) {
                for (int i = 0; i < c.getColumnCount(); i++) {
                    sb.append(i == 0 ? "" : " ").append(c.getString(i));
                }
                sb.append(';');
            }
        }
        db.close();
        return sb.toString();
    }

    private static String today() {
        // Uses the default time zone and the stored yyyy-MM-dd form, which must match the date a
        // new entry gets when the test leaves its date field untouched.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // The click alone may only post the button's handler, so idle runs that work before the
        // caller asserts.
        idle();
    }

    @Test
    public void incomeEntryIsSavedAsCashWithPickedCategoryAndPartyAndPinned() {
        seed();
        AddIncome screen = open(AddIncome.class, new Intent());
        // The category request carries type "0", so the picker lists income categories and its row
        // 0 is Salary.
        assertEquals("0", pick(screen, R.id.icate, AddCategory.class, R.id.cat_list).getStringExtra("type"));
        assertEquals("Salary", field(screen, R.id.icate).getText().toString());
        pick(screen, R.id.iparty, AddParty.class, R.id.party_list);
        field(screen, R.id.iamount).setText("1500");
        // The title is cleaned up on save: "mARCH's pay" is stored as "Marchs pay", with the
        // apostrophe dropped, the first letter upper case and the rest lower case.
        field(screen, R.id.ititle).setText("mARCH's pay");
        // One tap sets the pin, which is stored as ispinned 1.
        screen.findViewById(R.id.img_pinned).performClick();
        save(screen);

        assertTrue(screen.isFinishing());
        // Reads as type 0 (income), amount_ID 0 and bank_ID 0 for cash, cat_ID 1 Salary, party_ID
        // 1 Ravi, amount 1500, the cleaned title, today's date, pinned 1, and img_path 0 for no
        // bill.
        assertEquals("0 0 0 1 1 1500 Marchs pay " + today() + " 1 0;", rows());
    }

    @Test
    public void expenseEntryIsSavedWithTypeOneFromExpenseCategoriesAndThePickedBank() {
        seed();
        AddExpense screen = open(AddExpense.class, new Intent());
        // AddExpense sends type "1", so row 0 of the picker is Rent rather than Salary.
        assertEquals("1", pick(screen, R.id.icate, AddCategory.class, R.id.cat_list).getStringExtra("type"));
        assertEquals("Rent", field(screen, R.id.icate).getText().toString());
        pick(screen, R.id.iparty, AddParty.class, R.id.party_list);
        field(screen, R.id.iamount).setText("700");
        // The bank toggle is tapped before the bank field is picked. It turns the entry into a
        // bank entry, stored as amount_ID 1.
        screen.findViewById(R.id.bank).performClick();
        pick(screen, R.id.ibank_name, AddBank.class, R.id.cat_list);
        assertEquals("Sbi", field(screen, R.id.ibank_name).getText().toString());
        save(screen);

        assertTrue(screen.isFinishing());
        // The untouched title is stored empty, hence the two spaces. bank_ID 1 is Sbi and cat_ID 2
        // is Rent.
        assertEquals("1 1 1 2 1 700  " + today() + " 0 0;", rows());
    }

    @Test
    public void emptySaveMarksTheFirstMissingFieldInTurnAndSavesNothing() {
        seed();
        // Each save stops at the first missing field, in the order party, amount, bank name (only
        // when the bank toggle is on), category. It sets an error there and leaves the later
        // fields unmarked.
        AddIncome screen = open(AddIncome.class, new Intent());
        save(screen);
        assertEquals(screen.getString(R.string.enter_party), field(screen, R.id.iparty).getError());
        // Only the first missing field is flagged, so amount has no error yet.
        assertNull(field(screen, R.id.iamount).getError());

        pick(screen, R.id.iparty, AddParty.class, R.id.party_list);
        save(screen);
        assertEquals(screen.getString(R.string.enter_amount), field(screen, R.id.iamount).getError());

        field(screen, R.id.iamount).setText("5");
        // Turning on the bank toggle adds the bank name check, which comes before the category
        // check.
        screen.findViewById(R.id.bank).performClick();
        save(screen);
        assertEquals(screen.getString(R.string.enter_bank_name), field(screen, R.id.ibank_name).getError());

        pick(screen, R.id.ibank_name, AddBank.class, R.id.cat_list);
        save(screen);
        assertEquals(screen.getString(R.string.enter_category), field(screen, R.id.icate).getError());
        // Even with only the category missing, the screen stays open and tbl_IE gets no row.
        assertFalse(screen.isFinishing());
        assertEquals("", rows());
    }

    @Test
    public void leavingWithInputAsksFirstAndLeavingEmptyStepsTheCounter() {
        AddIncome screen = open(AddIncome.class, new Intent());
        // Typed text makes the back press open a confirmation instead of finishing, and only its
        // positive button closes the screen.
        field(screen, R.id.ititle).setText("x");
        screen.onBackPressed();
        idle();
        assertFalse(screen.isFinishing());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen.isFinishing());

        AddExpense empty = open(AddExpense.class, new Intent());
        empty.onBackPressed();
        assertTrue(empty.isFinishing());
        // With nothing entered, back finishes at once, and the "ex_cntct" string in the "pref"
        // preferences then reads "1".
        assertEquals("1", app().getSharedPreferences("pref", Context.MODE_PRIVATE).getString("ex_cntct", null));
    }

    private static Intent existing(int amtype, String eid) {
        // These extras open a saved entry: "eid" is its ie_ID as a string, and "amtype" 0 or 1
        // chooses the cash or the bank view, as the tests below show with the bank name appearing
        // for 1.
        return new Intent().putExtra("update", "update").putExtra("amtype", amtype).putExtra("eid", eid);
    }

    @Test
    public void openedExpenseIsReadOnlyUntilEditThenUpdatedKeepingItsTypeAndDeleted() {
        seed();
        // A stored expense: Rent category, cash, party Ravi, pinned, no bill, dated 2024-02-05.
        DataBase db = new DataBase(app()).open();
        ContentValues cv = new ContentValues();
        cv.put("ie_Date", "2024-02-05");
        cv.put("ie_Title", "Rent");
        cv.put("ie_Amount", "700");
        cv.put("cat_ID", 2);
        cv.put("type_ID", 1);
        cv.put("amount_ID", 0);
        cv.put("bank_ID", 0);
        cv.put("party_ID", 1);
        cv.put("ispinned", "1");
        cv.put("img_path", "0");
        db.insert("tbl_IE", cv);
        db.close();

        AddExpense screen = open(AddExpense.class, existing(0, "1"));
        EditText amount = field(screen, R.id.iamount);
        assertEquals("700", amount.getText().toString());
        // The stored yyyy-MM-dd date is shown as dd-MM-yyyy, so 2024-02-05 becomes 05-02-2024.
        assertEquals("05-02-2024", field(screen, R.id.idate).getText().toString());
        assertEquals("Ravi", field(screen, R.id.iparty).getText().toString());
        // An entry opened this way is read-only: the amount is disabled and save is hidden until
        // the edit menu item is chosen.
        assertFalse(amount.isEnabled());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.isave).getVisibility());

        shadowOf(screen).clickMenuItem(R.id.menu_edite);
        assertTrue(amount.isEnabled());
        amount.setText("750");
        // Tapping the pin flips the stored 1 to 0.
        screen.findViewById(R.id.img_pinned).performClick();
        screen.findViewById(R.id.bank).performClick();
        // The category picker still gets type "1", so an edited expense stays an expense.
        assertEquals("1", pick(screen, R.id.icate, AddCategory.class, R.id.cat_list).getStringExtra("type"));
        pick(screen, R.id.ibank_name, AddBank.class, R.id.cat_list);
        save(screen);
        assertTrue(screen.isFinishing());
        // The same row is updated, not added: amount 750, amount_ID 1 with bank_ID 1, pin 0, and
        // the original date 2024-02-05 kept.
        assertEquals("1 1 1 2 1 750 Rent 2024-02-05 0 0;", rows());

        // Opened with amtype 1 the entry shows its bank name. Deleting it needs the confirmation's
        // positive button and leaves tbl_IE empty.
        AddExpense bank = open(AddExpense.class, existing(1, "1"));
        assertEquals("Sbi", field(bank, R.id.ibank_name).getText().toString());
        shadowOf(bank).clickMenuItem(R.id.menu_delete);
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(bank.isFinishing());
        assertEquals("", rows());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the bill is decoded for real: for the crop and for the ImageViews
    public void billPhotoIsPickedCroppedStoredViewedSharedAndRemoved() throws Exception {
        com.wellelin.cashbankaccountmanagerbook.TestApp.forgetFileProviderRoots(); // another test's storage folder
        seed();
        AddIncome screen = open(AddIncome.class, new Intent());
        // Under Robolectric the device reports no camera, so the camera option only shows this
        // toast.
        screen.findViewById(R.id.lyout_camera).performClick();
        assertEquals("Sorry! Your device doesn't support camera", ShadowToast.getTextOfLatestToast());

        // The picked media URI serves a 40 by 30 JPEG. The supplier returns a fresh stream on each
        // open, so both the screen and the crop can read it.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picked,
                () -> new ByteArrayInputStream(jpeg.toByteArray()));

        // The gallery option must start ACTION_PICK on the external images collection. Answering
        // it with the picked URI makes the screen start the crop next.
        screen.findViewById(R.id.lyout_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.intent.getData());
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));

        // The next request is the crop, and it is asserted to use request code 69.
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(69, crop.requestCode);
        Activity cropScreen = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        // The crop screen's layout is the first child of its content view. The test taps that
        // layout's last child, then returns the crop screen's result code and Intent to the entry
        // screen.
        ViewGroup cropView = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
        cropView.getChildAt(cropView.getChildCount() - 1).performClick();
        shadowOf(screen).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        // With a crop result, the bill preview shows and the capture options are removed.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyout_bill).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.lyout_cap).getVisibility());

        // Tapping the bill opens a full-size preview dialog, and its negative button starts a
        // share chooser.
        screen.findViewById(R.id.img_bill).performClick();
        idle();
        AlertDialog full = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) full.findViewById(R.id.img_full)).getDrawable());
        press(DialogInterface.BUTTON_NEGATIVE);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The wrapped send Intent streams a content URI from the "<package>.provider" authority
        // and grants read permission, so the receiving app can open the app's file.
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(app().getPackageName() + ".provider", shared.getAuthority());
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        pick(screen, R.id.icate, AddCategory.class, R.id.cat_list);
        pick(screen, R.id.iparty, AddParty.class, R.id.party_list);
        field(screen, R.id.iamount).setText("20");
        save(screen);
        String stored = rows();
        assertTrue(stored, stored.startsWith("0 0 0 1 1 20  " + today() + " 0 file://"));
        File file = new File(Uri.parse(stored.substring(stored.lastIndexOf(' ') + 1, stored.length() - 1)).getPath());
        // The shared content URI must resolve to the same bytes as the stored file.
        try (InputStream in = app().getContentResolver().openInputStream(shared)) {
            assertArrayEquals(java.nio.file.Files.readAllBytes(file.toPath()), in.readAllBytes());
        }
        // Bills go in a dot-prefixed folder named from launch_name plus "_Bills", and the cropped
        // output is still decoded as a JPEG.
        assertEquals("." + screen.getString(R.string.launch_name) + "_Bills", file.getParentFile().getName());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        assertEquals("image/jpeg", size.outMimeType);

        // To remove the bill from an opened entry, edit is chosen first and the close icon asks
        // for confirmation. Confirming deletes the file and brings the capture options back, and
        // saving then writes img_path 0.
        AddIncome opened = open(AddIncome.class, existing(0, "1"));
        shadowOf(opened).clickMenuItem(R.id.menu_edite);
        opened.findViewById(R.id.img_close).performClick();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(file.exists());
        assertEquals(View.VISIBLE, opened.findViewById(R.id.lyout_cap).getVisibility());
        save(opened);
        assertEquals("0 0 0 1 1 20  " + today() + " 0 0;", rows());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedGalleryPictureIsOnlyTheCropsSourceAndStaysTheUsers() throws Exception {
        seed();
        // A picture that already exists under the DCIM folder of external storage, outside the
        // app's bills folder.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/own.jpg");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Two passes: the first cancels the crop and the second completes it.
        for (boolean cropped : new boolean[]{false, true}) {
            AddIncome screen = open(AddIncome.class, new Intent());
            screen.findViewById(R.id.lyout_gallery).performClick();
            ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
            shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
            if (cropped) {
                Activity cropScreen = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
                ViewGroup cropView = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
                cropView.getChildAt(cropView.getChildCount() - 1).performClick();
                shadowOf(screen).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
            } else {
                // A cancelled crop leaves no bill, so that row ends with img_path 0.
                shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
            }
            pick(screen, R.id.icate, AddCategory.class, R.id.cat_list);
            pick(screen, R.id.iparty, AddParty.class, R.id.party_list);
            field(screen, R.id.iamount).setText("20");
            save(screen);
            // In both passes the saved row never refers to own.jpg, and the picture survives both
            // the save and the deletion of the entry.
            assertTrue(picture.exists());
            assertEquals(!cropped, rows().endsWith(" 0;"));
            assertFalse(rows(), rows().contains("own.jpg"));

            // Opens the entry saved in this pass, id "1" then "2", and deletes it through the
            // confirmation.
            AddIncome opened = open(AddIncome.class, existing(0, cropped ? "2" : "1"));
            shadowOf(opened).clickMenuItem(R.id.menu_delete);
            idle();
            press(DialogInterface.BUTTON_POSITIVE);
            assertTrue(picture.exists());
        }
    }

    @Test
    public void whenTheBillsFolderCannotBeMadeAPickedPictureIsNotCroppedAndTheScreenSaysSo() throws Exception {
        AddIncome screen = open(AddIncome.class, new Intent());
        // A plain file is created first, and the storage root is then moved beneath it.
        File plain = new File(Environment.getExternalStorageDirectory(), "plain");
        assertTrue(plain.createNewFile());
        ShadowEnvironment.setExternalStorageDirectory(plain.toPath().resolve("storage")); // no folder can be made there
        screen.findViewById(R.id.lyout_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        // With no folder to write the crop into, no crop is started, a toast says so and the
        // capture options stay shown.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals("Sorry! Unable to save the image", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lyout_cap).getVisibility());
    }
}
