package com.wellelin.cashbankaccountmanagerbook.activity;

import com.wellelin.cashbankaccountmanagerbook.R;

/**
 * The entry screen of AddIncome for expenses: it writes type_ID 1 and picks expense categories.
 * Started with no extras for a new entry, or with "update", "amtype" and "eid" to open one.
 */
public class AddExpense extends AddIncome {

    @Override
    protected int entryType() {
        return 1;
    }

    @Override
    protected int layoutRes() {
        return R.layout.activity_add_expense;
    }

    @Override
    protected String adCounterKey() {
        return "ex_cntct";
    }
}
