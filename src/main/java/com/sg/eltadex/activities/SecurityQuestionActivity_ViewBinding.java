/*
 * Connects SecurityQuestionActivity's layout to its fields and sends clicks on the back icon and
 * OK button to its onClick. The constructor looks up each view in the source and assigns it;
 * unbind later reverses this.
 */
package com.sg.eltadex.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.eltadex.R;
import com.weiwangcn.betterspinner.library.material.MaterialBetterSpinner;

public class SecurityQuestionActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private SecurityQuestionActivity target;

    /**
     * Kept so unbind can detach the click listener.
     */
    private View viewIvBack;

    private View viewTvOk;

    public SecurityQuestionActivity_ViewBinding(final SecurityQuestionActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails if the ID is absent from the layout; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'");
        target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        viewIvBack = view;
        // The debouncing listener drops a second click that arrives too soon after the first, so
        // onClick does not run twice for a double tap.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.tvTitleMain = Utils.findRequiredViewAsType(source, R.id.tvTitleMain, "field 'tvTitleMain'", AppCompatTextView.class);
        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        target.spSecType = Utils.findRequiredViewAsType(source, R.id.spSecType, "field 'spSecType'", MaterialBetterSpinner.class);
        target.edtOther = Utils.findRequiredViewAsType(source, R.id.edtOther, "field 'edtOther'", AppCompatEditText.class);
        target.tvLabelAnswer = Utils.findRequiredViewAsType(source, R.id.tvLabelAnswer, "field 'tvLabelAnswer'", AppCompatTextView.class);
        target.edtAnswer = Utils.findRequiredViewAsType(source, R.id.edtAnswer, "field 'edtAnswer'", AppCompatEditText.class);
        target.tvLineAnswer = Utils.findRequiredViewAsType(source, R.id.tvLineAnswer, "field 'tvLineAnswer'", AppCompatTextView.class);
        target.tvErrorAnswer = Utils.findRequiredViewAsType(source, R.id.tvErrorAnswer, "field 'tvErrorAnswer'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.tvOk, "field 'tvOk' and method 'onClick'");
        target.tvOk = Utils.castView(view, R.id.tvOk, "field 'tvOk'", AppCompatButton.class);
        viewTvOk = view;
        // Uses the same debounced routing as the back icon, so a quick double tap on OK runs
        // validation once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        SecurityQuestionActivity target = this.target;
        // A second unbind throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivBack = null;
        target.tvTitleMain = null;
        target.tbMain = null;
        target.spSecType = null;
        target.edtOther = null;
        target.tvLabelAnswer = null;
        target.edtAnswer = null;
        target.tvLineAnswer = null;
        target.tvErrorAnswer = null;
        target.tvOk = null;
        target.rlAds = null;

        // Removing the listeners drops their reference to the activity along with the cleared
        // fields.
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewTvOk.setOnClickListener(null);
        viewTvOk = null;
    }
}
