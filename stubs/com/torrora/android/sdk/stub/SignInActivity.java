// Stand-in for the providers' sign-in SDKs (Facebook, Google, Naver, Twitter, Line, VK, Apple,
// Play Games, TapTap): one plain sign-in screen started for a result with the provider's name and
// open type. The player types an id and a name; "Sign in" returns RESULT_OK with them (and a fresh
// token), an empty id returns RESULT_OK without an id (an error), back returns RESULT_CANCELED.
// The last account signed in here is what the QooApp OpenSDK stand-in answers with.
package com.torrora.android.sdk.stub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.UUID;

public class SignInActivity extends Activity {
    public static final String EXTRA_PROVIDER = "provider";
    public static final String EXTRA_OPEN_TYPE = "openType";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_TOKEN = "token";

    // View ids of the screen (built in code).
    public static final int ID_INPUT = 1;
    public static final int NAME_INPUT = 2;
    public static final int SIGN_IN_BUTTON = 3;

    private static String[] account; // {id, name} of the account signed in last, or null

    private EditText idInput;
    private EditText nameInput;

    // Signs the account in as if the player had typed it here.
    public static synchronized void signIn(String id, String name) {
        account = new String[]{id, name};
    }

    public static synchronized void signOut() {
        account = null;
    }

    // {id, name} of the account signed in, or null.
    public static synchronized String[] account() {
        return account;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Sign in with " + getIntent().getStringExtra(EXTRA_PROVIDER)
                + " (" + getIntent().getStringExtra(EXTRA_OPEN_TYPE) + ")");
        layout.addView(title);
        idInput = new EditText(this);
        idInput.setId(ID_INPUT);
        idInput.setHint("id");
        layout.addView(idInput);
        nameInput = new EditText(this);
        nameInput.setId(NAME_INPUT);
        nameInput.setHint("name");
        layout.addView(nameInput);
        Button button = new Button(this);
        button.setId(SIGN_IN_BUTTON);
        button.setText("Sign in");
        button.setOnClickListener(v -> signInClicked());
        layout.addView(button);
        setContentView(layout);
    }

    private void signInClicked() {
        String id = idInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        Intent data = new Intent();
        if (!id.isEmpty()) {
            signIn(id, name);
            data.putExtra(EXTRA_ID, id);
            data.putExtra(EXTRA_NAME, name);
            data.putExtra(EXTRA_TOKEN, UUID.randomUUID().toString());
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
