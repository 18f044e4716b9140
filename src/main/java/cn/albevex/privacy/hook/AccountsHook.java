/*
 * Blocks account enumeration when the GET_ACCOUNTS permission is missing. Both overrides ask
 * lacksAccountsPermission first and then return a new empty array instead of calling the
 * superclass, so callers get zero accounts rather than null.
 */
package cn.albevex.privacy.hook;

import android.accounts.Account;
import android.accounts.AccountManager;

import cn.albevex.hookapi.provider.AccountProvider;
import cn.albevex.hookapi.utils.HookUtils;

import hookutil.PermissionChecker;

public class AccountsHook extends AccountProvider {
    /**
     * Checked again on every call, so a permission granted later takes effect on the next call.
     */
    private boolean lacksAccountsPermission() {
        return PermissionChecker.lacksPermission("android.permission.GET_ACCOUNTS");
    }

    @Override
    public Account[] getAccounts(AccountManager manager) {
        if (lacksAccountsPermission()) {
            HookUtils.printHook("进入hook自定义逻辑：权限不足，getAccounts获取失败");
            return new Account[0];
        }
        return super.getAccounts(manager);
    }

    @Override
    public Account[] getAccountsByType(AccountManager manager, String type) {
        if (lacksAccountsPermission()) {
            HookUtils.printHook("进入hook自定义逻辑：权限不足，getAccountsByType获取失败");
            return new Account[0];
        }
        return super.getAccountsByType(manager, type);
    }
}
