package com.wellelin.cashbankaccountmanagerbook.model;

/**
 * One drawer row. NavigationDrawerAdapter draws each row from its position, so a row carries no
 * data of its own; the list only gives the row count.
 */
public class NavDrawerItem {
}
