/*
 * Shows a list screen whose rows come from an AppVM scoped to the host activity. Taps on a row
 * open a detail screen, and a second callback toggles the row's liked state in a DAO. onCreate
 * builds the view model and adapter before any view exists. onViewCreated attaches them and starts
 * readJSONList, whose LiveData result refills the adapter.
 */
package com.dalvavia.portal.component

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvavia.portal.AppVM
import com.dalvavia.portal.LilAdapter
import com.dalvavia.portal.LilInnerModel
import com.dalvavia.portal.MiniAppCl
import com.dalvavia.portal.R
import com.dalvavia.portal.inner.DModel

class LiliFragment : Fragment(), LilAdapter.OnItemClickListener {

    private lateinit var mainListRecyclerAdapter: LilAdapter
    private lateinit var appVM: AppVM

    //region - Lifecycle and Binding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing the activity as the owner makes other fragments of this activity get the same
        // AppVM instance from the provider.
        appVM = activity!!.run {
            ViewModelProvider(this).get(AppVM::class.java)
        }
        mainListRecyclerAdapter = LilAdapter(this@LiliFragment, requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_lili, container, false)
    }

    override fun onViewCreated(root: View, savedInstanceState: Bundle?) {

        super.onViewCreated(root, savedInstanceState)

        val rv = root.findViewById<RecyclerView>(R.id.mainRV)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = mainListRecyclerAdapter
        // This runs on every view creation, so the observer clears the adapter before loading, and
        // each emission replaces the rows instead of appending.
        appVM.readJSONList(context)
        rv.setHasFixedSize(true)

        // Update Adapter by Observing the LiveData
        appVM.getLiveDataMLilCallback().observe(viewLifecycleOwner) { list ->
            list?.let { mainListRecyclerAdapter.clearData(); mainListRecyclerAdapter.load(it) }
        }
    }

    //endregion

    override fun OnItemClick(lilModel: LilInnerModel, pos: Int) {
        // LilDetailFragment is created with no arguments, so the selected row is handed over
        // through the shared view model before the transaction.
        appVM.lilModel = lilModel
        activity!!.supportFragmentManager.beginTransaction()
            .replace(R.id.container, LilDetailFragment())
            .addToBackStack("LilDetailFragment")
            .commit()

    }


    override fun addToDB(lilModel: LilInnerModel, pos: Int) {
        MiniAppCl.getInstance().data.let {
            val dao = it.dDao()
            // The in-memory flag and the stored record flip together: liked rows are removed by
            // their res value, and other rows are inserted as DModel(res, true).
            if (lilModel.isLiked) {
                lilModel.isLiked = false
                dao.remove(dao.getByFilename(lilModel.res))
            } else {
                lilModel.isLiked = true
                dao.add(DModel(lilModel.res, true))
            }

        }
        // Rebinding only this position redraws the changed row without reloading the list.
        mainListRecyclerAdapter.notifyItemChanged(pos)
    }
}
