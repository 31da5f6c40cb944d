/*
 * Binds a header layout whose root is a ConstraintLayout. bind looks up fifteen child views by id
 * in a fixed order and keeps them, with the root, in final fields. The first lookup that finds
 * nothing ends the labeled block, and the id last assigned is turned into a resource name for a
 * NullPointerException. Callers pass an already inflated root, and a root of any other type fails
 * the ConstraintLayout cast with ClassCastException.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class HeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public static HeaderBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run in this order, which the field names don't follow (fourthView is looked up
    // second), so trace a failing id by its value, not by its name.
    missingId: {
      id = 2131363112;
      // findChildViewById searches the children of rootView, so a view that matches only the root
      // itself is not found.
      View firstView = ViewBindings.findChildViewById(rootView, id);
      if (firstView == null) {
        break missingId;
      }

      id = 2131363113;
      View fourthView = ViewBindings.findChildViewById(rootView, id);
      if (fourthView == null) {
        break missingId;
      }

      id = 2131363114;
      View secondView = ViewBindings.findChildViewById(rootView, id);
      if (secondView == null) {
        break missingId;
      }

      id = 2131363115;
      View thirdView = ViewBindings.findChildViewById(rootView, id);
      if (thirdView == null) {
        break missingId;
      }

      id = 2131363116;
      View fifthView = ViewBindings.findChildViewById(rootView, id);
      if (fifthView == null) {
        break missingId;
      }

      id = 2131363117;
      View sixthView = ViewBindings.findChildViewById(rootView, id);
      if (sixthView == null) {
        break missingId;
      }

      id = 2131363118;
      View seventhView = ViewBindings.findChildViewById(rootView, id);
      if (seventhView == null) {
        break missingId;
      }

      id = 2131363119;
      View eighthView = ViewBindings.findChildViewById(rootView, id);
      if (eighthView == null) {
        break missingId;
      }

      // layoutRoot is the root itself rather than a child lookup, so it can't be missing; the cast
      // throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = 2131363127;
      View ninthView = ViewBindings.findChildViewById(rootView, id);
      if (ninthView == null) {
        break missingId;
      }

      id = 2131363128;
      View tenthView = ViewBindings.findChildViewById(rootView, id);
      if (tenthView == null) {
        break missingId;
      }

      id = 2131363129;
      View eleventhView = ViewBindings.findChildViewById(rootView, id);
      if (eleventhView == null) {
        break missingId;
      }

      id = 2131363130;
      View twelfthView = ViewBindings.findChildViewById(rootView, id);
      if (twelfthView == null) {
        break missingId;
      }

      id = 2131363131;
      View thirteenthView = ViewBindings.findChildViewById(rootView, id);
      if (thirteenthView == null) {
        break missingId;
      }

      id = 2131363132;
      View fourteenthView = ViewBindings.findChildViewById(rootView, id);
      if (fourteenthView == null) {
        break missingId;
      }

      id = 2131363133;
      View fifteenthView = ViewBindings.findChildViewById(rootView, id);
      if (fifteenthView == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeed.
      return new HeaderBinding((ConstraintLayout) rootView, firstView, fourthView, secondView,
          thirdView, fifthView, sixthView, seventhView, eighthView, layoutRoot, ninthView,
          tenthView, eleventhView, twelfthView, thirteenthView, fourteenthView, fifteenthView);
    }
    // Reached only through a break, so id holds the lookup that failed. For example, if the second
    // lookup misses, the message names the resource of 2131363113. getResourceName throws
    // Resources.NotFoundException if the id has no name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private HeaderBinding(@NonNull ConstraintLayout rootView, @NonNull View firstView,
      @NonNull View fourthView, @NonNull View secondView, @NonNull View thirdView,
      @NonNull View fifthView, @NonNull View sixthView, @NonNull View seventhView,
      @NonNull View eighthView, @NonNull ConstraintLayout layoutRoot, @NonNull View ninthView,
      @NonNull View tenthView, @NonNull View eleventhView, @NonNull View twelfthView,
      @NonNull View thirteenthView, @NonNull View fourteenthView, @NonNull View fifteenthView) {
    this.rootView = rootView;
    this.firstView = firstView;
    this.fourthView = fourthView;
    this.secondView = secondView;
    this.thirdView = thirdView;
    this.fifthView = fifthView;
    this.sixthView = sixthView;
    this.seventhView = seventhView;
    this.eighthView = eighthView;
    this.layoutRoot = layoutRoot;
    this.ninthView = ninthView;
    this.tenthView = tenthView;
    this.eleventhView = eleventhView;
    this.twelfthView = twelfthView;
    this.thirteenthView = thirteenthView;
    this.fourteenthView = fourteenthView;
    this.fifteenthView = fifteenthView;
  }

  /**
   * Returns the same object as layoutRoot, typed as the ViewBinding root.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Each of these fields is a child found by bind; they are typed as plain View, so callers cast
   * them to use widget methods.
   */
  @NonNull
  public final View firstView;

  @NonNull
  public final View fourthView;

  @NonNull
  public final View secondView;

  @NonNull
  public final View thirdView;

  @NonNull
  public final View fifthView;

  @NonNull
  public final View sixthView;

  @NonNull
  public final View seventhView;

  @NonNull
  public final View eighthView;

  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final View ninthView;

  @NonNull
  public final View tenthView;

  @NonNull
  public final View eleventhView;

  @NonNull
  public final View twelfthView;

  @NonNull
  public final View thirteenthView;

  @NonNull
  public final View fourteenthView;

  @NonNull
  public final View fifteenthView;
}
