/*
 * Declares the views and bindable view model of the view_new_videos_module layout as a data
 * binding, leaving setViewModel to a subclass. Both inflate overloads end in the second one. It
 * inflates the layout unattached, adds it to the parent when asked and when a parent exists, and
 * wraps it in a VideoListBinding whose constructor maps the views and schedules the first bind.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.weldaza.fma.feature.home.presentation.viewmodel.NewVideosViewModel;

import app.R;

public abstract class NewVideosBinding extends ViewDataBinding {
  @NonNull
  public final TextView titleText;

  @NonNull
  public final RecyclerView videoList;

  @NonNull
  public final TextView headerText;

  /**
   * Set by the subclass's setViewModel and read by getViewModel; stays null until a view model is
   * set.
   */
  @Bindable
  protected NewVideosViewModel mViewModel;

  protected NewVideosBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView titleText, RecyclerView videoList, TextView headerText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.videoList = videoList;
    this.headerText = headerText;
  }

  public abstract void setViewModel(@Nullable NewVideosViewModel viewModel);

  @Nullable
  public NewVideosViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static NewVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static NewVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Bound with its binding class directly: the app's data-binding mapper (which inflateInternal
    // asks) is not part of the build yet.
    View root = inflater.inflate(R.layout.view_new_videos_module, parent, false);
    // A null parent with attachToParent true just skips attaching instead of failing.
    if (attachToParent && parent != null) {
      parent.addView(root);
    }
    // A non-null component of a type other than DataBindingComponent throws ClassCastException
    // here.
    return new VideoListBinding((DataBindingComponent) component, root);
  }
}
