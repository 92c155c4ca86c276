/*
 * Hosts a two-page ViewPager, with the mod list at position 0 and the favourites at position 1,
 * plus two tab buttons above it. Tapping a tab sets the page and swaps the tab icons. Any page
 * change, by swipe or by tap, reloads that page's data through AppVM and swaps the icons again.
 * AppVM is taken from this activity, so fragments that ask ViewModelProvider with the activity get
 * the same instance.
 */
package com.dalvavia.portal

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

class MainTechImportActivity : AppCompatActivity() {

    private var appVM: AppVM? = null
    private lateinit var miniPage: ViewPager
    /**
     * Highlights the mod tab icon and shows the plain favourites icon, and showFavTab does the
     * opposite, so exactly one tab looks selected.
     */
    private fun showModTab() {
        findViewById<ImageView>(R.id.modeIV).setImageDrawable(resources.getDrawable(R.drawable.mod_click))
        findViewById<ImageView>(R.id.dbIV).setImageDrawable(resources.getDrawable(R.drawable.fav))
    }
    private fun showFavTab() {
        findViewById<ImageView>(R.id.modeIV).setImageDrawable(resources.getDrawable(R.drawable.mod))
        findViewById<ImageView>(R.id.dbIV).setImageDrawable(resources.getDrawable(R.drawable.fav_click))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_tech_import)
        appVM = ViewModelProvider(this).get(AppVM::class.java)

        val mod = findViewById<LinearLayout>(R.id.mLilLL)
        val fav = findViewById<LinearLayout>(R.id.dbFavLL)
        miniPage = findViewById(R.id.mainViewPager)
        miniPage.currentItem = 0
        miniPage.adapter = PageAdapter(supportFragmentManager)
        miniPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) { }
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            // Position 0 reloads the JSON mod list, and every other position reloads the
            // favourites.
            override fun onPageSelected(position: Int) {
                when(position){
                    0 ->{
                        appVM!!.readJSONList(this@MainTechImportActivity)
                        showModTab()
                    }
                    else ->{
                        appVM!!.loadFavList()
                        showFavTab()
                    }
                }
            }
        })
        mod.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                miniPage.currentItem = 0
                showModTab()
            }
        })
        fav.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                // Changing currentItem to another page also fires onPageSelected, which reloads
                // that page's list.
                miniPage.currentItem = 1
                showFavTab()
            }
        })


    }
}
