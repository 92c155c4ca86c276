/*
 * Shows the activity_main layout as a splash screen, then after three seconds opens
 * MainTechImportActivity and finishes itself, so Back does not return here.
 */
package com.dalvavia.portal

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class MainStartActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        Thread(object : Runnable {
            override fun run() {
                try {
                    // The wait runs on a plain background thread, so the main thread keeps drawing
                    // the layout meanwhile.
                    Thread.sleep(3000)
                    startActivity(Intent(this@MainStartActivity, MainTechImportActivity::class.java))
                    finish()
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            }
        }).start()
    }
}
