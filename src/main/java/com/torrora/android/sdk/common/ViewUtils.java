/*
 * Static view helpers for SDK screens: unit conversion, an orientation check, window setup for
 * full-screen display, and building the agreement sentence with two clickable spans. setFullScreen
 * hides the status bar. When the SdkSettings singleton's immersiveMode flag is set, it then calls
 * setImmersiveMode, whose flag set replaces the one just applied. setAgreementText reads a string
 * resource and finds the service and policy links by corner brackets or by @ delimiters. It then
 * hands the styled text to a TextView.
 */
package com.torrora.android.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torrora.android.sdk.R;
import com.torrora.android.sdk.agreement.AgreementSpan;
import com.torrora.android.sdk.config.SdkSettings;

public final class ViewUtils {

  public static int dpToPx(Context context, float dp) {
    float density = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before truncation rounds to the nearest pixel for positive values. For example,
    // 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
    return (int) (dp * density + 0.5f);
  }

  public static void setFullScreen(Activity activity) {
    if (activity == null || activity.isDestroyed()) {
      return;
    }
    Window window = activity.getWindow();
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    WindowManager.LayoutParams lp = window.getAttributes();
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      // From Android P on, lets the window extend into the display cutout along the short edges.
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
    }
    // setSystemUiVisibility replaces the decor view's flags rather than adding to them, so only
    // the fullscreen flag is set here.
    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    // The cutout mode changed on lp only takes effect once the attributes are written back here.
    window.setAttributes(lp);
    if (SdkSettings.getInstance().immersiveMode) {
      setImmersiveMode(activity);
    }
  }

  public static void setImmersiveMode(Activity activity) {
    if (activity == null || activity.isDestroyed()) {
      return;
    }
    // Hides the status and navigation bars in sticky immersive mode, where a swipe shows them only
    // briefly. It also lays content out behind both bars with stable insets.
    activity.getWindow().getDecorView().setSystemUiVisibility(
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
            View.SYSTEM_UI_FLAG_FULLSCREEN |
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    );
  }

  public static void setAgreementText(Activity activity, TextView textView) {
    String agreementText = activity.getString(R.string.sdk_agreement_content2);
    // The two links are marked either with \u300a\u300b brackets or with @ delimiters
    SpannableStringBuilder builder = new SpannableStringBuilder(agreementText);
    // In the bracket branch, the spans cover the brackets themselves, which stay in the text. Each
    // closing bracket is searched from just after the previous one.
    if (agreementText.contains("\u300a")) {
      int startIndexFirst = agreementText.indexOf("\u300a");
      int endIndexFirst = agreementText.indexOf("\u300b");
      int startIndexSecond = agreementText.indexOf("\u300a", startIndexFirst + 1);
      int endIndexSecond = agreementText.indexOf("\u300b", endIndexFirst + 1);
      if (startIndexFirst != -1) {
        builder.setSpan(
            new AgreementSpan(activity, AgreementSpan.TYPE_SERVICE,
                R.color.qg_agreement_service_and_policy_color_login), startIndexFirst,
            endIndexFirst + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        builder.setSpan(
            new AgreementSpan(activity, AgreementSpan.TYPE_POLICY,
                R.color.qg_agreement_service_and_policy_color_login), startIndexSecond,
            endIndexSecond + 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
    } else {
      // The four @ positions come from the original text, but all @ are then removed. Each span
      // offset is therefore shifted left by the number of @ before it.
      int startIndexFirst = agreementText.indexOf("@");
      int endIndexFirst = agreementText.indexOf("@", startIndexFirst + 1);
      int startIndexSecond = agreementText.indexOf("@", endIndexFirst + 1);
      int endIndexSecond = agreementText.indexOf("@", startIndexSecond + 1);
      String content = agreementText.replace("@", "");
      builder = new SpannableStringBuilder(content);
      if (startIndexFirst != -1) {
        builder.setSpan(
            new AgreementSpan(activity, AgreementSpan.TYPE_SERVICE,
                R.color.qg_agreement_service_and_policy_color_login), startIndexFirst,
            endIndexFirst - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // For example, in "a@b@c@d@" the @ signs sit at 1, 3, 5 and 7 and content is "abcd". The
        // first span runs from 1 to 3-1=2 ("b"), and the second from 5-2=3 to min(7-3, 4)=4 ("d").
        builder.setSpan(
            new AgreementSpan(activity, AgreementSpan.TYPE_POLICY,
                R.color.qg_agreement_service_and_policy_color_login), startIndexSecond - 2,
            Math.min((endIndexSecond - 3), content.length()), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
      }
    }
    // LinkMovementMethod lets the click spans receive taps, and the transparent highlight hides
    // the pressed-state background.
    textView.setMovementMethod(LinkMovementMethod.getInstance());
    textView.setHighlightColor(ContextCompat.getColor(activity, android.R.color.transparent));
    textView.setText(builder);

  }

  public static boolean isLandscape(Context context) {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }
}
