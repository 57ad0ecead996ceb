/*
 * Static checks on email, password and verification code text, each true only for a full match; a
 * null argument throws instead of returning false.
 */
package com.torrora.android.sdk.common;

import java.util.regex.Pattern;

/**
 * The rules the input forms check before anything is sent.
 */
public final class FormValidator {

    private FormValidator() {
    }

    public static final class Rules {
        private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
        private static final Pattern CODE = Pattern.compile("^[0-9]{6}$");

        private Rules() {
        }

        public static boolean isValidEmail(String email) {
            return EMAIL.matcher(email).matches();
        }

        /** 6 to 20 characters. */
        public static boolean isValidPassword(String password) {
            return password.length() >= 6 && password.length() <= 20;
        }

        /** 6 digits. */
        public static boolean isValidCode(String code) {
            return CODE.matcher(code).matches();
        }
    }
}
