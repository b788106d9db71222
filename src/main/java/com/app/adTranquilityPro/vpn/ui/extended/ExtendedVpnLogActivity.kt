/*
 * Shows extended VPN log lines as a list under a toolbar whose navigation button finishes the
 * activity. The view model's stream delivers batches of strings. Each batch is appended on the
 * main thread to the adapter's list and announced as one inserted range, so rows are only added at
 * the end. Each new activity instance starts with an empty list.
 */
package com.app.adTranquilityPro.vpn.ui.extended

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import autodispose2.AutoDispose
import autodispose2.androidx.lifecycle.AndroidLifecycleScopeProvider
import com.app.adTranquilityPro.R
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.viewModel
import timber.log.Timber

class ExtendedVpnLogActivity : AppCompatActivity() {

    private val viewModel: ExtendedVpnLogViewModel by viewModel()

    /**
     * Built with the activity itself, before onCreate; its items are changed only by the
     * subscription below, which runs on the main thread.
     */
    private val adapter = ExtendedVpnLogAdapter(this)

    init {
        adapter.setHasStableIds(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vpn_config_log)

        val toolbar: Toolbar = findViewById(R.id.toolbar)

        toolbar.setNavigationOnClickListener {
            // Handle navigation icon click
            finish()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.logRecyclerView)
        recyclerView.adapter = adapter
        (recyclerView.layoutManager as LinearLayoutManager).stackFromEnd = true
        recyclerView.itemAnimator = null  // Optionally disable animations

        // The subscription ends at onDestroy, the event matching onCreate where AutoDispose binds
        // it.
        viewModel.listenToExtendedVpnLogs()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .to(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe( { logItems ->

                val startPosition = adapter.items.size
                // Reading the size first makes the range start at the old end: with 30 rows and a
                // batch of 10, positions 30 to 39 are inserted, and an empty batch adds nothing.
                adapter.items.addAll(logItems)

                adapter.notifyItemRangeInserted(startPosition, logItems.size)  // Notify RecyclerView

            }, { error ->
                Timber.e(error)
            })
    }

    class ExtendedVpnLogAdapter(private val context: Context) : RecyclerView.Adapter<ExtendedVpnLogAdapter.ExtendedVpnItemViewHolder>() {

        val items: MutableList<String> = mutableListOf()

        override fun getItemCount(): Int = items.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExtendedVpnItemViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.item_vpn_log, null)
            return ExtendedVpnItemViewHolder(view)
        }

        override fun onBindViewHolder(holder: ExtendedVpnItemViewHolder, position: Int) {
            // A position outside the list leaves the holder as it is.
            items.getOrNull(position)?.let {
                holder.bind(it)
            }
        }

        class ExtendedVpnItemViewHolder(view: View): RecyclerView.ViewHolder(view) {
            fun bind(item: String) {
                val messageTextView = itemView.findViewById<TextView>(R.id.messageTextView)
                messageTextView.text = item
            }
        }
    }
}
