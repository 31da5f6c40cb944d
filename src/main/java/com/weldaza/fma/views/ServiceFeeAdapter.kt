/*
 * Shows a fixed list of service fees, one row per fee with its description and its amount
 * formatted as currency, and passes the tapped fee to a callback.
 */
package com.weldaza.fma.views

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.mindbodyonline.android.api.sales.model.payments.ServiceFee
import com.mindbodyonline.connect.utils.POSPaymentUtils
import com.weldaza.fma.R

/** The service fee rows of a checkout's totals: name and amount; a tap on a row tells [onFeeClicked]. */
class ServiceFeeAdapter(
    private val fees: List<ServiceFee>,
    private val onFeeClicked: (ServiceFee) -> Unit,
) : RecyclerView.Adapter<ServiceFeeAdapter.FeeHolder>() {

    class FeeHolder(root: ViewGroup) : RecyclerView.ViewHolder(root) {
        val name: TextView = ViewCompat.requireViewById(root, R.id.service_fee_name)
        val amount: TextView = ViewCompat.requireViewById(root, R.id.service_fee_amount)
    }

    /**
     * The row is inflated with attachToRoot false so that the RecyclerView adds it itself; the
     * cast requires the row layout's root to be a ViewGroup.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FeeHolder =
        FeeHolder(LayoutInflater.from(parent.context).inflate(R.layout.hco_service_fee_row, parent, false) as ViewGroup)

    override fun onBindViewHolder(holder: FeeHolder, position: Int) {
        val fee = fees[position]
        holder.name.text = fee.description
        // A null amount leaves the amount text empty instead of showing a formatted zero.
        holder.amount.text = fee.amount?.let { POSPaymentUtils.getCurrencyFormatter().format(it) }
        holder.itemView.setOnClickListener { onFeeClicked(fee) }
    }

    override fun getItemCount(): Int = fees.size
}
