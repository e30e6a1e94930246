/*
 * Shows the about screen and fills its version label with a fixed string. Pressing back plays a
 * reverse transition animation.
 */
package com.velmevio.stignal.Activity

import android.os.Bundle
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.R

class About : AppCompatActivity(){
    private var mTxtVersioncode: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        try {
            AppClass.StatusTextWhite(this,false)
            mTxtVersioncode = findViewById(R.id.txt_versioncode)
            // The label text is hard-coded here rather than read from the package info.
            mTxtVersioncode!!.text = "1.0.5"
        } catch (e: Exception) {
            print(e)
        }
    }

    override fun onBackPressed() {
        // super finishes the activity first. Calling overridePendingTransition afterwards replaces
        // the default exit animation.
        super.onBackPressed()
        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out)
    }
}
