/*
 * Shows the splash layout and then opens MainActivity. It waits one second while
 * AppClass.isFirstTimeload is set and switches at once otherwise; both paths finish this activity
 * and apply the same transition. The flag is cleared only inside the delayed branch.
 */
package com.velmevio.stignal.Splash

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.velmevio.stignal.Activity.MainActivity
import com.velmevio.stignal.AppClass.AppClass
import com.velmevio.stignal.R
import com.velmevio.stignal.Receiver.ConnectivityReceiver
import eightbitlab.com.blurview.BlurView

class Splash : AppCompatActivity() {

    private lateinit var mBlurView: BlurView
    private lateinit var mImageView: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        try {
            ConnectivityReceiver.isConnectedToInternet(this)
            mImageView = findViewById(R.id.imageView)
            // The splash screen is only held on screen for the first load
            if (AppClass.isFirstTimeload) {
                // Handler() binds to the calling thread's looper, the main thread here, so the
                // posted block may start activities; the delay is 5 × 200 = 1000 ms.
                Handler().postDelayed({
                    // Cleared on the first pass, so any later launch of Splash takes the immediate
                    // branch.
                    AppClass.isFirstTimeload = false
                    val i = Intent(this@Splash, MainActivity::class.java
                    )
                    startActivity(i)
                    // Finishing removes Splash from the back stack, so Back from MainActivity does
                    // not return here.
                    finish()
                    overridePendingTransition(R.anim.activity_in,R.anim.activity_out)
                }, 5 * 200L)
            } else {
                val i = Intent(this, MainActivity::class.java
                )
                startActivity(i)
                finish()
                overridePendingTransition(R.anim.activity_in,R.anim.activity_out)
            }
        } catch (e: Exception) {
            System.out.print(e)
        }
    }
}
