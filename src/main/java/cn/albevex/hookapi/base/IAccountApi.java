/*
 * Declares account lookups that take the AccountManager as an explicit first argument rather than
 * being called on it.
 */
package cn.albevex.hookapi.base;

import android.accounts.Account;
import android.accounts.AccountManager;

public interface IAccountApi {
    Account[] getAccounts(AccountManager manager);

    Account[] getAccountsByType(AccountManager manager, String accountType);
}
