/*
 * Shows a message dialog with a tinted icon and a line of text, configured through chained setters
 * before it is shown. Resource ids and text are held in fields, and onViewCreated turns them into
 * the icon and text views through applyContent. Only the drawable id, tint id and message string
 * are written to the saved state, and onCreate reads them back.
 */
package com.weldaza.fma.views.fragments.dialogs;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.weldaza.fma.R;

import basedialog.BaseMessageDialogFragment;

public class IconMessageDialog extends BaseMessageDialogFragment<IconMessageDialog> {
    /**
     * State keys are prefixed with the class's simple name, built in the static block below.
     */
    private static final String STATE_MESSAGE;
    private static final String STATE_DRAWABLE_RES;
    private static final String STATE_TINT_RES;
    @DrawableRes
    private int drawableRes;

    static {
        String name = IconMessageDialog.class.getSimpleName();
        STATE_MESSAGE = name + ".SAVED_INSTANCE_MESSAGE";
        STATE_DRAWABLE_RES = name + ".SAVED_INSTANCE_DRAWABLE_RES";
        STATE_TINT_RES = name + ".SAVED_INSTANCE_TINT_RES";
    }
    @ColorRes
    private int tintRes;
    @StringRes
    private int messageRes;
    private String message;
    private ImageView iconView;
    private Drawable drawable;
    private TextView messageView;

    /**
     * On first creation the bundle is null and setter values stay. On recreation the saved values
     * replace them, including a null message.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            this.drawableRes = savedInstanceState.getInt(STATE_DRAWABLE_RES, 0);
            this.tintRes = savedInstanceState.getInt(STATE_TINT_RES, 0);
            this.message = savedInstanceState.getString(STATE_MESSAGE);
        }
    }

    private void applyContent() {
        // The drawable is loaded from its id only when none is held yet; an id of zero means no
        // icon.
        if (this.drawable == null && this.drawableRes != 0) {
            this.drawable = AppCompatResources.getDrawable(this.getContext(), this.drawableRes);
        }

        if (this.drawable != null && this.tintRes != 0) {
            // Mutate keeps the tint off other users of the same drawable resource.
            DrawableCompat.setTint(this.drawable.mutate(), ContextCompat.getColor(this.getContext(), this.tintRes));
        }

        this.iconView.setImageDrawable(this.drawable);
        // A string from setMessage wins over messageRes. Once resolved, the text is kept in
        // message, so the saved state carries the text rather than the id.
        if (this.message == null && this.messageRes != 0) {
            this.message = this.getString(this.messageRes);
        }

        this.messageView.setText(this.message);
    }

    /**
     * A tintRes of zero leaves the icon untinted; like the other setters, this returns this for
     * chaining.
     */
    public IconMessageDialog setIconAndTint(@DrawableRes int drawableRes, @ColorRes int tintRes) {
        this.drawableRes = drawableRes;
        this.tintRes = tintRes;
        return this;
    }

    public IconMessageDialog setMessageRes(@StringRes int messageRes) {
        this.messageRes = messageRes;
        return this;
    }

    public IconMessageDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.restoreState(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.icon_message_dialog, container, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_DRAWABLE_RES, this.drawableRes);
        outState.putInt(STATE_TINT_RES, this.tintRes);
        outState.putString(STATE_MESSAGE, this.message);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.iconView = view.findViewById(R.id.iconImageView);
        // The message is shown in the layout's titleTextView.
        this.messageView = view.findViewById(R.id.titleTextView);
        this.applyContent();
    }
}
