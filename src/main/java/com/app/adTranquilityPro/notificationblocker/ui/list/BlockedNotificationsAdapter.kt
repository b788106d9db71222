/*
 * Shows blocked notifications and date dividers in one RecyclerView, picking a holder per row from
 * the class of the NotificationData at that position. The holders are inner classes, so each bind
 * reads the adapter's current mode and onItemClick. Changing mode to a different value rebinds
 * every row, which shows or hides the selection markers. Assigning notifications triggers no
 * refresh by itself.
 */
package com.app.adTranquilityPro.notificationblocker.ui.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.app.adTranquilityPro.R
import com.app.adTranquilityPro.notificationblocker.ui.setAppIconByPackage
import com.app.adTranquilityPro.notificationblocker.ui.list.data.NotificationData
import com.app.adTranquilityPro.notificationblocker.ui.list.data.SelectMode
import kotlinx.android.synthetic.main.item_blocked_notification.view.*
import kotlinx.android.synthetic.main.item_blocked_notification_divider.view.*

class BlockedNotificationsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // This is a plain property, so after replacing the list the caller must notify the adapter.
    var notifications: List<NotificationData> = emptyList()

    var mode: SelectMode = SelectMode.Disabled
        set(value) {
            // Enabled is a data class, so an Enabled holding an equal id set counts as unchanged
            // and skips the full rebind.
            if (value != field) {
                field = value
                notifyDataSetChanged()
            }
        }

    // The default is a no-op, so clicks before a handler is assigned do nothing.
    var onItemClick: (NotificationData.Item) -> Unit = {}

    companion object {
        private const val TYPE_ITEM = 0
        /**
         * Unlike TYPE_ITEM, this constant is public, so code outside the adapter can compare view
         * types against it.
         */
        const val TYPE_DIVIDER = 1
    }

    // getOrNull turns an out-of-range position into null, which maps to TYPE_DIVIDER instead of
    // throwing.
    override fun getItemViewType(position: Int): Int =
        if (notifications.getOrNull(position) is NotificationData.Item) TYPE_ITEM else TYPE_DIVIDER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == TYPE_ITEM)
            NotificationHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_blocked_notification, parent, false))
        else
            NotificationDividerHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_blocked_notification_divider, parent, false))

    override fun getItemCount(): Int = notifications.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder type checks mean a holder of the wrong class is left unbound instead of being
        // cast.
        when (val item = notifications[position]) {
            is NotificationData.Item -> if (holder is NotificationHolder) holder.bind(item)
            is NotificationData.Divider -> if (holder is NotificationDividerHolder) holder.bind(item)
        }
    }

    inner class NotificationHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: NotificationData.Item) {
            val isSelectModeEnabled = mode.isSelectModeEnabled()

            // The listener is replaced on every bind so that a recycled view reports the item it
            // currently shows.
            itemView.setOnClickListener { onItemClick(item) }
            itemView.notificationAppIcon.setAppIconByPackage(item.packageName)

            itemView.notificationAppName.text = item.applicationName
            itemView.notificationTitle.text = item.title
            itemView.notificationTime.text = item.timeSinceNotificationPosted

            // GONE, not INVISIBLE, so the marker takes no space when selection is off.
            itemView.notificationSelectedImageView.visibility = if (isSelectModeEnabled) View.VISIBLE else View.GONE
            if (isSelectModeEnabled) {
                // For example, with mode Enabled(setOf(5L)) a row with id 5 gets the checked icon
                // and a row with id 6 gets the unchecked one.
                itemView.notificationSelectedImageView.setImageResource(
                    if (mode.containsNotificationId(item.id)) R.drawable.ic_radio_button_checked
                    else R.drawable.ic_radio_button_unchecked
                )
            }
        }
    }

    inner class NotificationDividerHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind(item: NotificationData.Divider) {
            itemView.dateTextView.text = item.readableDate
        }
    }
}
