package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.R;
import com.google.android.exoplayer2.ui.PlayerView;

public final class VideoPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ControlsBinding controlsContainer;

  @NonNull
  public final PlayerView exoplayer2PlayerView;

  @NonNull
  public final ImageView grayoutView;

  @NonNull
  public final FrameLayout nestedScrollableHost;

  @NonNull
  public final ImageView thumbnailImageView;

  private VideoPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull ControlsBinding controlsContainer, @NonNull PlayerView exoplayer2PlayerView,
      @NonNull ImageView grayoutView, @NonNull FrameLayout nestedScrollableHost,
      @NonNull ImageView thumbnailImageView) {
    this.rootView = rootView;
    this.controlsContainer = controlsContainer;
    this.exoplayer2PlayerView = exoplayer2PlayerView;
    this.grayoutView = grayoutView;
    this.nestedScrollableHost = nestedScrollableHost;
    this.thumbnailImageView = thumbnailImageView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * All five children are required. They are checked in order, and the first one missing is
   * reported.
   */
  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.controls_container;
      View controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }
      // The nested binding is built only once its container is found. Its own bind may still throw
      // for views missing inside it.
      ControlsBinding binding_controlsContainer = ControlsBinding.bind(controlsContainer);

      id = R.id.exoplayer2_player_view;
      PlayerView exoplayer2PlayerView = ViewBindings.findChildViewById(rootView, id);
      if (exoplayer2PlayerView == null) {
        break missingId;
      }

      id = R.id.grayout_view;
      ImageView grayoutView = ViewBindings.findChildViewById(rootView, id);
      if (grayoutView == null) {
        break missingId;
      }

      id = R.id.nested_scrollable_host;
      FrameLayout nestedScrollableHost = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollableHost == null) {
        break missingId;
      }

      id = R.id.thumbnail_image_view;
      ImageView thumbnailImageView = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImageView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new VideoPlayerBinding((FrameLayout) rootView, binding_controlsContainer,
          exoplayer2PlayerView, grayoutView, nestedScrollableHost, thumbnailImageView);
    }
    // Reached only by a break, with id naming the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
