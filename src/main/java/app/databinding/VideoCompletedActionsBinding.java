/*
 * Binds the overlay shown over a stopped video: a progress bar, a replay button and a
 * resume-or-share button inside a LinearLayout root. There is only bind, which resolves the three
 * children in order, stops at the first missing one, and exposes the root a second time as
 * videoCompletedActions.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.R;

/** View binding of the video_completed_actions layout: the overlay over a stopped video. */
public final class VideoCompletedActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button replayButton;

  @NonNull
  public final Button resumeOrShareButton;

  /**
   * This is the same object as the root, not a separate child.
   */
  @NonNull
  public final LinearLayout videoCompletedActions;

  private VideoCompletedActionsBinding(@NonNull LinearLayout rootView,
      @NonNull ProgressBar progressBar, @NonNull Button replayButton,
      @NonNull Button resumeOrShareButton, @NonNull LinearLayout videoCompletedActions) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.replayButton = replayButton;
    this.resumeOrShareButton = resumeOrShareButton;
    this.videoCompletedActions = videoCompletedActions;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideoCompletedActionsBinding bind(@NonNull View rootView) {
    int id;
    // A break out of this labeled block skips the return and reaches the error path with id set to
    // the lookup that failed.
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.replay_button;
      Button replayButton = ViewBindings.findChildViewById(rootView, id);
      if (replayButton == null) {
        break missingId;
      }

      id = R.id.resume_or_share_button;
      Button resumeOrShareButton = ViewBindings.findChildViewById(rootView, id);
      if (resumeOrShareButton == null) {
        break missingId;
      }

      // The root itself is the overlay.
      LinearLayout videoCompletedActions = (LinearLayout) rootView;

      // ViewBindings.findChildViewById searches only below the root, which is why the overlay is
      // not looked up the way the buttons are. A root that is not a LinearLayout fails this cast.
      return new VideoCompletedActionsBinding((LinearLayout) rootView, progressBar, replayButton,
          resumeOrShareButton, videoCompletedActions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
