package com.torrora.android.sdk.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.torrora.android.sdk.R
import com.torrora.android.sdk.activity.update.UpdateDialogFragment
import com.torrora.android.sdk.base.BaseActivity

/**
 * Hosts the update prompt (UpdateDialogFragment) when the init data's version asks for an update.
 */
class CheckActivity : BaseActivity() {

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            activity.startActivity(Intent(activity, CheckActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.qg_activity_main)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.qg_main_content, UpdateDialogFragment.newInstance())
                .commit()
        }
    }

    /** The fragment on screen reports itself from onResume; nothing more is kept. */
    fun attachFragment(fragment: Fragment) {
    }
}
