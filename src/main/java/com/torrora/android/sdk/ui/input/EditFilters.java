package com.torrora.android.sdk.ui.input;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * The input filter of the email and password fields: CJK ideographs (U+4E00..U+9FFF) are dropped
 * from what is typed or pasted.
 */
public final class EditFilters {

    private EditFilters() {
    }

    public static InputFilter create() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                boolean dropped = false;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (c >= '\u4E00' && c <= '\u9FFF') {
                        dropped = true;
                    } else {
                        kept.append(c);
                    }
                }
                // null keeps the source as it is
                return dropped ? kept : null;
            }
        };
    }
}
