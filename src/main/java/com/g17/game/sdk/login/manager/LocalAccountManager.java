/*
 * Keeps the last used account and a list of saved login records in memory and mirrors them to a
 * SerializationCache in the USER directory. getInstance creates the single manager and loads all
 * three entries before exposing it, so every getter returns a non-null object. Save methods update
 * memory first and then write asynchronously. logoutCurrentUser clears only the private account
 * and leaves the public copy and the records in place.
 */
package com.g17.game.sdk.login.manager;

import android.text.TextUtils;

import com.g17.game.sdk.G17GameSDKConfig;
import com.g17.game.sdk.api.bean.Account;
import com.g17.game.sdk.api.utils.storage.DirType;
import com.g17.game.sdk.api.utils.storage.DirectoryManager;
import com.g17.game.sdk.bean.LoginRecord;
import com.g17.game.sdk.bean.LoginRecordList;
import com.g17.game.sdk.utils.Log;
import com.g17.game.sdk.utils.cache.SerializationCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocalAccountManager {

    private Account mLastUsedAccountPrivate = null;
    private Account mLastUsedAccountPublic = null;

    private LoginRecordList mLoginRecords = null;

    /**
     * init prefixes the private key with the app key but not the public account and login record
     * keys, so only the private entry is kept apart per app key.
     */
    private static final String KEY_LAST_USED_ACCOUNT_PRIVATE = "_last_used_account_private_";
    private String mKeyLastUsedAccountPrivate;
    private static final String KEY_LAST_USED_ACCOUNT_PUBLIC = "last_used_account_public_";
    private String mKeyLastUsedAccountPublic;
    private static final String KEY_LOGIN_RECORDS = "login_records_";
    private String mKeyLoginRecordsPublic;
    private SerializationCache<Serializable> cache;

    private static volatile LocalAccountManager instance;
    private static Object syncObj = new Object();

    /**
     * Each old account becomes a record with its name and a null password; the duplicate check in
     * saveLoginRecord keeps repeated calls from adding the same name twice.
     */
    private void dumpOldVersionSdkLoginRecords(List<Account> accountList) {
        if (accountList != null && accountList.size() > 0) {
            for (Account account : accountList) {
                saveLoginRecord(account.getAccountName(), null);
            }
        }
    }

    /**
     * Double-checked locking: the volatile field is assigned only after init finishes, so another
     * thread never sees a manager without its cache and data.
     */
    public static LocalAccountManager getInstance() {
        if (instance == null) {
            synchronized (syncObj) {
                if (instance == null) {
                    LocalAccountManager manager = new LocalAccountManager();
                    manager.init();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    private void init() {
        // init key
        mKeyLastUsedAccountPrivate = G17GameSDKConfig.getSdkData().getAppkey() + KEY_LAST_USED_ACCOUNT_PRIVATE + "user.dat";
        mKeyLastUsedAccountPublic = KEY_LAST_USED_ACCOUNT_PUBLIC + "user.dat";
        mKeyLoginRecordsPublic = KEY_LOGIN_RECORDS + "user.dat";
        // get data
        cache = new SerializationCache<Serializable>(DirectoryManager.getInstance().getDir(DirType.USER));
        // A missing entry, or one of another type, falls back to an empty Account.
        Serializable privateAccount = cache.get(mKeyLastUsedAccountPrivate);
        if(privateAccount != null && privateAccount instanceof Account) {
            Log.d("get last login account. ");
            mLastUsedAccountPrivate = (Account) privateAccount;

        } else {
            mLastUsedAccountPrivate = new Account();
        }

        Serializable publicAccount = cache.get(mKeyLastUsedAccountPublic);
        if(publicAccount != null && publicAccount instanceof Account) {
            mLastUsedAccountPublic = (Account) publicAccount;
        } else {
            mLastUsedAccountPublic = new Account();
        }

        LoginRecordList list = (LoginRecordList) cache.get(mKeyLoginRecordsPublic);
        if(list != null && list instanceof LoginRecordList) {
            mLoginRecords = list;
        } else {
            mLoginRecords = new LoginRecordList();
        }
    }

    /**
     * Writes the private account and the records but not the public account, which saveAccount
     * already stores.
     */
    public void flush() {
        cache.asyncPut(mKeyLastUsedAccountPrivate, mLastUsedAccountPrivate);
        cache.asyncPut(mKeyLoginRecordsPublic, mLoginRecords);
    }

    public Account getLastUsedAccountPrivate() {
        return mLastUsedAccountPrivate;
    }

    public Account getLastUsedAccountPublic() {
        return mLastUsedAccountPublic;
    }

    public ArrayList<LoginRecord> getLoginRecords() {
        return mLoginRecords.getRecords();
    }

    public void logoutCurrentUser() {
        cache.remove(mKeyLastUsedAccountPrivate);
        mLastUsedAccountPrivate = new Account();
    }

    public void saveAccount(Account account) {
        Log.d("AccountBox-addAccount()");
        if(account == null) {
            return;
        }
        account.updateAccountInfo();
        mLastUsedAccountPrivate = account;
        mLastUsedAccountPublic = account;
        cache.asyncPut(mKeyLastUsedAccountPrivate, mLastUsedAccountPrivate);
        cache.asyncPut(mKeyLastUsedAccountPublic, mLastUsedAccountPublic);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so saving ("a", null) twice keeps one record,
     * but saving ("a", "p") afterwards adds a second record for the same name.
     */
    public void saveLoginRecord(String username, String password) {
        ArrayList<LoginRecord> loginRecords = mLoginRecords.getRecords();
        for (LoginRecord loginRecord : loginRecords) {
            if (TextUtils.equals(loginRecord.getAccount(), username)
                    && TextUtils.equals(loginRecord.getPassword(), password)) {
                return;
            }
        }
        loginRecords.add(new LoginRecord(username, password));
        cache.asyncPut(mKeyLoginRecordsPublic, mLoginRecords);
    }
}
