/*
 * Wraps an inflated main-screen layout whose root is a ConstraintLayout and gives typed access to
 * its children. bind looks up each child by id. It throws a NullPointerException only when the
 * fragment container is absent, and stores every other lookup result as it is, so a nullable field
 * is null when the layout lacks that child. The root view doubles as infoFrame, and getRoot
 * returns that same object.
 */
package app.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.R;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class MainScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nullable fields hold exactly what findChildViewById returned, so callers must null-check them
   * before use.
   */
  @Nullable
  public final ComposeView composeView;

  @Nullable
  public final ScrollView containerScroll;

  @Nullable
  public final View dimView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * This is the same object as rootView, because bind assigns the cast root to both.
   */
  @NonNull
  public final ConstraintLayout infoFrame;

  /**
   * Set only when the info_progress_bar view exists, and then it is that view wrapped by
   * ProgressFrameBinding.bind.
   */
  @Nullable
  public final ProgressFrameBinding infoProgressBar;

  @Nullable
  public final TextView infoSubTitleTxt;

  @Nullable
  public final TextView infoTitleTxt;

  @Nullable
  public final TextView infoTxt;

  @Nullable
  public final TextView infoTypeTxt;

  private MainScreenBinding(@NonNull ConstraintLayout rootView,
      @Nullable ComposeView composeView, @Nullable ScrollView containerScroll,
      @Nullable View dimView, @NonNull FragmentContainerView fragmentContainer,
      @NonNull ConstraintLayout infoFrame, @Nullable ProgressFrameBinding infoProgressBar,
      @Nullable TextView infoSubTitleTxt, @Nullable TextView infoTitleTxt,
      @Nullable TextView infoTxt, @Nullable TextView infoTypeTxt) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.containerScroll = containerScroll;
    this.dimView = dimView;
    this.fragmentContainer = fragmentContainer;
    this.infoFrame = infoFrame;
    this.infoProgressBar = infoProgressBar;
    this.infoSubTitleTxt = infoSubTitleTxt;
    this.infoTitleTxt = infoTitleTxt;
    this.infoTxt = infoTxt;
    this.infoTypeTxt = infoTypeTxt;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainScreenBinding bind(@NonNull View rootView) {
    // Only the fragment container is required; every other child may be absent.
    int id;
    // A successful bind returns from inside this labeled block, while break jumps past it to the
    // error path with id holding the id that failed.
    missingId: {
      ComposeView composeView = ViewBindings.findChildViewById(rootView, R.id.composeView);

      ScrollView containerScroll = ViewBindings.findChildViewById(rootView, R.id.container_scroll);

      View dimView = ViewBindings.findChildViewById(rootView, R.id.dim_view);

      // id is written only before this lookup, so the error message can only ever name
      // fragment_container.
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root layout itself serves as the info frame
      ConstraintLayout infoFrame = (ConstraintLayout) rootView;

      View infoProgressBar = ViewBindings.findChildViewById(rootView, R.id.info_progress_bar);
      ProgressFrameBinding binding_infoProgressBar;
      if (infoProgressBar == null) {
        binding_infoProgressBar = null;
      } else {
        binding_infoProgressBar = ProgressFrameBinding.bind(infoProgressBar);
      }

      TextView infoSubTitleTxt = ViewBindings.findChildViewById(rootView, R.id.info_sub_title_txt);

      TextView infoTitleTxt = ViewBindings.findChildViewById(rootView, R.id.info_title_txt);

      TextView infoTxt = ViewBindings.findChildViewById(rootView, R.id.info_txt);

      TextView infoTypeTxt = ViewBindings.findChildViewById(rootView, R.id.info_type_txt);

      // The root is cast here a second time; a root that is not a ConstraintLayout has already
      // thrown ClassCastException at the infoFrame cast.
      return new MainScreenBinding((ConstraintLayout) rootView, composeView, containerScroll,
          dimView, fragmentContainer, infoFrame, binding_infoProgressBar, infoSubTitleTxt,
          infoTitleTxt, infoTxt, infoTypeTxt);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
