/*
 * Process-wide static holder for the selected account and the loaded account list.
 */
package com.elrolix.secret.common.account;

import java.util.List;

public class AccountState {

    public static Account current = new Account();

    public static List<Account> accounts;

    public static String currentUserName;
    public static String currentHeadPatch;
    public static String currentLevel;

}
