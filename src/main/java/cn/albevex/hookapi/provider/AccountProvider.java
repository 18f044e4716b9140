/*
 * Forwards each account lookup directly to the given AccountManager and returns its array
 * unchanged, without keeping any state.
 */
package cn.albevex.hookapi.provider;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;

import cn.albevex.hookapi.base.ExcludeWeave;
import cn.albevex.hookapi.base.IAccountApi;

public class AccountProvider implements IAccountApi, ExcludeWeave {
    /**
     * Lint permission and API-level checks are suppressed here, so the caller must already hold
     * any permission the platform requires.
     */
    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public Account[] getAccounts(AccountManager manager) {
        return manager.getAccounts();
    }

    @SuppressLint({"MissingPermission", "NewApi"})
    @Override
    public Account[] getAccountsByType(AccountManager manager, String type) {
        return manager.getAccountsByType(type);
    }
}
