/*
 * Binds a card layout to typed fields by finding each required child by id once, so callers avoid
 * repeated lookups. inflate creates the view tree and hands it to bind. bind checks every child in
 * a fixed order and either builds the binding or throws for the first id it cannot find. The root
 * view is itself the card and is exposed both as getRoot() and as contentCard.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.weldaza.fma.R;

public final class FamilyAccountCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final CardView contentCard;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final ConstraintLayout infoLayout;

  @NonNull
  public final TextView statusText;

  /**
   * Private, so instances come only from bind, which has already checked that every argument
   * exists.
   */
  private FamilyAccountCardBinding(@NonNull CardView rootView, @NonNull ImageView avatarImage,
      @NonNull CardView contentCard, @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextView detailText, @NonNull ConstraintLayout infoLayout,
      @NonNull TextView statusText) {
    this.rootView = rootView;
    this.avatarImage = avatarImage;
    this.contentCard = contentCard;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.detailText = detailText;
    this.infoLayout = infoLayout;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with attach false and adds the root afterwards, so the parent's layout params are
   * applied while bind still receives the card root rather than the parent. parent must be
   * non-null when attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static FamilyAccountCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(2131558733, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FamilyAccountCardBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so after a break it names the view that
    // was missing.
    int id;
    missingId: {
      id = R.id.cv_avatar;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      // No lookup here: the card content is the root itself, and this cast throws
      // ClassCastException if the root is not a CardView.
      CardView contentCard = (CardView) rootView;

      id = R.id.tv_subscription_benefit_name;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tv_subscription_benefit_desc;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.tv_subscription_next_charge;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.consSubscriptionEntitlementsContainer;
      ConstraintLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = R.id.tv_subscription_benefit_amount;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      return new FamilyAccountCardBinding((CardView) rootView, avatarImage, contentCard, titleText,
          subtitleText, detailText, infoLayout, statusText);
    }
    // Example: if the first two lookups succeed but tv_subscription_benefit_desc is absent, id
    // holds that id here. The message then ends with its full resource name, in the form
    // package:id/tv_subscription_benefit_desc.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
