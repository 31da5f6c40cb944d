/*
 * Binds the performance chart layout's five views, which mapBindings finds once by id, and keeps a
 * single dirty flag. The layout declares no data, so invalidateAll, hasPendingBindings and
 * executeBindings only set, read and clear that flag.
 */
package databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.PerformanceChartBinding;

import com.weldaza.fma.R;

/**
 * Concrete binding of the performance line chart layout (view_performance_metrics_line_chart);
 * it has no variables, so a rebind only clears the dirty flags.
 */
public class ViewPerformanceMetricsLineChartBinding extends PerformanceChartBinding {
  /**
   * Null because the layout includes no other binding layouts.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  // Slot 0 is the root; the five views follow.
  private static final SparseIntArray sViewsWithIds;

  static {
    // Each id maps to the slot that mapBindings fills, matching the index the constructor reads;
    // for example, chart_view goes to bindings[4].
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.chart_title_text, 1);
    sViewsWithIds.put(R.id.chart_vertical_label, 2);
    sViewsWithIds.put(R.id.chart_subtitle_text, 3);
    sViewsWithIds.put(R.id.chart_view, 4);
    sViewsWithIds.put(R.id.chart_footer_text, 5);
  }

  /**
   * Starts with every bit set, so the binding counts as pending until the first executeBindings;
   * every read and write holds this binding's lock.
   */
  private long mDirtyFlags = -1L;

  public ViewPerformanceMetricsLineChartBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings gets 6 slots: the root plus the five views in sViewsWithIds.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
  }

  private ViewPerformanceMetricsLineChartBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[1]
        , (com.weldaza.fma.feature.performancemetrics.presentation.VerticalTextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (com.weldaza.fma.feature.performancemetrics.presentation.CustomLineChart) bindings[4]
        , (android.widget.TextView) bindings[5]
        );
    ((View) bindings[0]).setTag(null);
    // The root's tag was cleared just above and is now replaced by the binding itself, so the view
    // leads back to it.
    setRootTag(root);
    // Marks the binding dirty and schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      return mDirtyFlags != 0;
    }
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // The layout declares no variables.
    return true;
  }

  @Override
  protected boolean onFieldChange (int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
