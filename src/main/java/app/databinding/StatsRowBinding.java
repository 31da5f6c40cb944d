/*
 * Binds a LinearLayout row whose five required children are included status rows, each wrapped in
 * a StatusRowsBinding by passing its found root to StatusRowsBinding.bind. Lookups go from
 * first_item to fifth_item. The first missing one, or any view missing inside an include, ends
 * bind with a NullPointerException. The row field and the root returned by getRoot are the same
 * view object.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.R;

public final class StatsRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; both come from casting the one view given to bind.
   */
  @NonNull
  public final LinearLayout row;

  @NonNull
  public final StatusRowsBinding firstItem;

  @NonNull
  public final StatusRowsBinding secondItem;

  @NonNull
  public final StatusRowsBinding thirdItem;

  @NonNull
  public final StatusRowsBinding fourthItem;

  @NonNull
  public final StatusRowsBinding fifthItem;

  private StatsRowBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout row,
      @NonNull StatusRowsBinding firstItem, @NonNull StatusRowsBinding secondItem,
      @NonNull StatusRowsBinding thirdItem, @NonNull StatusRowsBinding fourthItem,
      @NonNull StatusRowsBinding fifthItem) {
    this.rootView = rootView;
    this.row = row;
    this.firstItem = firstItem;
    this.secondItem = secondItem;
    this.thirdItem = thirdItem;
    this.fourthItem = fourthItem;
    this.fifthItem = fifthItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static StatsRowBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type throws ClassCastException
      // before any missing id is checked.
      LinearLayout row = (LinearLayout) rootView;

      id = R.id.first_item;
      View firstItem = ViewBindings.findChildViewById(rootView, id);
      if (firstItem == null) {
        break missingId;
      }
      // The nested bind may throw for a view missing inside the include, naming that inner id
      // instead of first_item.
      StatusRowsBinding binding_firstItem = StatusRowsBinding.bind(firstItem);

      id = R.id.second_item;
      View secondItem = ViewBindings.findChildViewById(rootView, id);
      if (secondItem == null) {
        break missingId;
      }
      StatusRowsBinding binding_secondItem = StatusRowsBinding.bind(secondItem);

      id = R.id.third_item;
      View thirdItem = ViewBindings.findChildViewById(rootView, id);
      if (thirdItem == null) {
        break missingId;
      }
      StatusRowsBinding binding_thirdItem = StatusRowsBinding.bind(thirdItem);

      id = R.id.fourth_item;
      View fourthItem = ViewBindings.findChildViewById(rootView, id);
      if (fourthItem == null) {
        break missingId;
      }
      StatusRowsBinding binding_fourthItem = StatusRowsBinding.bind(fourthItem);

      id = R.id.fifth_item;
      View fifthItem = ViewBindings.findChildViewById(rootView, id);
      if (fifthItem == null) {
        break missingId;
      }
      StatusRowsBinding binding_fifthItem = StatusRowsBinding.bind(fifthItem);

      // rootView is cast again here; it is the same object as row.
      return new StatsRowBinding((LinearLayout) rootView, row, binding_firstItem, binding_secondItem,
          binding_thirdItem, binding_fourthItem, binding_fifthItem);
    }
    // Only reached by a break, so id holds the lookup that failed, for example third_item when the
    // first two were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
