/*
 * Data-binding base for a chart layout, with five final view references (including a
 * CustomLineChart and a VerticalTextView) and two inflate entry points that produce a root with no
 * parent. Inflation goes through ViewDataBinding.inflateInternal, which resolves the concrete
 * binding for the layout through the binding component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.weldaza.fma.feature.performancemetrics.presentation.CustomLineChart;
import com.weldaza.fma.feature.performancemetrics.presentation.VerticalTextView;

public abstract class PerformanceChartBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final VerticalTextView verticalLabel;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final CustomLineChart chartView;

  @NonNull
  public final TextView footerText;

  protected PerformanceChartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, VerticalTextView verticalLabel, TextView subtitleText,
      CustomLineChart chartView, TextView footerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.verticalLabel = verticalLabel;
    this.subtitleText = subtitleText;
    this.chartView = chartView;
    this.footerText = footerText;
  }

  @NonNull
  public static PerformanceChartBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component, which may be null.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PerformanceChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToParent false, so the root gets no parent layout
    // params.
    return ViewDataBinding.<PerformanceChartBinding>inflateInternal(inflater, 2131558763, null,
        false, component);
  }
}
