/*
 * Exercises the category, bank and party screens. Each is opened with an "action" extra of "no" to
 * manage its list or "yes" to pick from it, plus a "type" extra for categories and parties. The
 * helpers add a name through the add menu item and its input dialog, rename a row through its
 * long-press menu, and read the rows back from the adapter. Picking a row captures the result
 * intent, so the tests can check sorting, refused duplicate and blank names, casing, search
 * filtering and the value each picker returns.
 */
package com.wellelin.cashbankaccountmanagerbook.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.wellelin.cashbankaccountmanagerbook.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The category, bank and party screens, driven as Setting, the entry screen and the search screen start them. */
@RunWith(RobolectricTestRunner.class)
public class MasterListsTest {

    /**
     * "action" is always set; "type" only when given, since the bank screen is opened without one.
     */
    private static <T extends Activity> T open(Class<T> screen, String type, String action) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("action", action);
        if (type != null) {
            i.putExtra("type", type);
        }
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Types a name into the open dialog and presses its positive button; returns the dialog. */
    private static MaterialDialog enter(String name) {
        // The latest dialog is the input dialog that the add menu item or the Edit choice has just
        // opened.
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getInputEditText().setText(name);
        d.getActionButton(DialogAction.POSITIVE).performClick();
        // Saving and refreshing the list run through the main looper, so it is drained before the
        // caller reads the rows.
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    private static MaterialDialog add(Activity a, String name) {
        shadowOf(a).clickMenuItem(R.id.add);
        return enter(name);
    }

    /** Long-presses a row and picks "Edit" from its context menu. */
    private static MaterialDialog rename(ListView list, int pos, String name) {
        // Until it is measured and laid out the list has no child views, and getChildAt returns
        // null; 480 by 2000 is tall enough for every row these tests create.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // pos is a child index, which equals the adapter position only because the list is never
        // scrolled.
        list.getChildAt(pos).performLongClick();
        // Item 0 of the row's context menu is Edit.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        return enter(name);
    }

    private static List<String> rows(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are read from the adapter, so a search filter applied to it narrows what this
            // returns.
            names.add((String) list.getAdapter().getItem(i));
        }
        return names;
    }

    private static Intent pick(Activity a, ListView list, int pos) {
        // The row index serves as both position and id; picking must finish the screen with
        // RESULT_OK.
        list.performItemClick(null, pos, pos);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        return shadowOf(a).getResultIntent();
    }

    private static String title(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * A refused name keeps the dialog open, puts the given error string in its title and clears
     * the input.
     */
    private static void assertRefused(MaterialDialog d, Activity a, int message) {
        assertTrue(d.isShowing());
        assertEquals(a.getString(message), d.getTitleView().getText().toString());
        assertEquals("", d.getInputEditText().getText().toString());
    }

    /**
     * Type "1" opens the expense list and "0" the income list, as their titles show.
     */
    @Test
    public void categoriesAreAddedRenamedSearchedAndPickedByType() {
        AddCategory setting = open(AddCategory.class, "1", "no");
        assertEquals(setting.getString(R.string.ex_cate), title(setting, R.id.t_title));
        ListView list = setting.findViewById(R.id.cat_list);
        add(setting, "Rent");
        add(setting, "food");
        // Rows sort without regard to case, so "food" comes before "Rent".
        assertEquals(List.of("food", "Rent"), rows(list));
        // The duplicate check ignores case, so "FOOD" is refused with cate_error.
        assertRefused(add(setting, "FOOD"), setting, R.string.cate_error);
        // Apostrophes are removed from names, as the rename below shows, so " ' " counts as empty
        // and is refused with cate_eror.
        assertRefused(enter(" ' "), setting, R.string.cate_eror);
        rename(list, 1, "O'Neil travel");
        // Row 1 was "Rent"; after the rename it reads "ONeil travel", with the apostrophe gone.
        assertEquals(List.of("food", "ONeil travel"), rows(list));

        ((SearchView) setting.findViewById(R.id.search_view)).setQuery("trav", false);
        // The query reaches the adapter's filter through the looper, so the looper is drained
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ONeil travel"), rows(list));

        // the same name is free in the other type
        AddCategory income = open(AddCategory.class, "0", "no");
        assertEquals(income.getString(R.string.in_cate), title(income, R.id.t_title));
        add(income, "Food");
        assertEquals(List.of("Food"), rows(income.findViewById(R.id.cat_list)));

        AddCategory picker = open(AddCategory.class, "1", "yes");
        assertEquals(picker.getString(R.string.enter_category), title(picker, R.id.t_title));
        Intent result = pick(picker, picker.findViewById(R.id.cat_list), 1);
        assertEquals("ONeil travel", result.getStringExtra("result"));
        // pos follows the order names were added, not the row: "ONeil travel" was Rent, the first
        // expense category added, and returns 1.
        assertEquals(1, result.getIntExtra("pos", -9));
    }

    @Test
    public void banksAreCapitalisedRenamedAndPickedWithCashHidden() {
        AddBank setting = open(AddBank.class, null, "no");
        assertEquals(setting.getString(R.string.bank_name), title(setting, R.id.bank_title));
        ListView list = setting.findViewById(R.id.cat_list);
        add(setting, "hDFC bank");
        add(setting, "sbi");
        // Bank names are stored with the first letter upper case and the rest lower case, so "hDFC
        // bank" becomes "Hdfc bank".
        assertEquals(List.of("Hdfc bank", "Sbi"), rows(list));
        assertRefused(add(setting, "SBI"), setting, R.string.bank_error);
        // Input of only spaces is refused with bank_eror.
        assertRefused(enter("  "), setting, R.string.bank_eror);
        rename(list, 1, "icici");
        assertEquals(List.of("Hdfc bank", "Icici"), rows(list));

        AddBank picker = open(AddBank.class, null, "yes");
        assertEquals(picker.getString(R.string.select_bank), title(picker, R.id.bank_title));
        Intent result = pick(picker, picker.findViewById(R.id.cat_list), 1);
        assertEquals("Icici", result.getStringExtra("result"));
        // Icici was Sbi, the second bank added, and returns 2 even though it sits in row 1.
        assertEquals(2, result.getIntExtra("pos", -9));
    }

    @Test
    public void partiesAreAddedRenamedAndPickedWithAllForTheSearchScreen() {
        AddParty setting = open(AddParty.class, "0", "no");
        assertEquals(setting.getString(R.string.enter_party), title(setting, R.id.t_title));
        ListView list = setting.findViewById(R.id.party_list);
        add(setting, "Ravi");
        add(setting, "asha");
        assertEquals(List.of("asha", "Ravi"), rows(list));
        assertRefused(add(setting, "RAVI"), setting, R.string.party_error);
        assertRefused(enter("'"), setting, R.string.party_eror);
        // Renaming stores "Mr smith", first letter up and the rest down, while a name added
        // through the dialog keeps its typed case, as "asha" above does.
        rename(list, 0, "mr SMITH");
        assertEquals(List.of("Mr smith", "Ravi"), rows(list));

        // Type "3" is the search screen's party picker, which puts "All" as its first row.
        AddParty search = open(AddParty.class, "3", "yes");
        ListView all = search.findViewById(R.id.party_list);
        assertEquals(List.of("All", "Mr smith", "Ravi"), rows(all));
        Intent result = pick(search, all, 0);
        assertEquals("All", result.getStringExtra("result"));
        // Picking "All" returns pos -1, not a value taken from its row.
        assertEquals(-1, result.getIntExtra("pos", -9));

        AddParty picker = open(AddParty.class, "0", "yes");
        result = pick(picker, picker.findViewById(R.id.party_list), 0);
        assertEquals("Mr smith", result.getStringExtra("result"));
        // Mr smith was asha, the second party added, and returns 2 although it is row 0.
        assertEquals(2, result.getIntExtra("pos", -9));
    }

    @Test
    public void partyRenameToAnExistingNameIsRefused() {
        AddParty setting = open(AddParty.class, "0", "no");
        ListView list = setting.findViewById(R.id.party_list);
        add(setting, "Ravi");
        add(setting, "Asha");
        // Renaming to an existing name in another case is refused as well, and the list is left
        // unchanged.
        assertRefused(rename(list, 0, "ravi"), setting, R.string.party_error);
        assertEquals(List.of("Asha", "Ravi"), rows(list));
    }

    @Test
    public void addingAllInTheSearchPickerIsRefusedWithAToast() {
        AddParty search = open(AddParty.class, "3", "no");
        add(search, "Ravi");
        // In the search picker "all" clashes with the built-in All row regardless of case. It is
        // refused with a toast rather than a dialog title, and the dialog stays open.
        MaterialDialog d = add(search, "all");
        assertTrue(d.isShowing());
        assertEquals("This party Already added", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("All", "Ravi"), rows(search.findViewById(R.id.party_list)));
    }
}
