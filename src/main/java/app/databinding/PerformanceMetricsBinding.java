/*
 * View binding for a ConstraintLayout-rooted metrics layout holding a BarChart, two Groups, a
 * VerticalTextView, an ImageView and four TextViews. inflate inflates the layout and hands the
 * root to bind, which looks up each of the nine children by id in order. bind stops at the first
 * child that is missing and turns its id into a NullPointerException message. An instance only
 * holds references; callers set the chart data and texts.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.feature.performancemetrics.presentation.VerticalTextView;
import com.github.mikephil.charting.charts.BarChart;

public final class PerformanceMetricsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BarChart chart;

  @NonNull
  public final Group firstGroup;

  @NonNull
  public final VerticalTextView verticalLabel;

  @NonNull
  public final Group secondGroup;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView firstValueText;

  @NonNull
  public final TextView secondValueText;

  @NonNull
  public final TextView thirdValueText;

  @NonNull
  public final TextView fourthValueText;

  /**
   * Private so that every instance comes from bind, after all nine lookups have succeeded.
   */
  private PerformanceMetricsBinding(@NonNull ConstraintLayout rootView, @NonNull BarChart chart,
      @NonNull Group firstGroup, @NonNull VerticalTextView verticalLabel,
      @NonNull Group secondGroup, @NonNull ImageView iconImage, @NonNull TextView firstValueText,
      @NonNull TextView secondValueText, @NonNull TextView thirdValueText,
      @NonNull TextView fourthValueText) {
    this.rootView = rootView;
    this.chart = chart;
    this.firstGroup = firstGroup;
    this.verticalLabel = verticalLabel;
    this.secondGroup = secondGroup;
    this.iconImage = iconImage;
    this.firstValueText = firstValueText;
    this.secondValueText = secondValueText;
    this.thirdValueText = thirdValueText;
    this.fourthValueText = fourthValueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PerformanceMetricsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PerformanceMetricsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached, so the parent's layout params apply but the add happens only
    // below; with attachToParent true, parent must not be null.
    View root = inflater.inflate(2131558762, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child makes bind throw, so a layout that lacks one of the nine ids fails here
    // instead of later.
    return bind(root);
  }

  @NonNull
  public static PerformanceMetricsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // On a break, id is the lookup that failed. For example, a missing Group after the chart
    // leaves id at 2131362197, and that resource's name goes in the message.
    missingId: {
      id = 2131361999;
      // findChildViewById is generic, so its result is cast to the declared type, and a child with
      // this id but another class throws ClassCastException.
      BarChart chart = ViewBindings.findChildViewById(rootView, id);
      if (chart == null) {
        break missingId;
      }

      id = 2131362197;
      Group firstGroup = ViewBindings.findChildViewById(rootView, id);
      if (firstGroup == null) {
        break missingId;
      }

      id = 2131362314;
      VerticalTextView verticalLabel = ViewBindings.findChildViewById(rootView, id);
      if (verticalLabel == null) {
        break missingId;
      }

      id = 2131362355;
      Group secondGroup = ViewBindings.findChildViewById(rootView, id);
      if (secondGroup == null) {
        break missingId;
      }

      id = 2131362595;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131363053;
      TextView firstValueText = ViewBindings.findChildViewById(rootView, id);
      if (firstValueText == null) {
        break missingId;
      }

      id = 2131363054;
      TextView secondValueText = ViewBindings.findChildViewById(rootView, id);
      if (secondValueText == null) {
        break missingId;
      }

      id = 2131363333;
      TextView thirdValueText = ViewBindings.findChildViewById(rootView, id);
      if (thirdValueText == null) {
        break missingId;
      }

      id = 2131363372;
      TextView fourthValueText = ViewBindings.findChildViewById(rootView, id);
      if (fourthValueText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the inflated root is not a ConstraintLayout.
      return new PerformanceMetricsBinding((ConstraintLayout) rootView, chart, firstGroup,
          verticalLabel, secondGroup, iconImage, firstValueText, secondValueText, thirdValueText,
          fourthValueText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
