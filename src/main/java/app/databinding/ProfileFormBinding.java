/*
 * Holds direct references to the views of a profile form layout, so callers can reach them without
 * repeated findViewById calls. inflate builds the view tree from a layout resource and hands its
 * root to bind. bind looks up each required child by id, wraps three included sub-layouts in their
 * own binding classes, and passes everything to the private constructor. The constructor is
 * reachable only through bind, and bind throws before construction if any lookup returns null, so
 * every public field of a returned instance is non-null. The root must be a ConstraintLayout,
 * because bind casts it to that type and getRoot returns it as one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.helper.widget.Layer;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.weldaza.fma.feature.profile.NoInputAutocompleteTextView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot. The class is final
 * and its fields are final, each assigned once in the constructor.
 */
public final class ProfileFormBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot; detailsLayout refers
   * to the same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextInputEditText firstNameInput;

  @NonNull
  public final TextInputLayout firstNameLayout;

  /**
   * A ConstraintLayout Group: setting its visibility or elevation applies to every view it
   * references, so callers can toggle several fields at once through this one reference.
   */
  @NonNull
  public final Group optionalGroup;

  /**
   * Nested binding for an included sub-layout; its inner views are reached through this object,
   * not through fields of this class.
   */
  @NonNull
  public final SpaceActionBinding headerSection;

  @NonNull
  public final View dividerView;

  @NonNull
  public final TextInputEditText secondInput;

  @NonNull
  public final TextInputLayout secondLayout;

  @NonNull
  public final TextInputEditText thirdInput;

  @NonNull
  public final TextInputLayout thirdLayout;

  /**
   * Hosts Compose content inside this view hierarchy; callers supply that content through
   * setContent on this view.
   */
  @NonNull
  public final ComposeView composeHost;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final AutoCompleteTextView dropdownInput;

  @NonNull
  public final TextInputLayout dropdownLayout;

  @NonNull
  public final ImageView iconImage;

  /**
   * A ConstraintLayout found by id below the root, so it is a different object from detailsLayout,
   * which is the root itself.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  /**
   * Same instance as rootView, assigned in bind by casting the root rather than by an id lookup.
   */
  @NonNull
  public final ConstraintLayout detailsLayout;

  @NonNull
  public final MaterialCheckBox agreeCheckBox;

  @NonNull
  public final TextInputLayout eighthLayout;

  @NonNull
  public final TextInputEditText sixthInput;

  @NonNull
  public final TextInputLayout sixthLayout;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextInputEditText postalInput;

  @NonNull
  public final TextInputLayout postalLayout;

  @NonNull
  public final TextInputEditText fourthInput;

  @NonNull
  public final TextInputLayout fourthLayout;

  @NonNull
  public final TextInputEditText fifthInput;

  @NonNull
  public final TextInputLayout fifthLayout;

  /**
   * Nested binding of type EmptyStateBinding, built by bind from the included view found under its
   * id.
   */
  @NonNull
  public final EmptyStateBinding phoneSection;

  /**
   * A Flow helper that arranges the views it references in a chain or wrapped rows; it lays out
   * other views and shows nothing itself.
   */
  @NonNull
  public final Flow fieldFlow;

  @NonNull
  public final TextView saveLabel;

  @NonNull
  public final NoInputAutocompleteTextView countryInput;

  @NonNull
  public final TextInputLayout countryLayout;

  @NonNull
  public final TextInputEditText notesInput;

  @NonNull
  public final TextInputLayout notesLayout;

  @NonNull
  public final MaterialCheckBox saveCheckBox;

  @NonNull
  public final TextInputLayout saveLayout;

  @NonNull
  public final TextView notesLabel;

  /**
   * Nested binding of type ProgressFrameBinding, built by bind from the included view found under
   * its id.
   */
  @NonNull
  public final ProgressFrameBinding emergencySection;

  @NonNull
  public final TextInputEditText emergencyInput;

  @NonNull
  public final TextInputLayout emergencyLayout;

  /**
   * A Layer helper that applies rotation, scale and translation to its referenced views as one
   * unit.
   */
  @NonNull
  public final Layer groupLayer;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView summaryText;

  /**
   * A Barrier whose position follows the outermost edge of its referenced views, so constraints
   * against it shift when those views grow or shrink.
   */
  @NonNull
  public final Barrier fieldBarrier;

  @NonNull
  public final TextInputEditText cityInput;

  @NonNull
  public final TextInputLayout cityLayout;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final NoInputAutocompleteTextView stateInput;

  @NonNull
  public final TextInputLayout stateLayout;

  /**
   * A ScrollView, which by platform rule holds at most one direct child.
   */
  @NonNull
  public final ScrollView formScroll;

  @NonNull
  public final AutoCompleteTextView genderInput;

  @NonNull
  public final TextInputLayout genderLayout;

  @NonNull
  public final TextInputEditText birthInput;

  @NonNull
  public final TextInputLayout birthLayout;

  /**
   * A second Group; its visibility likewise applies to all the views it references.
   */
  @NonNull
  public final Group extraGroup;

  @NonNull
  public final TextView extraText;

  @NonNull
  public final TextInputEditText extraInput;

  @NonNull
  public final TextInputLayout extraLayout;

  /**
   * Private so that instances come only from bind, after every argument has passed its null check;
   * it only stores the references and checks nothing itself.
   */
  private ProfileFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView titleText, @NonNull TextInputEditText firstNameInput,
      @NonNull TextInputLayout firstNameLayout, @NonNull Group optionalGroup,
      @NonNull SpaceActionBinding headerSection, @NonNull View dividerView,
      @NonNull TextInputEditText secondInput, @NonNull TextInputLayout secondLayout,
      @NonNull TextInputEditText thirdInput, @NonNull TextInputLayout thirdLayout,
      @NonNull ComposeView composeHost, @NonNull TextView labelText,
      @NonNull AutoCompleteTextView dropdownInput, @NonNull TextInputLayout dropdownLayout,
      @NonNull ImageView iconImage, @NonNull ConstraintLayout contentLayout,
      @NonNull ConstraintLayout detailsLayout, @NonNull MaterialCheckBox agreeCheckBox,
      @NonNull TextInputLayout eighthLayout, @NonNull TextInputEditText sixthInput,
      @NonNull TextInputLayout sixthLayout, @NonNull TextView hintText,
      @NonNull TextInputEditText postalInput, @NonNull TextInputLayout postalLayout,
      @NonNull TextInputEditText fourthInput, @NonNull TextInputLayout fourthLayout,
      @NonNull TextInputEditText fifthInput, @NonNull TextInputLayout fifthLayout,
      @NonNull EmptyStateBinding phoneSection, @NonNull Flow fieldFlow,
      @NonNull TextView saveLabel, @NonNull NoInputAutocompleteTextView countryInput,
      @NonNull TextInputLayout countryLayout, @NonNull TextInputEditText notesInput,
      @NonNull TextInputLayout notesLayout, @NonNull MaterialCheckBox saveCheckBox,
      @NonNull TextInputLayout saveLayout, @NonNull TextView notesLabel,
      @NonNull ProgressFrameBinding emergencySection, @NonNull TextInputEditText emergencyInput,
      @NonNull TextInputLayout emergencyLayout, @NonNull Layer groupLayer,
      @NonNull TextView errorText, @NonNull TextView summaryText, @NonNull Barrier fieldBarrier,
      @NonNull TextInputEditText cityInput, @NonNull TextInputLayout cityLayout,
      @NonNull Button submitButton, @NonNull NoInputAutocompleteTextView stateInput,
      @NonNull TextInputLayout stateLayout, @NonNull ScrollView formScroll,
      @NonNull AutoCompleteTextView genderInput, @NonNull TextInputLayout genderLayout,
      @NonNull TextInputEditText birthInput, @NonNull TextInputLayout birthLayout,
      @NonNull Group extraGroup, @NonNull TextView extraText,
      @NonNull TextInputEditText extraInput, @NonNull TextInputLayout extraLayout) {
    this.rootView = rootView;
    this.titleText = titleText;
    this.firstNameInput = firstNameInput;
    this.firstNameLayout = firstNameLayout;
    this.optionalGroup = optionalGroup;
    this.headerSection = headerSection;
    this.dividerView = dividerView;
    this.secondInput = secondInput;
    this.secondLayout = secondLayout;
    this.thirdInput = thirdInput;
    this.thirdLayout = thirdLayout;
    this.composeHost = composeHost;
    this.labelText = labelText;
    this.dropdownInput = dropdownInput;
    this.dropdownLayout = dropdownLayout;
    this.iconImage = iconImage;
    this.contentLayout = contentLayout;
    this.detailsLayout = detailsLayout;
    this.agreeCheckBox = agreeCheckBox;
    this.eighthLayout = eighthLayout;
    this.sixthInput = sixthInput;
    this.sixthLayout = sixthLayout;
    this.hintText = hintText;
    this.postalInput = postalInput;
    this.postalLayout = postalLayout;
    this.fourthInput = fourthInput;
    this.fourthLayout = fourthLayout;
    this.fifthInput = fifthInput;
    this.fifthLayout = fifthLayout;
    this.phoneSection = phoneSection;
    this.fieldFlow = fieldFlow;
    this.saveLabel = saveLabel;
    this.countryInput = countryInput;
    this.countryLayout = countryLayout;
    this.notesInput = notesInput;
    this.notesLayout = notesLayout;
    this.saveCheckBox = saveCheckBox;
    this.saveLayout = saveLayout;
    this.notesLabel = notesLabel;
    this.emergencySection = emergencySection;
    this.emergencyInput = emergencyInput;
    this.emergencyLayout = emergencyLayout;
    this.groupLayer = groupLayer;
    this.errorText = errorText;
    this.summaryText = summaryText;
    this.fieldBarrier = fieldBarrier;
    this.cityInput = cityInput;
    this.cityLayout = cityLayout;
    this.submitButton = submitButton;
    this.stateInput = stateInput;
    this.stateLayout = stateLayout;
    this.formScroll = formScroll;
    this.genderInput = genderInput;
    this.genderLayout = genderLayout;
    this.birthInput = birthInput;
    this.birthLayout = birthLayout;
    this.extraGroup = extraGroup;
    this.extraText = extraText;
    this.extraInput = extraInput;
    this.extraLayout = extraLayout;
  }

  /**
   * Returns the top-level view to pass to setContentView or to return from a fragment's
   * onCreateView; the return type narrows ViewBinding's View to ConstraintLayout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it in one step. parent may be null only when attachToParent is
   * false, because attaching calls parent.addView.
   */
  @NonNull
  public static ProfileFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false stops LayoutInflater from attaching and makes it return the inflated root
    // itself, while a non-null parent still supplies layout params for that root. With true,
    // inflate would return the parent instead, which bind could not use as this layout's root.
    View root = inflater.inflate(2131558511, parent, false);
    if (attachToParent) {
      // Attaching after inflation adds the root as the parent's last child.
      parent.addView(root);
    }
    // bind throws if the inflated tree lacks any required view.
    return bind(root);
  }

  /**
   * Looks up each required view under rootView in a fixed order and builds the binding. It also
   * works on a view inflated elsewhere, such as by a fragment, if that view has this layout's
   * structure. A root that is not a ConstraintLayout fails the cast with ClassCastException.
   */
  @NonNull
  public static ProfileFormBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up; it is declared outside the labeled block so the
    // error path after the block still sees the id that failed.
    int id;
    // Leaves the block with the id of the first required view that is missing.
    missingId: {
      id = 2131361946;
      // findChildViewById searches only the descendants of rootView, never rootView itself, and
      // returns null when no view has the id. The typed result rests on a cast at assignment, so a
      // view of another class under this id throws ClassCastException.
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        // break skips the return and goes to the error path with id still set to this lookup. For
        // example, if the title text exists but the first name input is missing, the second lookup
        // breaks, the message names that input, and no later lookup runs.
        break missingId;
      }

      id = 2131362008;
      TextInputEditText firstNameInput = ViewBindings.findChildViewById(rootView, id);
      if (firstNameInput == null) {
        break missingId;
      }

      id = 2131362009;
      TextInputLayout firstNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstNameLayout == null) {
        break missingId;
      }

      id = 2131362066;
      Group optionalGroup = ViewBindings.findChildViewById(rootView, id);
      if (optionalGroup == null) {
        break missingId;
      }

      id = 2131362068;
      // Fetched as a plain View, because the nested binding class takes the included layout's root
      // and resolves that root's own children.
      View headerSection = ViewBindings.findChildViewById(rootView, id);
      if (headerSection == null) {
        break missingId;
      }
      // Built only after the null check, so the nested bind call never receives null.
      SpaceActionBinding binding_headerSection = SpaceActionBinding.bind(headerSection);

      id = 2131362071;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = 2131362092;
      TextInputEditText secondInput = ViewBindings.findChildViewById(rootView, id);
      if (secondInput == null) {
        break missingId;
      }

      id = 2131362093;
      TextInputLayout secondLayout = ViewBindings.findChildViewById(rootView, id);
      if (secondLayout == null) {
        break missingId;
      }

      id = 2131362113;
      TextInputEditText thirdInput = ViewBindings.findChildViewById(rootView, id);
      if (thirdInput == null) {
        break missingId;
      }

      id = 2131362114;
      TextInputLayout thirdLayout = ViewBindings.findChildViewById(rootView, id);
      if (thirdLayout == null) {
        break missingId;
      }

      id = 2131362180;
      ComposeView composeHost = ViewBindings.findChildViewById(rootView, id);
      if (composeHost == null) {
        break missingId;
      }

      id = 2131362191;
      TextView labelText = ViewBindings.findChildViewById(rootView, id);
      if (labelText == null) {
        break missingId;
      }

      id = 2131362226;
      AutoCompleteTextView dropdownInput = ViewBindings.findChildViewById(rootView, id);
      if (dropdownInput == null) {
        break missingId;
      }

      id = 2131362227;
      TextInputLayout dropdownLayout = ViewBindings.findChildViewById(rootView, id);
      if (dropdownLayout == null) {
        break missingId;
      }

      id = 2131362321;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = 2131362323;
      ConstraintLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      // findChildViewById skips the starting view, so the root cannot be found by id and is cast
      // directly instead. No null check is needed, and the same object becomes both rootView and
      // detailsLayout.
      ConstraintLayout detailsLayout = (ConstraintLayout) rootView;

      id = 2131362333;
      MaterialCheckBox agreeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (agreeCheckBox == null) {
        break missingId;
      }

      id = 2131362334;
      TextInputLayout eighthLayout = ViewBindings.findChildViewById(rootView, id);
      if (eighthLayout == null) {
        break missingId;
      }

      id = 2131362338;
      TextInputEditText sixthInput = ViewBindings.findChildViewById(rootView, id);
      if (sixthInput == null) {
        break missingId;
      }

      id = 2131362339;
      TextInputLayout sixthLayout = ViewBindings.findChildViewById(rootView, id);
      if (sixthLayout == null) {
        break missingId;
      }

      id = 2131362340;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = 2131362341;
      TextInputEditText postalInput = ViewBindings.findChildViewById(rootView, id);
      if (postalInput == null) {
        break missingId;
      }

      id = 2131362342;
      TextInputLayout postalLayout = ViewBindings.findChildViewById(rootView, id);
      if (postalLayout == null) {
        break missingId;
      }

      id = 2131362343;
      TextInputEditText fourthInput = ViewBindings.findChildViewById(rootView, id);
      if (fourthInput == null) {
        break missingId;
      }

      id = 2131362344;
      TextInputLayout fourthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fourthLayout == null) {
        break missingId;
      }

      id = 2131362345;
      TextInputEditText fifthInput = ViewBindings.findChildViewById(rootView, id);
      if (fifthInput == null) {
        break missingId;
      }

      id = 2131362346;
      TextInputLayout fifthLayout = ViewBindings.findChildViewById(rootView, id);
      if (fifthLayout == null) {
        break missingId;
      }

      id = 2131362351;
      View phoneSection = ViewBindings.findChildViewById(rootView, id);
      if (phoneSection == null) {
        break missingId;
      }
      // Same two steps as the header section: find the included root by id, then wrap it in its
      // binding class.
      EmptyStateBinding binding_phoneSection = EmptyStateBinding.bind(phoneSection);

      id = 2131362483;
      Flow fieldFlow = ViewBindings.findChildViewById(rootView, id);
      if (fieldFlow == null) {
        break missingId;
      }

      id = 2131362501;
      TextView saveLabel = ViewBindings.findChildViewById(rootView, id);
      if (saveLabel == null) {
        break missingId;
      }

      id = 2131362505;
      NoInputAutocompleteTextView countryInput = ViewBindings.findChildViewById(rootView, id);
      if (countryInput == null) {
        break missingId;
      }

      id = 2131362506;
      TextInputLayout countryLayout = ViewBindings.findChildViewById(rootView, id);
      if (countryLayout == null) {
        break missingId;
      }

      id = 2131362550;
      TextInputEditText notesInput = ViewBindings.findChildViewById(rootView, id);
      if (notesInput == null) {
        break missingId;
      }

      id = 2131362551;
      TextInputLayout notesLayout = ViewBindings.findChildViewById(rootView, id);
      if (notesLayout == null) {
        break missingId;
      }

      id = 2131362636;
      MaterialCheckBox saveCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (saveCheckBox == null) {
        break missingId;
      }

      id = 2131362638;
      TextInputLayout saveLayout = ViewBindings.findChildViewById(rootView, id);
      if (saveLayout == null) {
        break missingId;
      }

      id = 2131362639;
      TextView notesLabel = ViewBindings.findChildViewById(rootView, id);
      if (notesLabel == null) {
        break missingId;
      }

      id = 2131362661;
      View emergencySection = ViewBindings.findChildViewById(rootView, id);
      if (emergencySection == null) {
        break missingId;
      }
      // Same two steps again: the included root is checked for null first, then wrapped.
      ProgressFrameBinding binding_emergencySection = ProgressFrameBinding.bind(emergencySection);

      id = 2131362730;
      TextInputEditText emergencyInput = ViewBindings.findChildViewById(rootView, id);
      if (emergencyInput == null) {
        break missingId;
      }

      id = 2131362731;
      TextInputLayout emergencyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emergencyLayout == null) {
        break missingId;
      }

      id = 2131362733;
      Layer groupLayer = ViewBindings.findChildViewById(rootView, id);
      if (groupLayer == null) {
        break missingId;
      }

      id = 2131362734;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = 2131362735;
      TextView summaryText = ViewBindings.findChildViewById(rootView, id);
      if (summaryText == null) {
        break missingId;
      }

      id = 2131362785;
      // Helpers such as Barrier, Flow, Layer and Group are views too, so they are looked up and
      // null-checked like ordinary widgets.
      Barrier fieldBarrier = ViewBindings.findChildViewById(rootView, id);
      if (fieldBarrier == null) {
        break missingId;
      }

      id = 2131362933;
      TextInputEditText cityInput = ViewBindings.findChildViewById(rootView, id);
      if (cityInput == null) {
        break missingId;
      }

      id = 2131362934;
      TextInputLayout cityLayout = ViewBindings.findChildViewById(rootView, id);
      if (cityLayout == null) {
        break missingId;
      }

      id = 2131362952;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = 2131363009;
      NoInputAutocompleteTextView stateInput = ViewBindings.findChildViewById(rootView, id);
      if (stateInput == null) {
        break missingId;
      }

      id = 2131363010;
      TextInputLayout stateLayout = ViewBindings.findChildViewById(rootView, id);
      if (stateLayout == null) {
        break missingId;
      }

      id = 2131363075;
      ScrollView formScroll = ViewBindings.findChildViewById(rootView, id);
      if (formScroll == null) {
        break missingId;
      }

      id = 2131363217;
      AutoCompleteTextView genderInput = ViewBindings.findChildViewById(rootView, id);
      if (genderInput == null) {
        break missingId;
      }

      id = 2131363218;
      TextInputLayout genderLayout = ViewBindings.findChildViewById(rootView, id);
      if (genderLayout == null) {
        break missingId;
      }

      id = 2131363225;
      TextInputEditText birthInput = ViewBindings.findChildViewById(rootView, id);
      if (birthInput == null) {
        break missingId;
      }

      id = 2131363226;
      TextInputLayout birthLayout = ViewBindings.findChildViewById(rootView, id);
      if (birthLayout == null) {
        break missingId;
      }

      id = 2131363388;
      Group extraGroup = ViewBindings.findChildViewById(rootView, id);
      if (extraGroup == null) {
        break missingId;
      }

      id = 2131363389;
      TextView extraText = ViewBindings.findChildViewById(rootView, id);
      if (extraText == null) {
        break missingId;
      }

      id = 2131363503;
      TextInputEditText extraInput = ViewBindings.findChildViewById(rootView, id);
      if (extraInput == null) {
        break missingId;
      }

      id = 2131363504;
      TextInputLayout extraLayout = ViewBindings.findChildViewById(rootView, id);
      if (extraLayout == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The arguments must keep the constructor's
      // parameter order: many parameters share a type, so swapping two of them would still compile
      // but bind the wrong views to fields.
      return new ProfileFormBinding((ConstraintLayout) rootView, titleText, firstNameInput,
          firstNameLayout, optionalGroup, binding_headerSection, dividerView,
          secondInput, secondLayout, thirdInput, thirdLayout, composeHost, labelText,
          dropdownInput, dropdownLayout, iconImage, contentLayout, detailsLayout, agreeCheckBox,
          eighthLayout, sixthInput, sixthLayout, hintText, postalInput, postalLayout,
          fourthInput, fourthLayout, fifthInput, fifthLayout, binding_phoneSection, fieldFlow,
          saveLabel, countryInput, countryLayout, notesInput, notesLayout, saveCheckBox,
          saveLayout, notesLabel, binding_emergencySection, emergencyInput, emergencyLayout,
          groupLayer, errorText, summaryText, fieldBarrier, cityInput, cityLayout,
          submitButton, stateInput, stateLayout, formScroll, genderInput, genderLayout,
          birthInput, birthLayout, extraGroup, extraText, extraInput, extraLayout);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form for the message, and throws Resources.NotFoundException instead if
    // the id is not a known resource.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException signals that the inflated layout does not match this binding; concat
    // appends the resource name to the fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
