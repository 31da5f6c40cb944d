/*
 * Wraps one video category row under a LinearLayout root: a title, a view-all link and a
 * RecyclerView of videos. inflate creates the row detached, attaches it if asked, and passes it to
 * bind. bind resolves the three children in order and throws, naming the first one it cannot find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.R;

/** View binding of the video_category_item layout: a row title, its view-all link and the row's videos. */
public final class VideoCategoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView viewAll;

  @NonNull
  public final RecyclerView recyclerView;

  private VideoCategoryItemBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
      @NonNull TextView viewAll, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.title = title;
    this.viewAll = viewAll;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCategoryItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates unattached and adds the root by hand, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.video_category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoCategoryItemBinding bind(@NonNull View rootView) {
    int id = R.id.title;
    TextView title = ViewBindings.findChildViewById(rootView, id);
    // Each nested check runs only after the previous view was found, and id is updated just before
    // each lookup, so on failure id names the deepest lookup reached. For example, it holds
    // R.id.view_all when the title exists but the link does not.
    if (title != null) {
      id = R.id.view_all;
      TextView viewAll = ViewBindings.findChildViewById(rootView, id);
      if (viewAll != null) {
        id = R.id.recycler_view;
        RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
        if (recyclerView != null) {
          return new VideoCategoryItemBinding((LinearLayout) rootView, title, viewAll, recyclerView);
        }
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
