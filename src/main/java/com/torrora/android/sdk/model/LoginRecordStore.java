/*
 * Keeps a single login record as a JSON string in preferences. save overwrites it, lastRecord
 * reads it back through Gson, and clear blanks it. Saving a new login therefore replaces the
 * previous account.
 */
package com.torrora.android.sdk.model;

import android.text.TextUtils;

import com.qg.gson.Gson;
import com.torrora.android.sdk.SdkManager;
import com.torrora.android.sdk.common.PrefsUtils;

/**
 * The last login (account, token and open type), kept through PrefsUtils.setUsers for auto login.
 */
public class LoginRecordStore {
    private static final LoginRecordStore instance = new LoginRecordStore();

    public static LoginRecordStore getInstance() {
        return instance;
    }

    /**
     * Null when nothing is saved.
     */
    public Record lastRecord() {
        String users = PrefsUtils.getUsers(SdkManager.getInstance().getContext());
        // After clear() the stored string is empty, and this check turns that into null before
        // Gson sees it.
        if (TextUtils.isEmpty(users)) {
            return null;
        }
        return new Gson().fromJson(users, Record.class);
    }

    public void save(String account, String token, int openType) {
        Record record = new Record();
        record.account = account;
        record.token = token;
        record.openType = openType;
        PrefsUtils.setUsers(SdkManager.getInstance().getContext(), new Gson().toJson(record));
    }

    public void clear() {
        PrefsUtils.setUsers(SdkManager.getInstance().getContext(), "");
    }

    /**
     * Gson fills these private fields from the JSON keys account, token and openType. With no
     * setters, a record comes only from save or from reading.
     */
    public static class Record {
        private String account;
        private String token;
        private int openType;

        public String getAccount() {
            return account;
        }

        public String getToken() {
            return token;
        }

        public int getOpenType() {
            return openType;
        }
    }
}
