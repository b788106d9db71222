/*
 * Shows a live list of VPN log entries. The activity subscribes to the view model's log Flowable
 * on an IO thread and receives each emitted list on the main thread. It hands that list to the
 * nested adapter, which draws one text row per item. AutoDispose ties the subscription to the
 * activity lifecycle, so it is disposed on the matching lifecycle event. A button opens
 * ExtendedVpnLogActivity.
 */
package com.app.adTranquilityPro.vpn.ui.logs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.vpn.domain.model.VpnLogItem
import com.app.adTranquilityPro.vpn.ui.extended.ExtendedVpnLogActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class VpnLogActivity: AppCompatActivity(R.layout.activity_vpn_log) {

    private val vpnLogViewModel: VpnLogViewModel by viewModel()

    /**
     * The adapter is created with the activity itself, which it uses as the context for inflating
     * rows.
     */
    private val adapter = VpnLogAdapter(this@VpnLogActivity)

    init {
        // Stable ids must be enabled before the adapter is attached in onCreate. They come from
        // getItemId, which returns each item's own id.
        adapter.setHasStableIds(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val recyclerView = findViewById<RecyclerView>(R.id.logRecyclerView)
        recyclerView.adapter = adapter
        (recyclerView.layoutManager as LinearLayoutManager).stackFromEnd = true

        listenToLogChanges()

        findViewById<Button>(R.id.configLogButton).setOnClickListener {
            startActivity(
                Intent(this@VpnLogActivity, ExtendedVpnLogActivity::class.java)
            )
        }
    }

    private fun listenToLogChanges() {
        vpnLogViewModel.listenToLogChanges()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@VpnLogActivity)))
            .subscribe({ logItems ->
                adapter.items = logItems
                // Each emission replaces the entire list, so a full redraw is requested. Stable
                // ids let the RecyclerView keep rows whose id is unchanged.
                adapter.notifyDataSetChanged()
            }, { error ->
                Timber.e(error)
            })
    }

    class VpnLogAdapter(private val context: Context): RecyclerView.Adapter<VpnLogAdapter.VpnItemViewHolder>() {

        var items: List<VpnLogItem> = listOf()

        override fun getItemCount(): Int = items.size

        override fun getItemId(position: Int): Long {
            // A position outside the list yields NO_ID instead of throwing.
            return items.getOrNull(position)?.id ?: RecyclerView.NO_ID
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): VpnItemViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_vpn_log, null)
            return VpnItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: VpnItemViewHolder, position: Int) {
            items.getOrNull(position)?.let {
                holder.bind(it)
            }
        }

        class VpnItemViewHolder(view: View): RecyclerView.ViewHolder(view) {

            private val messageTextView = view.findViewById<TextView>(R.id.messageTextView)

            fun bind(vpnLogItem: VpnLogItem) {
                // Each row shows the creation time and the message joined by " : ".
                messageTextView.text = "${vpnLogItem.creationTime} : ${vpnLogItem.message}"
            }
        }
    }
}
