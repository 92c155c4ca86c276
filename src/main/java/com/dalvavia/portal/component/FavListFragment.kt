/*
 * Lists the favourites in a RecyclerView fed by AppVM's liveDataDBCallback and toggles favourite
 * state through the database DAO. AppVM comes from the host activity, so loadFavList calls from
 * here or from the activity's page listener feed the same LiveData this fragment observes. A row
 * tap stores the chosen item in AppVM before LilDetailFragment reads it.
 */
package com.dalvavia.portal.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvavia.portal.AppVM
import com.dalvavia.portal.LilAdapter
import com.dalvavia.portal.LilInnerModel
import com.dalvavia.portal.MiniAppCl
import com.dalvavia.portal.R
import com.dalvavia.portal.inner.DModel

class FavListFragment : Fragment(), LilAdapter.OnItemClickListener {
    private var lilAdapter: LilAdapter? = null
    private var appVM: AppVM? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appVM = ViewModelProvider(activity!!).get(AppVM::class.java)
        // LilAdapter reports row taps and like toggles back through this fragment's OnItemClick
        // and addToDB.
        lilAdapter = LilAdapter(this, requireContext())
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_fav_list, container, false)
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {
        super.onViewCreated(root, savedInstanceState)
        val rv = root.findViewById<RecyclerView>(R.id.mainRV)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = lilAdapter
        // Asks for a fresh favourites load, and the result arrives through the LiveData observed
        // below.
        appVM!!.loadFavList()
        rv.setHasFixedSize(true)
        // The view is the lifecycle owner, so the observer goes with this view and a new view
        // adds just its own.
        appVM!!.liveDataDBCallback.observe(viewLifecycleOwner, Observer{
            if(it != null){
                // Clearing first replaces the shown list instead of appending each new emission.
                lilAdapter!!.clearData()
                lilAdapter!!.load(it)
            }
        })
    }

    override fun OnItemClick(lilModel: LilInnerModel, pos: Int) {
        // Must be set before the transaction, because LilDetailFragment reads lilModel in
        // onViewCreated.
        appVM!!.lilModel = lilModel
        activity!!.supportFragmentManager.beginTransaction()
            .replace(R.id.container, LilDetailFragment())
            .addToBackStack("LilDetailFragment")
            .commit()
    }

    /**
     * Flips isLiked. A liked item's row is looked up by its res value and removed; otherwise a new
     * DModel keyed by res is added. The favourites are then reloaded, so an unliked item drops out
     * of the list.
     */
    override fun addToDB(lilModel: LilInnerModel, pos: Int) {
        val db = MiniAppCl.getInstance().data
        val dao = db.dDao()
        if(lilModel.isLiked){
            lilModel.isLiked = false
            dao.remove(dao.getByFilename(lilModel.res))
        }
        else{
            lilModel.isLiked = true
            dao.add(DModel(lilModel.res, true))
        }
        appVM!!.loadFavList()
    }
}
