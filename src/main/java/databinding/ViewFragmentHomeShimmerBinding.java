/*
 * Binds the home screen's placeholder layout, which shows static shapes while content loads. The
 * constructor finds each placeholder view by id and hands them to ContentBaseBinding, and the
 * overrides leave nothing to bind, so a rebind changes no view.
 */
package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.databinding.DataBindingComponent;

import app.databinding.ContentBaseBinding;
import com.weldaza.fma.R;

/** The binding of view_fragment_home_shimmer, the home screen's loading placeholders; it binds no data. */
public class ViewFragmentHomeShimmerBinding extends ContentBaseBinding {

  /**
   * ViewCompat.requireViewById throws IllegalArgumentException when an id is absent from the
   * inflated layout, so every listed id must exist; shimmer_info_layout must also be a
   * LinearLayout, or the cast fails.
   */
  public ViewFragmentHomeShimmerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    super(bindingComponent, root, 0,
        ViewCompat.requireViewById(root, R.id.shimmer_avatar),
        ViewCompat.requireViewById(root, R.id.shimmer_name),
        ViewCompat.requireViewById(root, R.id.shimmer_email),
        ViewCompat.requireViewById(root, R.id.shimmer_phone),
        ViewCompat.requireViewById(root, R.id.shimmer_address),
        ViewCompat.requireViewById(root, R.id.shimmer_birthday),
        ViewCompat.requireViewById(root, R.id.shimmer_notes),
        ViewCompat.requireViewById(root, R.id.shimmer_status),
        ViewCompat.requireViewById(root, R.id.shimmer_tags),
        (LinearLayout) ViewCompat.requireViewById(root, R.id.shimmer_info_layout),
        ViewCompat.requireViewById(root, R.id.shimmer_last_seen),
        ViewCompat.requireViewById(root, R.id.shimmer_joined),
        ViewCompat.requireViewById(root, R.id.shimmer_role),
        ViewCompat.requireViewById(root, R.id.shimmer_level),
        ViewCompat.requireViewById(root, R.id.shimmer_divider),
        ViewCompat.requireViewById(root, R.id.shimmer_footer));
    // Tags the root with this binding so that data binding's lookup from the view finds it.
    setRootTag(root);
  }

  @Override
  public void invalidateAll() {
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    return false;
  }

  /**
   * Returning false tells the caller that no variable was accepted, because the layout declares
   * none.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
  }
}
