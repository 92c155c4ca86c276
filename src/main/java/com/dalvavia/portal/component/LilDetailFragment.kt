/*
 * Shows one mod chosen earlier, lilModel in the activity's AppVM, with its title, its description
 * and an image read from the addo asset folder, plus an install button. The button is enabled only
 * once WRITE_EXTERNAL_STORAGE is granted, either already or through the request answered in
 * onRequestPermissionsResult. A tap starts a worker thread that shows status text and copies the
 * mod's file through AppVM.loadOnDevice. Then, on the UI thread, it either opens the app found by
 * findGame with an import URI for the copied file or opens that app's store page.
 */
package com.dalvavia.portal.component

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dalvavia.portal.AppVM
import com.dalvavia.portal.R
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit

class LilDetailFragment : Fragment() {
    /**
     * Request code matched in onRequestPermissionsResult; any value works as long as both places
     * use the same one.
     */
    private val REQUEST_PERMISSION = 213
    private var model: AppVM? = null
    /**
     * Kept as a field so the permission callback and the worker-thread callbacks can reach the
     * button after onViewCreated returns.
     */
    private var descInstallButton: Button? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        model = ViewModelProvider(activity!!).get(AppVM::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_lil_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val image = view.findViewById<ImageView>(R.id.importSL)
        val title = view.findViewById<TextView>(R.id.importTitleTV)
        val desc = view.findViewById<TextView>(R.id.importShortTV)
        title.text = model!!.lilModel.modTitle
        desc.text = model!!.lilModel.desc
        try {
            // The path is the addo asset folder plus lilModel.image, so an image value of x.png
            // opens addo/x.png. A missing asset throws IOException, which is logged and leaves the
            // ImageView as the layout set it.
            val ims: InputStream = context!!.assets.open("addo/${model!!.lilModel.image}")
            val d = Drawable.createFromStream(ims, null)
            image.setImageDrawable(d)
            ims.close()
        } catch (ex: IOException) {
            ex.printStackTrace()
        }

        descInstallButton = view.findViewById<Button>(R.id.importButton)
        val storagePermission = ActivityCompat.checkSelfPermission(
            context!!,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        // Without the permission a request is made and the button starts disabled.
        if (storagePermission != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_PERMISSION
            )
            descInstallButton?.isEnabled = false
        } else {
            descInstallButton?.isEnabled = true
        }

        descInstallButton?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Disabled at once, so a second tap cannot start another copy while this one runs.
                descInstallButton?.isEnabled = false
                // The work goes on through this activity after the user leaves the screen.
                val host = activity!!
                Thread(object : Runnable{
                    override fun run() {
                        try {
                            // After one second the label changes to the downloading text. The
                            // install text below is set straight afterwards, even if the sleep was
                            // interrupted.
                            TimeUnit.SECONDS.sleep(1)
                            host.runOnUiThread(object : Runnable {
                                override fun run() {
                                    descInstallButton?.text = host.resources.getString(R.string.downloading_text)
                                }
                            })
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }


                        host.runOnUiThread(object : Runnable {
                            override fun run() {
                                descInstallButton?.text = host.resources.getString(R.string.install_text)
                            }
                        })

                        // Runs on the worker thread. The button stays disabled until this call
                        // returns; if the copy fails, it offers the import again.
                        val copied = model!!.loadOnDevice(host, model!!.lilModel.res)

                        host.runOnUiThread(object : Runnable {
                            override fun run() {
                                descInstallButton?.isEnabled = true
                                // A failed copy re-enables the button with the import label and
                                // stops, so nothing is launched.
                                if (!copied) {
                                    descInstallButton?.setText(R.string.import_text)
                                    return
                                }
                                descInstallButton?.setText(R.string.installed_text)
                                // findGame decides between handing the file to the installed app
                                // and opening its store page.
                                if (model!!.findGame(host, "com.mojang.minecraftpe")) {
                                    val importIntent = Intent(Intent.ACTION_VIEW)
                                    importIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                    importIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                    // The path from getFilePath is appended to a custom-scheme
                                    // import URI and handed to whichever app handles that scheme.
                                    // NEW_TASK lets that app start in its own task.
                                    importIntent.data = Uri.parse("minecraft://?=import=" + model!!.getFilePath())
                                    host.startActivity(importIntent)
                                } else {
                                    // Without the app installed, the store listing for its package
                                    // is opened instead.
                                    val storeIntent = Intent(Intent.ACTION_VIEW)
                                    storeIntent.data =
                                        Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")
                                    host.startActivity(storeIntent)
                                }
                            }
                        })
                    }
                }).start()
            }
        })

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Granted in the request dialog: the install button can be used.
        if (requestCode == REQUEST_PERMISSION && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            descInstallButton?.isEnabled = true
        }
    }
}
