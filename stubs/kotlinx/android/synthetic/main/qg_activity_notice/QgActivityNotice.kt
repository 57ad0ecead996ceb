// Stands in for the retired Kotlin Android Extensions synthetic views of the layout
// qg_activity_notice (kotlinx.android.synthetic.main.qg_activity_notice.*): the three views
// NoticeActivity uses, looked up with findViewById.
package kotlinx.android.synthetic.main.qg_activity_notice

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.RadioGroup
import com.torrora.android.sdk.R

val Activity.flBlack: View
    get() = findViewById(R.id.flBlack)

val Activity.ll_type: RadioGroup
    get() = findViewById(R.id.ll_type)

val Activity.noticeWebview: WebView
    get() = findViewById(R.id.noticeWebview)
