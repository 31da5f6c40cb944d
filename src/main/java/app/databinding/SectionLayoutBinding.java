/*
 * Gives typed access to a LinearLayout root holding a ComposeView, a FrameLayout and two included
 * sublayouts, each wrapped in its own binding. bind finds every required view by id in order and
 * hands the roots of the includes to ScrollableListBinding.bind and StatsRowBinding.bind. It
 * throws a NullPointerException naming the first id not found. No inflate method is offered, so
 * callers bind a tree they inflated themselves.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class SectionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ScrollableListBinding headerSection;

  @NonNull
  public final StatsRowBinding statsRow;

  @NonNull
  public final FrameLayout contentFrame;

  private SectionLayoutBinding(@NonNull LinearLayout rootView, @NonNull ComposeView composeView,
      @NonNull ScrollableListBinding headerSection, @NonNull StatsRowBinding statsRow,
      @NonNull FrameLayout contentFrame) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.headerSection = headerSection;
    this.statsRow = statsRow;
    this.contentFrame = contentFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.compose_view;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.header_section;
      View headerSection = ViewBindings.findChildViewById(rootView, id);
      if (headerSection == null) {
        break missingId;
      }
      // The nested bind checks the include's own children and may throw with an inner id rather
      // than header_section.
      ScrollableListBinding binding_headerSection = ScrollableListBinding.bind(headerSection);

      id = R.id.stats_row;
      View statsRow = ViewBindings.findChildViewById(rootView, id);
      if (statsRow == null) {
        break missingId;
      }
      // StatsRowBinding.bind in turn binds five status rows, so a missing view inside any of them
      // also surfaces here.
      StatsRowBinding binding_statsRow = StatsRowBinding.bind(statsRow);

      id = R.id.content_frame;
      FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast only after all lookups succeed.
      return new SectionLayoutBinding((LinearLayout) rootView, composeView, binding_headerSection,
          binding_statsRow, contentFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
