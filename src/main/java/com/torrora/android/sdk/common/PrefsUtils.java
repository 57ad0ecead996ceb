/*
 * Persists a few SDK flags and strings in private SharedPreferences files: the user data string
 * and the referral code share one file, the pre-registration flag has its own file, and two
 * agreement flags share another. Every setter routes through putParam, which picks the typed
 * editor call from the value's runtime class. Every getter routes through a typed reader that
 * returns the caller's default on a null context or on any exception. Writes use apply(), so a
 * failed write is never reported back to callers.
 */
package com.torrora.android.sdk.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class PrefsUtils {

  private static final String TAG = "QGSPUtils";
  private static final String USERS = "qg_Users";

  private static final String AGREEMENT_NAME = "qg_agreement";
  private static final String PRE_REGISTER = "preRegistration";

  public static void setUsers(Context context, String userData) {
    // The prefs file and the key share one name. A null context is not checked here, so the
    // resulting exception is caught and logged inside putParam.
    putParam(context, USERS, USERS, userData);
  }

  public static String getUsers(Context context) {
    if (context == null) {
      return "";
    } else {
      return getStringParam(context, USERS, USERS, "");
    }
  }

  /**
   * Writes one value under key in the named private prefs file. The case is chosen by the boxed
   * value's simple class name, so any other type matches no case and apply() commits an empty
   * edit. A null value or context throws inside the try and is only logged.
   */
  private static void putParam(Context context, String prefsName, String key, Object value) {
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = preferences.edit();
      String paramType = value.getClass().getSimpleName();
      switch (paramType) {
        case "Integer":
          editor.putInt(key, (Integer) value);
          break;
        case "Boolean":
          editor.putBoolean(key, (Boolean) value);
          break;
        case "String":
          editor.putString(key, (String) value);
          break;
        case "Float":
          editor.putFloat(key, (Float) value);
          break;
        case "Long":
          editor.putLong(key, (Long) value);
          break;
      }
      editor.apply();
    } catch (Exception ex) {
      Log.w(TAG, "set param ex " + ex.getMessage());
    }
  }

  /**
   * Returns defaultValue when the key is absent, and also when reading throws, for example when
   * the key holds a non-string value.
   */
  private static String getStringParam(Context context, String prefsName, String key, String defaultValue) {
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      return preferences.getString(key, defaultValue);
    } catch (Exception ex) {
      Log.w(TAG, "get string param ex " + ex.getMessage());
      return defaultValue;
    }
  }

  // ---- preRegistration ---- //
  public static void setPreRegistration(Context context, boolean isRegister) {
    if (null == context) {
      return;
    }
    // The boolean is autoboxed to Boolean, so putParam takes its Boolean case.
    putParam(context, PRE_REGISTER, PRE_REGISTER, isRegister);
  }

  public static boolean isPreRegistered(Context context) {
    if (null == context) {
      return false;
    } else {
      return getBooleanParam(context, PRE_REGISTER, PRE_REGISTER, false);
    }
  }


  // ---- agreement ---- //
  public static void setAgreementChecked(Context context, boolean isChecked) {
    // Unlike the getter, this has no null-context check; putParam catches and logs that failure
    // instead.
    putParam(context, AGREEMENT_NAME, "isChecked", isChecked);
  }

  public static boolean isAgreementChecked(Context context) {
    if (context == null) {
      return false;
    } else {
      return getBooleanParam(context, AGREEMENT_NAME, "isChecked", false);
    }
  }

  /**
   * Boolean counterpart of getStringParam: defaultValue on a missing key or on any exception.
   */
  private static boolean getBooleanParam(Context context, String prefsName, String key,
      boolean defaultValue) {
    try {
      SharedPreferences preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
      return preferences.getBoolean(key, defaultValue);
    } catch (Exception ex) {
      Log.w(TAG, "get boolean param ex " + ex.getMessage());
      return defaultValue;
    }
  }

  /**
   * Records the confirmation and also sets the checkbox flag, as two separate apply() edits to the
   * same file. Afterwards both hasConfirmedAgreement and isAgreementChecked read true.
   */
  public static void confirmAgreement(Context context) {
    putParam(context, AGREEMENT_NAME, "had_confirm", Boolean.TRUE);
    setAgreementChecked(context, true);
  }

  public static boolean hasConfirmedAgreement(Context context) {
    if (context == null) {
      return false;
    } else {
      return getBooleanParam(context, AGREEMENT_NAME, "had_confirm", false);
    }
  }


  // ---- referral_code ---- //
  public static void setReferralCode(Context context, String referralCode) {
    // Kept in the same file as the user data but under its own key, so the two values coexist.
    putParam(context, USERS, "referral_code", referralCode);
  }

  public static String getReferralCode(Context context) {
    if (context == null) {
      return "";
    } else {
      return getStringParam(context, USERS, "referral_code", "");
    }
  }
}
