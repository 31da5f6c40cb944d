/*
 * Binds a video player layout rooted in a FrameLayout. It exposes two player views, several images
 * and containers, and two nested bindings built from child views. bind requires every child and
 * throws a NullPointerException that names the first absent id. It builds ControlsBinding and
 * VideoCompletedActionsBinding as soon as their views are found. A built instance only holds
 * references, and getRoot returns the root FrameLayout.
 */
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

  /**
   * Built from the controls_container view by ControlsBinding.bind, so this holds a binding
   * wrapper, not the view itself.
   */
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

  /**
   * Likewise, this holds a binding wrapper around the video_completed_actions view.
   */
  @NonNull
  public final VideoCompletedActionsBinding videoCompletedActions;

  @NonNull
  public final PlayerView videoPlayerView;

  @NonNull
  public final ImageView videoThumbnail;

  @NonNull
  public final FrameLayout videoThumbnailContainer;

  @NonNull
  public final ImageView videoThumbnailPlay;

  private VideoPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull ControlsBinding controlsContainer, @NonNull PlayerView exoplayer2PlayerView,
      @NonNull ImageView grayoutView, @NonNull FrameLayout nestedScrollableHost,
      @NonNull ImageView thumbnailImageView,
      @NonNull VideoCompletedActionsBinding videoCompletedActions,
      @NonNull PlayerView videoPlayerView, @NonNull ImageView videoThumbnail,
      @NonNull FrameLayout videoThumbnailContainer, @NonNull ImageView videoThumbnailPlay) {
    this.rootView = rootView;
    this.controlsContainer = controlsContainer;
    this.exoplayer2PlayerView = exoplayer2PlayerView;
    this.grayoutView = grayoutView;
    this.nestedScrollableHost = nestedScrollableHost;
    this.thumbnailImageView = thumbnailImageView;
    this.videoCompletedActions = videoCompletedActions;
    this.videoPlayerView = videoPlayerView;
    this.videoThumbnail = videoThumbnail;
    this.videoThumbnailContainer = videoThumbnailContainer;
    this.videoThumbnailPlay = videoThumbnailPlay;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * All ten children are required. They are checked in order, and the first one missing is
   * reported.
   */
  @NonNull
  public static VideoPlayerBinding bind(@NonNull View rootView) {
    // id is declared outside the labeled block so that the error path after the block can still
    // read it.
    int id;
    // Each check writes id before its lookup, so at a break id names the view that failed. For
    // example, with grayout_view and video_thumbnail both missing, the message names grayout_view,
    // because its check comes third and exits first.
    missingId: {
      id = R.id.controls_container;
      View controlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (controlsContainer == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it raises surfaces
      // ahead of a later missing id from this layout.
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

      id = R.id.video_completed_actions;
      View videoCompletedActions = ViewBindings.findChildViewById(rootView, id);
      if (videoCompletedActions == null) {
        break missingId;
      }
      // Same ordering as the controls binding: this nested bind runs before video_player_view and
      // the thumbnail views are checked.
      VideoCompletedActionsBinding binding_videoCompletedActions =
          VideoCompletedActionsBinding.bind(videoCompletedActions);

      id = R.id.video_player_view;
      PlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      id = R.id.video_thumbnail;
      ImageView videoThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnail == null) {
        break missingId;
      }

      id = R.id.video_thumbnail_container;
      FrameLayout videoThumbnailContainer = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailContainer == null) {
        break missingId;
      }

      id = R.id.video_thumbnail_play;
      ImageView videoThumbnailPlay = ViewBindings.findChildViewById(rootView, id);
      if (videoThumbnailPlay == null) {
        break missingId;
      }

      // The root is cast only after all ten lookups succeed; a root that is not a FrameLayout then
      // throws ClassCastException instead of returning.
      return new VideoPlayerBinding((FrameLayout) rootView, binding_controlsContainer,
          exoplayer2PlayerView, grayoutView, nestedScrollableHost, thumbnailImageView,
          binding_videoCompletedActions, videoPlayerView, videoThumbnail, videoThumbnailContainer,
          videoThumbnailPlay);
    }
    // Reached only through a break; getResourceName gives the package-qualified name of the id
    // that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
