/*
 * Renders one pricing row: a name label, an optional price and an optional subtext line.
 * setPricingData formats the price and passes all three values to the individual setters. The
 * price and subtext views are set to GONE when given null or empty text, so only the values that
 * are present take up space.
 */
package com.weldaza.fma.views.listrow;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldaza.fma.R;
import com.mindbodyonline.connect.utils.POSPaymentUtils;

import java.math.BigDecimal;

public class SimplePricingListRowView extends FrameLayout {

    private TextView tv_label, tv_price, tv_subtext;

    public SimplePricingListRowView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates the row layout with this view as its attached root, then caches the three text
     * views that every setter writes into.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.list_row_simple_pricing, this, true);
        tv_label = findViewById(R.id.tv_label);
        tv_price = findViewById(R.id.tv_price);
        tv_subtext = findViewById(R.id.tv_subtext);
    }

    public void setName(String name) {
        tv_label.setText(name);
    }

    public void setPriceText(String priceText) {
        tv_price.setText(priceText);
        // TextUtils.isEmpty treats null and "" the same way, so either one hides the price view
        // instead of leaving an empty gap.
        tv_price.setVisibility(TextUtils.isEmpty(priceText) ? GONE : VISIBLE);
    }

    public void setPricingData(String itemName, BigDecimal price, String salesTaxExplanation) {
        setName(itemName);
        // A null price reaches setPriceText as null and hides the price view. Any other price is
        // formatted with the shared currency format before it is shown.
        setPriceText(price == null ? null : POSPaymentUtils.getCurrencyFormat().format(price));
        setSubtext(salesTaxExplanation);
    }

    public void setSubtext(String subText) {
        tv_subtext.setText(subText);
        // Follows the same rule as the price view: null or empty subtext hides the line.
        tv_subtext.setVisibility(TextUtils.isEmpty(subText) ? GONE : VISIBLE);
    }

    public SimplePricingListRowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePricingListRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SimplePricingListRowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

}
