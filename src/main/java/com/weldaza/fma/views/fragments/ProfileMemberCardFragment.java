/*
 * Shows a member card with profile details, an optional photo and a check-in barcode. When the
 * profile changes, onProfileUpdated first binds the text fields and photo from the profile entity.
 * It then pads the check-in id to the length the gym's barcode format needs and renders it.
 * Rendering runs on a new thread that draws the encoded matrix pixel by pixel into a bitmap, then
 * posts it to the UI thread and hides the progress bar. The view fields are assigned in
 * onCreateView and must exist before any binding call.
 */
package com.weldaza.fma.views.fragments;

import imaging.ImageRequestOptions;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.compose.ui.platform.ComposeView;
import androidx.navigation.fragment.FragmentKt;

import credentials.CredentialsManager;

import com.weldaza.fma.R;
import com.weldaza.fma.core.compose.toolbars.TopBarJvmKt;
import com.weldaza.fma.core.data.remote.model.GymSettings;
import com.weldaza.fma.core.domain.SubscriberClientCheckInId;
import com.weldaza.fma.core.domain.SubscriberProfile;
import com.weldaza.fma.core.domain.GymSettingsResult;
import com.weldaza.fma.feature.common.text.StringUtils;
import com.weldaza.fma.feature.profile.domain.SubscriberClientProfileEntity;
import com.weldaza.fma.model.LocationMBOSettings;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import mapping.BarcodeFormatKt;

import logging.Logger;

import navigation.NavigationHelper;

import java.util.Locale;

import kotlin.Unit;

import okhttp3.HttpUrl;

public class ProfileMemberCardFragment extends ProfileAbstractFragment {
    // UI Elements
    private TextView nameText;
    private TextView secondaryText;
    private TextView phoneText;
    private TextView addressText;
    private TextView emailText;
    private TextView tagText;
    private TextView statusText;
    private TextView dateText;
    private TextView idNumberText;
    private ImageView userPhoto;
    private ImageView barcodeImage;
    private ProgressBar loadingIndicator;

    /**
     * Returns the id unchanged for every format except EAN-13 and EAN-8, which always get exactly
     * 13 or 8 characters. Prefixing zeros and then cutting off the first source-length characters
     * keeps the rightmost N. For EAN-13, "12345" becomes 13 zeros plus 5 digits, and substring(5)
     * leaves "0000000012345". A longer source loses its leading characters, so a 15-character id
     * keeps only its last 13.
     */
    private String padToBarcodeLength(String source, BarcodeFormat barcodeFormat) {
        switch (barcodeFormat) {
            case EAN_13: {
                int length = source.length();
                source = ("0000000000000" + source).substring(length).substring(0,13);
                break;
            }
            case EAN_8: {
                int length = source.length();
                source = ("00000000" + source).substring(length).substring(0,8);
                break;
            }
        }

        return source;
    }

    /**
     * A true argument hides these five detail views and false shows them. bindMemberDetails passes
     * the inverse of the barcode setting, so the details show only when the barcode is enabled.
     * This runs after the per-field checks, so its setting wins over the empty-value hiding for
     * these five views.
     */
    private void setDetailsVisible(boolean visible) {
        secondaryText.setVisibility(visible ? View.GONE : View.VISIBLE);
        phoneText.setVisibility(visible ? View.GONE : View.VISIBLE);
        addressText.setVisibility(visible ? View.GONE : View.VISIBLE);
        emailText.setVisibility(visible ? View.GONE : View.VISIBLE);
        dateText.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    /**
     * Runs on the UI thread. The progress bar is hidden only here, so it stays visible when
     * encoding fails and no bitmap arrives.
     */
    private void showBarcodeBitmap(ImageView barcodeImage, Bitmap bitmap) {
        barcodeImage.setImageBitmap(bitmap);
        loadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Runs on the background thread started by generateBarcode, so it does not touch views
     * directly. Only the finished bitmap is posted to the UI thread.
     */
    private void renderBarcode(String code, BarcodeFormat format, ImageView barcodeImage) {
        Resources resources = getResources();
        Display display= getActivity().getWindowManager().getDefaultDisplay();
        android.graphics.Point point = new android.graphics.Point();
        display.getSize(point);
        // The bitmap spans the screen width minus 20 pixels, for example 1060 on a 1080-pixel-wide
        // display, with a fixed height taken from resources.
        int width = point.x - 20;
        int height = resources.getDimensionPixelSize(R.dimen.profile_checkin_barcode_height);
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        BitMatrix bitMatrix;
        Bitmap bitmap = null;
        try {
            // The content is upper-cased with a fixed locale so the encoded text does not depend
            // on the device language.
            bitMatrix = multiFormatWriter.encode(code.toUpperCase(Locale.US), format, width, height);
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // Each matrix cell becomes one opaque pixel, black where the cell is set and white
            // where it is clear.
            for(int w=0; w < width; w++) {
                for(int h=0; h < height; h++) {
                    bitmap.setPixel(w, h, bitMatrix.get(w,h) ? Color.BLACK : Color.WHITE);
                }
            }

        } catch (com.google.zxing.WriterException e) {
            // On an encoding failure the bitmap stays null and nothing is posted below.
            e.printStackTrace();
        }
        // The fragment may have left the screen while the thread ran, and in that case the bitmap
        // is dropped.
        if (bitmap != null && isVisible()) {
            final Bitmap finalBitmap = bitmap;
            getActivity().runOnUiThread(() -> showBarcodeBitmap(barcodeImage, finalBitmap));
        }
    }

    /**
     * Returns Unit so it can be passed as the Kotlin back action of the top bar.
     */
    private Unit navigateBack() {
        NavigationHelper.navigateBack(FragmentKt.findNavController(this), getActivity());
        return Unit.INSTANCE;
    }

    private void loadUserPhoto(HttpUrl imageUrl) {
        // With no URL nothing is loaded, so the image view keeps whatever it showed before.
        if (imageUrl != null) {
            com.weldaza.fma.imaging.ImageLoader.with(this)
                    .load(imageUrl.toString())
                    .placeholderColor(getFMAApplication(), R.color.profile_photo_placeholder)
                    .apply(ImageRequestOptions.defaultOptions())
                    .into(userPhoto);
        }
    }

    private void showCheckInBarcode(@NonNull GymSettingsResult clientResult,
                                    SubscriberClientCheckInId subscriberClientCheckInId) {
        // Without a check-in id, neither the barcode nor the id text is updated, and the progress
        // indicator is left as it is.
        if (subscriberClientCheckInId == null || subscriberClientCheckInId.getValue() == null) {
            return;
        }
        // The gym's barcode type decides both the padding and the encoding format.
        BarcodeFormat barcodeFormat = BarcodeFormatKt.toBarcodeFormat(clientResult.getBarcodeType());
        String paddedCheckInId = padToBarcodeLength(
                subscriberClientCheckInId.getValue(),
                barcodeFormat
        );

        generateBarcode(paddedCheckInId, barcodeImage, barcodeFormat);
        // The text shows the same padded value that the barcode encodes.
        idNumberText.setText(paddedCheckInId);
    }

    public void generateBarcode(String code, ImageView barcodeImage, BarcodeFormat format) {
        Logger.debug("Generating code for ID %s", code);
        // Each call starts its own thread, so calls in quick succession render independently and
        // the last one to finish sets the image.
        new Thread(() -> renderBarcode(code, format, barcodeImage)).start();
    }

    protected void bindMemberDetails(@NonNull final GymSettingsResult clientResult,
                                     SubscriberClientProfileEntity clientProfileEntity) {
        // A null entity leaves every field as it was.
        if (clientProfileEntity == null) {
            return;
        }

        SubscriberProfile clientProfile = clientProfileEntity.getSubscriberClientProfile();
        String phoneNumber;
        // Uses the first non-empty number among mobile, home and work phone. The work phone is
        // taken even when it is empty.
        if (clientProfile.getMobilePhone().length() > 0) {
            phoneNumber = clientProfile.getMobilePhone();
        } else if(clientProfile.getHomePhone().length() > 0) {
            phoneNumber = clientProfile.getHomePhone();
        } else {
            phoneNumber = clientProfile.getWorkPhone();
        }

        CredentialsManager credentialsManager = getFMAApplication().getCredentialsManager();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        LocationMBOSettings location = credentialsManager.getLocationSettings();
        // The region for parsing comes from the stored location settings and falls back to the
        // country of the device locale.
        String countryCode = location == null ?  Locale.getDefault().getCountry() :
                location.getLocationCountry();
        PhoneNumber numberProto = null;
        try {
            // A number that cannot be parsed stays in its raw form. Only a parsed number is
            // reformatted in national style below.
            numberProto = phoneUtil.parse(phoneNumber, countryCode);
        } catch (NumberParseException ignored) {
        }

        // Get the formatted value to display
        if (numberProto != null) {
            phoneNumber = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
        }

        String fullName = clientProfile.getFirstName() + " " + clientProfile.getLastName();

        nameText.setText(fullName);
        secondaryText.setText(clientProfile.getMemberType());

        // An empty result, such as when there is no phone of any kind, hides the phone row.
        if (phoneNumber != null && !"".equals(phoneNumber)) {
            phoneText.setVisibility(View.VISIBLE);
            phoneText.setText(phoneNumber);
        } else {
            phoneText.setVisibility(View.GONE);
        }

        if (StringUtils.hasText(clientProfile.getAddress())) {
            addressText.setVisibility(View.VISIBLE);
            addressText.setText(clientProfile.getAddress());
        } else {
            addressText.setVisibility(View.GONE);
        }

        if (StringUtils.hasText(clientProfile.getEmail())) {
            emailText.setVisibility(View.VISIBLE);
            emailText.setText(clientProfile.getEmail());
        } else {
            emailText.setVisibility(View.GONE);
        }

        if (StringUtils.hasText(clientProfile.getTag())) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText(clientProfile.getTag());
        } else {
            tagText.setVisibility(View.GONE);
        }

        if (StringUtils.hasText(clientProfile.getStatus())) {
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(clientProfile.getStatus());
        } else {
            statusText.setVisibility(View.GONE);
        }

        if (StringUtils.hasText(clientProfile.getDateText())) {
            dateText.setVisibility(View.VISIBLE);
            dateText.setText(clientProfile.getDateText());
        } else {
            dateText.setVisibility(View.GONE);
        }

        setDetailsVisible(!clientResult.isBarcodeEnabled());

        loadUserPhoto(clientProfileEntity.getProfileUrl());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        CredentialsManager credentialsManager = getFMAApplication().getCredentialsManager();
        // Gym settings are null when no gym info is stored, and then the photo stays visible.
        GymSettings gymSettings = credentialsManager.getGymInfo() != null ? credentialsManager.getGymInfo().getSettings() : null;
        View view = inflater.inflate(R.layout.fragment_profile_member_card, container, false);
        userPhoto = view.findViewById(R.id.image_user_photo);
        nameText = view.findViewById(R.id.text_name);
        secondaryText = view.findViewById(R.id.text_secondary);
        phoneText = view.findViewById(R.id.text_phone);
        addressText = view.findViewById(R.id.text_address);
        emailText = view.findViewById(R.id.text_email);
        tagText = view.findViewById(R.id.text_tag);
        statusText = view.findViewById(R.id.text_status);
        dateText = view.findViewById(R.id.text_date);
        idNumberText = view.findViewById(R.id.text_id_number);
        loadingIndicator = view.findViewById(R.id.image_progress);
        barcodeImage = view.findViewById(R.id.image_id_number);
        userPhoto.setVisibility(gymSettings != null && gymSettings.getHideUserPhoto() ? View.GONE : View.VISIBLE);

        View headerLayout = view.findViewById(R.id.toolbar);
        // Gives accessibility services a label that names the toolbar as the way back to the
        // profile page.
        headerLayout.setContentDescription(getString(R.string.back_to_page, getString(R.string.common_label_profile)));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CredentialsManager credentialsManager =
                CredentialsManager.getInstance(view.getContext());

        String toolbarTitle = "";
        // Checks both the gym info and its contact. A null title is then replaced by an empty
        // string when the top bar is set.
        if(credentialsManager.getGymInfo() !=null &&
                credentialsManager.getGymInfo().getContact() != null) {
            toolbarTitle = credentialsManager.getGymInfo().getContact().getTitle();
        }

        TopBarJvmKt.setTopBar((ComposeView) view.findViewById(R.id.top_bar_empty), toolbarTitle != null ? toolbarTitle : "",
                this::navigateBack, null, null);
    }

    @Override
    public void onProfileUpdated(GymSettingsResult clientResult,
                                 SubscriberClientProfileEntity oldClientProfile,
                                 SubscriberClientProfileEntity clientProfile) {
        // The details are bound before the barcode is requested. No barcode is generated when
        // there is no check-in id.
        bindMemberDetails(clientResult, clientProfile);
        showCheckInBarcode(
                clientResult,
                clientProfile != null ? clientProfile.getSubscriberClientCheckInId() : null
        );
    }
}
