/*
 * Turns layout resource ids and root-view tags into binding objects for 39 layouts, and turns
 * binding-variable ids into their names. A static SparseIntArray first maps each R.layout id to a
 * dense local constant from 1 to 39. The single-view getDataBinder then switches on that constant,
 * checks the root view's tag against the one string expected for that layout, and builds the
 * matching binding class. getLayoutId goes the other way, from tag string to R.layout id, through
 * a HashMap, and convertBrIdToString resolves a numeric variable id through a SparseArray. Every
 * table is filled once in a static initializer and only read afterwards.
 */
package com.weldaza.fma;

import app.databinding.ClassDetailBinding;
import app.databinding.ClassLocationDataBinding;
import app.databinding.ClassCardDataBinding;
import databinding.DialogBookingConfirmedBinding;
import databinding.DialogReviewDetailBinding;
import databinding.EmptyScreenLayoutBinding;
import app.databinding.FeatureHomeBindingImpl;
import app.databinding.FragmentClassDetailBinding;
import databinding.FragmentHomeBinding;
import app.databinding.UserEnrollmentBinding;
import databinding.UserSelectionBinding;
import databinding.LoadingOverlayDataBinding;
import databinding.ReviewHeaderBinding;
import databinding.ViewCheckoutUserBinding;
import databinding.ViewClassDescriptionBinding;
import databinding.ViewClassHeaderBinding;
import databinding.ViewClassHeaderV2Binding;
import databinding.ViewClassStaffBinding;
import databinding.ViewClassStaffAndAssistantsBinding;
import databinding.ViewClassStaffV2Binding;
import databinding.ViewClassUserBinding;
import databinding.ViewCustomChartMarkerBinding;
import com.weldaza.fma.databinding.ViewCustomMessageModuleBinding;
import databinding.ViewFragmentHomeShimmerBinding;
import com.weldaza.fma.databinding.ViewHomeMilestonesModuleBinding;
import app.databinding.LastVisitBindingImpl;
import app.databinding.ReplaceableTextBinding2;
import app.databinding.VideoListBinding;
import app.databinding.NextVisitBindingImpl;
import databinding.ViewPerformanceMetricsLineChartBinding;
import databinding.ViewPerformanceMetricsSummaryBarBinding;
import app.databinding.ProfileHeaderDataBindingImpl;
import app.databinding.UpcomingClassItemBinding;
import com.weldaza.fma.databinding.ViewUpcomingClassesModuleBinding;
import app.databinding.FamilyAccountItemBindingImpl;
import databinding.ViewUserSelectionPopupBinding;
import databinding.ViewVideoThumbnailBinding;
import com.weldaza.fma.databinding.ViewWhatsHotModuleBinding;
import app.databinding.WhatsHotThumbnailItemBinding;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Subclass of the androidx DataBinderMapper whose overrides below are its whole behaviour; it
 * keeps no instance fields, so any two instances give the same answers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants run without gaps from 1 to 39, in alphabetical order of layout name. They
   * start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 must stay free to mean
   * "layout not handled here". A new layout needs a constant here, a put in the static block
   * below, a case in getDataBinder and a tag key in InnerLayoutIdLookup; if the put is left out,
   * getDataBinder returns null for that layout.
   */
  private static final int LAYOUT_DIALOGBOOKINGCONFIRMED = 1;

  private static final int LAYOUT_DIALOGREVIEWDETAIL = 2;

  private static final int LAYOUT_EMPTYSCREENLAYOUT = 3;

  private static final int LAYOUT_FRAGMENTCLASSDETAIL = 4;

  private static final int LAYOUT_FRAGMENTHOME = 5;

  private static final int LAYOUT_FRAGMENTSCHEDULEENROLLMENTDETAIL = 6;

  private static final int LAYOUT_FRAGMENTSTAFFDETAIL = 7;

  private static final int LAYOUT_FRAGMENTUSERSELECTION = 8;

  private static final int LAYOUT_LOADINGOVERLAYDATA = 9;

  private static final int LAYOUT_REVIEWHEADER = 10;

  private static final int LAYOUT_VIEWCHECKOUTUSER = 11;

  private static final int LAYOUT_VIEWCLASSDESCRIPTION = 12;

  private static final int LAYOUT_VIEWCLASSHEADER = 13;

  private static final int LAYOUT_VIEWCLASSHEADERV2 = 14;

  private static final int LAYOUT_VIEWCLASSLOCATION = 15;

  private static final int LAYOUT_VIEWCLASSSPOTRESERVATION = 16;

  private static final int LAYOUT_VIEWCLASSSTAFF = 17;

  private static final int LAYOUT_VIEWCLASSSTAFFANDASSISTANTS = 18;

  private static final int LAYOUT_VIEWCLASSSTAFFV2 = 19;

  private static final int LAYOUT_VIEWCLASSUSER = 20;

  private static final int LAYOUT_VIEWCUSTOMCHARTMARKER = 21;

  private static final int LAYOUT_VIEWCUSTOMMESSAGEMODULE = 22;

  private static final int LAYOUT_VIEWFRAGMENTHOMESHIMMER = 23;

  private static final int LAYOUT_VIEWHOMEMILESTONESMODULE = 24;

  private static final int LAYOUT_VIEWLASTVISITMODULE = 25;

  private static final int LAYOUT_VIEWMORETEXTVIEW = 26;

  private static final int LAYOUT_VIEWNEWVIDEOSMODULE = 27;

  private static final int LAYOUT_VIEWNEXTVISITMODULE = 28;

  private static final int LAYOUT_VIEWNOUPCOMINGVISITMODULE = 29;

  private static final int LAYOUT_VIEWPERFORMANCEMETRICSLINECHART = 30;

  private static final int LAYOUT_VIEWPERFORMANCEMETRICSSUMMARYBAR = 31;

  private static final int LAYOUT_VIEWPERFORMANCEMETRICSSUMMARYITEM = 32;

  private static final int LAYOUT_VIEWUPCOMINGCLASS = 33;

  private static final int LAYOUT_VIEWUPCOMINGCLASSESMODULE = 34;

  private static final int LAYOUT_VIEWUSERITEM = 35;

  private static final int LAYOUT_VIEWUSERSELECTIONPOPUP = 36;

  private static final int LAYOUT_VIEWVIDEOTHUMBNAIL = 37;

  private static final int LAYOUT_VIEWWHATSHOTMODULE = 38;

  private static final int LAYOUT_VIEWWHATSHOTTHUMBNAIL = 39;

  /**
   * Keys are R.layout resource ids, which are large and scattered; values are the small constants
   * above. The capacity of 39 matches the number of puts in the static block, so the array does
   * not grow while it is filled.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(39);

  static {
    // Each put pairs one layout resource with its own constant; a second put with the same
    // resource id would overwrite the first, and the first constant's switch case could then never
    // be reached.
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_booking_confirmed, LAYOUT_DIALOGBOOKINGCONFIRMED);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_review_detail, LAYOUT_DIALOGREVIEWDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.empty_screen_layout, LAYOUT_EMPTYSCREENLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_class_detail, LAYOUT_FRAGMENTCLASSDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_home, LAYOUT_FRAGMENTHOME);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_schedule_enrollment_detail, LAYOUT_FRAGMENTSCHEDULEENROLLMENTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_staff_detail, LAYOUT_FRAGMENTSTAFFDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_user_selection, LAYOUT_FRAGMENTUSERSELECTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.loading_overlay_data, LAYOUT_LOADINGOVERLAYDATA);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.review_header, LAYOUT_REVIEWHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_checkout_user, LAYOUT_VIEWCHECKOUTUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_class_description, LAYOUT_VIEWCLASSDESCRIPTION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_class_header, LAYOUT_VIEWCLASSHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_class_header_v2, LAYOUT_VIEWCLASSHEADERV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_class_location, LAYOUT_VIEWCLASSLOCATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_class_spot_reservation, LAYOUT_VIEWCLASSSPOTRESERVATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_class_staff, LAYOUT_VIEWCLASSSTAFF);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_class_staff_and_assistants, LAYOUT_VIEWCLASSSTAFFANDASSISTANTS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_class_staff_v2, LAYOUT_VIEWCLASSSTAFFV2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_class_user, LAYOUT_VIEWCLASSUSER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_custom_chart_marker, LAYOUT_VIEWCUSTOMCHARTMARKER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_custom_message_module, LAYOUT_VIEWCUSTOMMESSAGEMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_fragment_home_shimmer, LAYOUT_VIEWFRAGMENTHOMESHIMMER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_home_milestones_module, LAYOUT_VIEWHOMEMILESTONESMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_last_visit_module, LAYOUT_VIEWLASTVISITMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_more_text_view, LAYOUT_VIEWMORETEXTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_new_videos_module, LAYOUT_VIEWNEWVIDEOSMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_next_visit_module, LAYOUT_VIEWNEXTVISITMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_no_upcoming_visit_module, LAYOUT_VIEWNOUPCOMINGVISITMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_performance_metrics_line_chart, LAYOUT_VIEWPERFORMANCEMETRICSLINECHART);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_performance_metrics_summary_bar, LAYOUT_VIEWPERFORMANCEMETRICSSUMMARYBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_performance_metrics_summary_item, LAYOUT_VIEWPERFORMANCEMETRICSSUMMARYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_upcoming_class, LAYOUT_VIEWUPCOMINGCLASS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_upcoming_classes_module, LAYOUT_VIEWUPCOMINGCLASSESMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_user_item, LAYOUT_VIEWUSERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_user_selection_popup, LAYOUT_VIEWUSERSELECTIONPOPUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_video_thumbnail, LAYOUT_VIEWVIDEOTHUMBNAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_whats_hot_module, LAYOUT_VIEWWHATSHOTMODULE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_whats_hot_thumbnail, LAYOUT_VIEWWHATSHOTTHUMBNAIL);
  }

  /**
   * Builds a new list on every call, holding two mappers: the one for the data-binding base
   * adapters and the one from a second module's package. The capacity of 2 fits exactly those
   * entries.
   */
  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(2);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.mindbodyonline.android.pas.DataBinderMapperImpl());
    return result;
  }

  /**
   * Builds the binding for a layout whose root view is already inflated, in three steps: resource
   * id to local constant, a null-tag check, then one switch case that compares the tag to the
   * single string expected for that layout. For example, R.layout.fragment_home maps to 5, and a
   * view tagged "layout/fragment_home_0" yields a new FragmentHomeBinding. The same id with any
   * other tag throws IllegalArgumentException naming the tag received.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For a resource id that was never put in the lookup this is 0, and nothing below touches the
    // view.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag is read only after the id is known to belong here, so views of unrelated layouts
      // never reach the null-tag exception.
      final Object tag = view.getTag();
      // A missing tag is rejected before the switch with a plain RuntimeException, unlike the
      // IllegalArgumentException each case throws for a wrong tag.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // Each of the 39 constants has a case, and every case either returns a new binding or
      // throws, so no case falls through to the next one.
      switch(localizedLayoutId) {
        case  LAYOUT_DIALOGBOOKINGCONFIRMED: {
          // equals is called on the string literal, so a non-null tag of any type is compared
          // without a cast; a tag that is not this exact string simply fails the match.
          if ("layout/dialog_booking_confirmed_0".equals(tag)) {
            return new DialogBookingConfirmedBinding(component, view);
          }
          // The received tag is joined into the message by string concatenation, which calls its
          // toString, so the exception text shows what the view actually carried.
          throw new IllegalArgumentException("The tag for dialog_booking_confirmed is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGREVIEWDETAIL: {
          if ("layout/dialog_review_detail_0".equals(tag)) {
            return new DialogReviewDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_review_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_EMPTYSCREENLAYOUT: {
          if ("layout/empty_screen_layout_0".equals(tag)) {
            return new EmptyScreenLayoutBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for empty_screen_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTCLASSDETAIL: {
          if ("layout/fragment_class_detail_0".equals(tag)) {
            return new FragmentClassDetailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_class_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTHOME: {
          if ("layout/fragment_home_0".equals(tag)) {
            return new FragmentHomeBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_home is invalid. Received: " + tag);
        }
        // The binding class name differs from the layout name here. The check still uses the
        // layout's file name, so renaming the XML means updating this string and the matching key
        // in InnerLayoutIdLookup, not the class.
        case  LAYOUT_FRAGMENTSCHEDULEENROLLMENTDETAIL: {
          if ("layout/fragment_schedule_enrollment_detail_0".equals(tag)) {
            return new UserEnrollmentBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_schedule_enrollment_detail is invalid. Received: " + tag);
        }
        // fragment_staff_detail is bound with StaffDetailBindingImpl, while fragment_class_detail
        // above uses FragmentClassDetailBinding. Keep the two cases distinct when editing.
        case  LAYOUT_FRAGMENTSTAFFDETAIL: {
          // Written with its full package name because there is no import for this class at the
          // top of the file.
          if ("layout/fragment_staff_detail_0".equals(tag)) {
            return new app.databinding.StaffDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_staff_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTUSERSELECTION: {
          if ("layout/fragment_user_selection_0".equals(tag)) {
            return new UserSelectionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_user_selection is invalid. Received: " + tag);
        }
        case  LAYOUT_LOADINGOVERLAYDATA: {
          if ("layout/loading_overlay_data_0".equals(tag)) {
            return new LoadingOverlayDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for loading_overlay_data is invalid. Received: " + tag);
        }
        case  LAYOUT_REVIEWHEADER: {
          if ("layout/review_header_0".equals(tag)) {
            return new ReviewHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for review_header is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCHECKOUTUSER: {
          if ("layout/view_checkout_user_0".equals(tag)) {
            return new ViewCheckoutUserBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_checkout_user is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCLASSDESCRIPTION: {
          if ("layout/view_class_description_0".equals(tag)) {
            return new ViewClassDescriptionBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_class_description is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCLASSHEADER: {
          if ("layout/view_class_header_0".equals(tag)) {
            return new ViewClassHeaderBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_class_header is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCLASSHEADERV2: {
          if ("layout/view_class_header_v2_0".equals(tag)) {
            return new ViewClassHeaderV2Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_class_header_v2 is invalid. Received: " + tag);
        }
        // This case and the spot-reservation case below build classes from app.databinding whose
        // names are unlike their layout names; only the tag strings tie each class to its layout.
        case  LAYOUT_VIEWCLASSLOCATION: {
          if ("layout/view_class_location_0".equals(tag)) {
            return new ClassLocationDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_class_location is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCLASSSPOTRESERVATION: {
          if ("layout/view_class_spot_reservation_0".equals(tag)) {
            return new ClassCardDataBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_class_spot_reservation is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCLASSSTAFF: {
          if ("layout/view_class_staff_0".equals(tag)) {
            return new ViewClassStaffBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_class_staff is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCLASSSTAFFANDASSISTANTS: {
          if ("layout/view_class_staff_and_assistants_0".equals(tag)) {
            return new ViewClassStaffAndAssistantsBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_class_staff_and_assistants is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCLASSSTAFFV2: {
          if ("layout/view_class_staff_v2_0".equals(tag)) {
            return new ViewClassStaffV2Binding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_class_staff_v2 is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCLASSUSER: {
          if ("layout/view_class_user_0".equals(tag)) {
            return new ViewClassUserBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_class_user is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCUSTOMCHARTMARKER: {
          if ("layout/view_custom_chart_marker_0".equals(tag)) {
            return new ViewCustomChartMarkerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_custom_chart_marker is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWCUSTOMMESSAGEMODULE: {
          if ("layout/view_custom_message_module_0".equals(tag)) {
            return new ViewCustomMessageModuleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_custom_message_module is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWFRAGMENTHOMESHIMMER: {
          if ("layout/view_fragment_home_shimmer_0".equals(tag)) {
            return new ViewFragmentHomeShimmerBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_fragment_home_shimmer is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWHOMEMILESTONESMODULE: {
          if ("layout/view_home_milestones_module_0".equals(tag)) {
            return new ViewHomeMilestonesModuleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_home_milestones_module is invalid. Received: " + tag);
        }
        // From here through the no-upcoming-visit case, several layouts build classes named with
        // an Impl suffix from app.databinding; each is still chosen only by its exact tag string.
        case  LAYOUT_VIEWLASTVISITMODULE: {
          if ("layout/view_last_visit_module_0".equals(tag)) {
            return new LastVisitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_last_visit_module is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWMORETEXTVIEW: {
          if ("layout/view_more_text_view_0".equals(tag)) {
            return new ReplaceableTextBinding2(component, view);
          }
          throw new IllegalArgumentException("The tag for view_more_text_view is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWNEWVIDEOSMODULE: {
          if ("layout/view_new_videos_module_0".equals(tag)) {
            return new VideoListBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_new_videos_module is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWNEXTVISITMODULE: {
          if ("layout/view_next_visit_module_0".equals(tag)) {
            return new NextVisitBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_next_visit_module is invalid. Received: " + tag);
        }
        // A view tagged "layout/view_no_upcoming_visit_module_0" produces a
        // FeatureHomeBindingImpl, so a caller that casts the result for this layout must cast to
        // that class or one of its supertypes.
        case  LAYOUT_VIEWNOUPCOMINGVISITMODULE: {
          if ("layout/view_no_upcoming_visit_module_0".equals(tag)) {
            return new FeatureHomeBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_no_upcoming_visit_module is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPERFORMANCEMETRICSLINECHART: {
          if ("layout/view_performance_metrics_line_chart_0".equals(tag)) {
            return new ViewPerformanceMetricsLineChartBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_performance_metrics_line_chart is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWPERFORMANCEMETRICSSUMMARYBAR: {
          if ("layout/view_performance_metrics_summary_bar_0".equals(tag)) {
            return new ViewPerformanceMetricsSummaryBarBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_performance_metrics_summary_bar is invalid. Received: " + tag);
        }
        // view_performance_metrics_summary_item produces a ProfileHeaderDataBindingImpl rather
        // than a class named after the layout; a cast to an unrelated binding type fails at run
        // time.
        case  LAYOUT_VIEWPERFORMANCEMETRICSSUMMARYITEM: {
          if ("layout/view_performance_metrics_summary_item_0".equals(tag)) {
            return new ProfileHeaderDataBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_performance_metrics_summary_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUPCOMINGCLASS: {
          if ("layout/view_upcoming_class_0".equals(tag)) {
            return new UpcomingClassItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_upcoming_class is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUPCOMINGCLASSESMODULE: {
          if ("layout/view_upcoming_classes_module_0".equals(tag)) {
            return new ViewUpcomingClassesModuleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_upcoming_classes_module is invalid. Received: " + tag);
        }
        // view_user_item produces a FamilyAccountItemBindingImpl; the tag is the only thing that
        // links the two.
        case  LAYOUT_VIEWUSERITEM: {
          if ("layout/view_user_item_0".equals(tag)) {
            return new FamilyAccountItemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for view_user_item is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWUSERSELECTIONPOPUP: {
          if ("layout/view_user_selection_popup_0".equals(tag)) {
            return new ViewUserSelectionPopupBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_user_selection_popup is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWVIDEOTHUMBNAIL: {
          if ("layout/view_video_thumbnail_0".equals(tag)) {
            return new ViewVideoThumbnailBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_video_thumbnail is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWWHATSHOTMODULE: {
          if ("layout/view_whats_hot_module_0".equals(tag)) {
            return new ViewWhatsHotModuleBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_whats_hot_module is invalid. Received: " + tag);
        }
        case  LAYOUT_VIEWWHATSHOTTHUMBNAIL: {
          if ("layout/view_whats_hot_thumbnail_0".equals(tag)) {
            return new WhatsHotThumbnailItemBinding(component, view);
          }
          throw new IllegalArgumentException("The tag for view_whats_hot_thumbnail is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the resource id had no local constant. A layout this mapper does not own
    // gets null here, not an exception.
    return null;
  }

  /**
   * Accepts several root views for one layout but builds no binding for any of the 39 layouts.
   * After guarding against a null or empty array, it only checks that the first view has a tag,
   * and then returns null in every case that does not throw.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // The length check comes first so that views[0] below cannot throw
    // ArrayIndexOutOfBoundsException; a null array also returns null here.
    if(views == null || views.length == 0) {
      return null;
    }
    // Same lookup as in the single-view method: an id not owned here gives 0 and skips the tag
    // check.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is examined; the other views in the array are never read.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  /**
   * Runs in the opposite direction to the tag checks in getDataBinder: "layout/review_header_0"
   * returns R.layout.review_header. A null tag, or any tag not among the 39 keys, returns 0, the
   * same "not found" value the SparseIntArray gives.
   */
  @Override
  public int getLayoutId(String tag) {
    // HashMap accepts a null key, so without this check a null tag would just miss the map; the
    // early return gives the 0 result without a lookup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // The null check matters: returning a null Integer straight as an int would unbox it and throw
    // NullPointerException.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Resolves a binding-variable id to its name through InnerBrLookup; id 14 yields "viewModel" and
   * id 0 yields "_all". Ids outside 0 to 15 return null, because SparseArray.get returns null for
   * missing keys, and unlike getLayoutId no default value is put in its place.
   */
  @Override
  public String convertBrIdToString(int localId) {
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  /**
   * Nested holder class, so its table is built the first time convertBrIdToString reads it, not
   * when DataBinderMapperImpl itself is loaded.
   */
  private static class InnerBrLookup {
    /**
     * Capacity 16 matches the ids 0 through 15 put below. The ids have no gaps, so the SparseArray
     * works like a dense index from id to name.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(16);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "classDetail");
      sKeys.put(2, "enrollmentViewModel");
      sKeys.put(3, "error");
      sKeys.put(4, "header");
      sKeys.put(5, "isUserLocked");
      sKeys.put(6, "loading");
      sKeys.put(7, "location");
      sKeys.put(8, "roomLayoutDescription");
      sKeys.put(9, "roomLayoutName");
      sKeys.put(10, "text");
      sKeys.put(11, "title");
      sKeys.put(12, "user");
      sKeys.put(13, "userViewModel");
      sKeys.put(14, "viewModel");
      sKeys.put(15, "viewState");
    }
  }

  /**
   * Also built lazily, on the first getLayoutId call. Its keys are the tag strings getDataBinder
   * compares against, and its values are the R.layout ids that key INTERNAL_LAYOUT_ID_LOOKUP, so
   * both tables and the switch must list the same 39 layouts.
   */
  private static class InnerLayoutIdLookup {
    /**
     * Initial capacity 39 rounds up to a table of 64 buckets with a resize threshold of 64 × 0.75
     * = 48, so the 39 puts below never trigger a rehash.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(39);

    static {
      // Each key is "layout/" plus the layout name plus "_0", the exact text the matching switch
      // case in getDataBinder expects; for example "layout/dialog_booking_confirmed_0" maps back
      // to R.layout.dialog_booking_confirmed.
      sKeys.put("layout/dialog_booking_confirmed_0", R.layout.dialog_booking_confirmed);
      sKeys.put("layout/dialog_review_detail_0", R.layout.dialog_review_detail);
      sKeys.put("layout/empty_screen_layout_0", R.layout.empty_screen_layout);
      sKeys.put("layout/fragment_class_detail_0", R.layout.fragment_class_detail);
      sKeys.put("layout/fragment_home_0", R.layout.fragment_home);
      sKeys.put("layout/fragment_schedule_enrollment_detail_0", R.layout.fragment_schedule_enrollment_detail);
      sKeys.put("layout/fragment_staff_detail_0", R.layout.fragment_staff_detail);
      sKeys.put("layout/fragment_user_selection_0", R.layout.fragment_user_selection);
      sKeys.put("layout/loading_overlay_data_0", R.layout.loading_overlay_data);
      sKeys.put("layout/review_header_0", R.layout.review_header);
      sKeys.put("layout/view_checkout_user_0", R.layout.view_checkout_user);
      sKeys.put("layout/view_class_description_0", R.layout.view_class_description);
      sKeys.put("layout/view_class_header_0", R.layout.view_class_header);
      sKeys.put("layout/view_class_header_v2_0", R.layout.view_class_header_v2);
      sKeys.put("layout/view_class_location_0", R.layout.view_class_location);
      sKeys.put("layout/view_class_spot_reservation_0", R.layout.view_class_spot_reservation);
      sKeys.put("layout/view_class_staff_0", R.layout.view_class_staff);
      sKeys.put("layout/view_class_staff_and_assistants_0", R.layout.view_class_staff_and_assistants);
      sKeys.put("layout/view_class_staff_v2_0", R.layout.view_class_staff_v2);
      sKeys.put("layout/view_class_user_0", R.layout.view_class_user);
      sKeys.put("layout/view_custom_chart_marker_0", R.layout.view_custom_chart_marker);
      sKeys.put("layout/view_custom_message_module_0", R.layout.view_custom_message_module);
      sKeys.put("layout/view_fragment_home_shimmer_0", R.layout.view_fragment_home_shimmer);
      sKeys.put("layout/view_home_milestones_module_0", R.layout.view_home_milestones_module);
      sKeys.put("layout/view_last_visit_module_0", R.layout.view_last_visit_module);
      sKeys.put("layout/view_more_text_view_0", R.layout.view_more_text_view);
      sKeys.put("layout/view_new_videos_module_0", R.layout.view_new_videos_module);
      sKeys.put("layout/view_next_visit_module_0", R.layout.view_next_visit_module);
      sKeys.put("layout/view_no_upcoming_visit_module_0", R.layout.view_no_upcoming_visit_module);
      sKeys.put("layout/view_performance_metrics_line_chart_0", R.layout.view_performance_metrics_line_chart);
      sKeys.put("layout/view_performance_metrics_summary_bar_0", R.layout.view_performance_metrics_summary_bar);
      sKeys.put("layout/view_performance_metrics_summary_item_0", R.layout.view_performance_metrics_summary_item);
      sKeys.put("layout/view_upcoming_class_0", R.layout.view_upcoming_class);
      sKeys.put("layout/view_upcoming_classes_module_0", R.layout.view_upcoming_classes_module);
      sKeys.put("layout/view_user_item_0", R.layout.view_user_item);
      sKeys.put("layout/view_user_selection_popup_0", R.layout.view_user_selection_popup);
      sKeys.put("layout/view_video_thumbnail_0", R.layout.view_video_thumbnail);
      sKeys.put("layout/view_whats_hot_module_0", R.layout.view_whats_hot_module);
      sKeys.put("layout/view_whats_hot_thumbnail_0", R.layout.view_whats_hot_thumbnail);
    }
  }
}
