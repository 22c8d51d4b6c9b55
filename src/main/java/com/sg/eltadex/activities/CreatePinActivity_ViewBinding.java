/*
 * Binds CreatePinActivity's 23 view fields to views found under a source view, and sends clicks on
 * twelve of them to the activity's onClick(View): ten digit keys, the delete key and the back
 * arrow. For each required id the constructor looks up the view, casts it to the field's type and
 * stores it on the activity. For each clickable view it also keeps the untyped View in a private
 * field and attaches a debouncing listener. unbind nulls every activity field and removes each
 * listener, and it throws if called a second time.
 */
package com.sg.eltadex.activities;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sg.eltadex.R;

public class CreatePinActivity_ViewBinding implements Unbinder {
    /**
     * target stays non-null from construction until the first unbind, and unbind uses a null
     * target to detect a repeat call.
     */
    private CreatePinActivity target;

    /**
     * Each viewXxx field keeps one clickable view so that unbind can remove its listener. Fields
     * are declared in a different order from the binding order, but unbind pairs each view with
     * its own field by name.
     */
    private View viewIvBack;

    private View viewTvEight;

    private View viewIvCenter;

    private View viewIvBackPress;

    private View viewTvFore;

    private View viewTvFive;

    private View viewTvOne;

    private View viewTvSeven;

    private View viewTvSix;

    private View viewTvNine;

    private View viewTvZero;

    private View viewTvThree;

    public CreatePinActivity_ViewBinding(CreatePinActivity target, View source) {
        this.target = target;

        View view;
        // The assignment inside castView leaves the untyped View in view for storing and for the
        // listener, while the cast result goes to the typed activity field. The description string
        // is what Butterknife reports when the id is missing from the layout.
        target.ivBack = Utils.castView(view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onClick'"), R.id.ivBack, "field 'ivBack'", AppCompatImageView.class);
        this.viewIvBack = view;
        // Clicks on the back arrow reach onBackPressed through onClick, which may start the lock
        // screen before closing.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvTitleMain = Utils.findRequiredViewAsType(source, R.id.tvTitleMain, "field 'tvTitleMain'", AppCompatTextView.class);
        target.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
        // The prompt and the four dots get no listeners because the activity only writes to them.
        // The dots are changed through setDotColors, which recolours their backgrounds.
        target.tvTextMessage = Utils.findRequiredViewAsType(source, R.id.tvTextMessage, "field 'tvTextMessage'", AppCompatTextView.class);
        target.ivDotOne = Utils.findRequiredViewAsType(source, R.id.ivDotOne, "field 'ivDotOne'", AppCompatImageView.class);
        target.ivDotTwo = Utils.findRequiredViewAsType(source, R.id.ivDotTwo, "field 'ivDotTwo'", AppCompatImageView.class);
        target.ivDotThree = Utils.findRequiredViewAsType(source, R.id.ivDotThree, "field 'ivDotThree'", AppCompatImageView.class);
        target.ivDotForth = Utils.findRequiredViewAsType(source, R.id.ivDotForth, "field 'ivDotForth'", AppCompatImageView.class);
        // The digit keys are text views, and onDigitPressed appends whatever text the clicked key
        // shows. The label therefore decides the digit, and the id only selects which field to
        // read.
        target.tvOne = Utils.castView(view = Utils.findRequiredView(source, R.id.tvOne, "field 'tvOne' and method 'onClick'"), R.id.tvOne, "field 'tvOne'", AppCompatTextView.class);
        this.viewTvOne = view;
        // The anonymous listener captures the constructor's target parameter rather than the
        // field. It keeps calling the activity until unbind removes it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // The "2" key has the id ivCenter, and onClick matches on that id.
        target.tvTwo = Utils.castView(view = Utils.findRequiredView(source, R.id.ivCenter, "field 'tvTwo' and method 'onClick'"), R.id.ivCenter, "field 'tvTwo'", AppCompatTextView.class);
        this.viewIvCenter = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // Keys 3 through 9 and 0 repeat the same steps: bind the typed field, keep the untyped
        // view, and attach a listener that forwards to onClick.
        target.tvThree = Utils.castView(view = Utils.findRequiredView(source, R.id.tvThree, "field 'tvThree' and method 'onClick'"), R.id.tvThree, "field 'tvThree'", AppCompatTextView.class);
        this.viewTvThree = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvFore = Utils.castView(view = Utils.findRequiredView(source, R.id.tvFore, "field 'tvFore' and method 'onClick'"), R.id.tvFore, "field 'tvFore'", AppCompatTextView.class);
        this.viewTvFore = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvFive = Utils.castView(view = Utils.findRequiredView(source, R.id.tvFive, "field 'tvFive' and method 'onClick'"), R.id.tvFive, "field 'tvFive'", AppCompatTextView.class);
        this.viewTvFive = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvSix = Utils.castView(view = Utils.findRequiredView(source, R.id.tvSix, "field 'tvSix' and method 'onClick'"), R.id.tvSix, "field 'tvSix'", AppCompatTextView.class);
        this.viewTvSix = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvSeven = Utils.castView(view = Utils.findRequiredView(source, R.id.tvSeven, "field 'tvSeven' and method 'onClick'"), R.id.tvSeven, "field 'tvSeven'", AppCompatTextView.class);
        this.viewTvSeven = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvEight = Utils.castView(view = Utils.findRequiredView(source, R.id.tvEight, "field 'tvEight' and method 'onClick'"), R.id.tvEight, "field 'tvEight'", AppCompatTextView.class);
        this.viewTvEight = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.tvNine = Utils.castView(view = Utils.findRequiredView(source, R.id.tvNine, "field 'tvNine' and method 'onClick'"), R.id.tvNine, "field 'tvNine'", AppCompatTextView.class);
        this.viewTvNine = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // tvBlank is bound but given no listener, so taps on it never reach onClick.
        target.tvBlank = Utils.findRequiredViewAsType(source, R.id.tvBlank, "field 'tvBlank'", AppCompatTextView.class);
        target.tvZero = Utils.castView(view = Utils.findRequiredView(source, R.id.tvZero, "field 'tvZero' and method 'onClick'"), R.id.tvZero, "field 'tvZero'", AppCompatTextView.class);
        this.viewTvZero = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // onClick routes the ivBackPress image view's clicks to deleteDigit.
        target.ivBackPress = Utils.castView(view = Utils.findRequiredView(source, R.id.ivBackPress, "field 'ivBackPress' and method 'onClick'"), R.id.ivBackPress, "field 'ivBackPress'", AppCompatImageView.class);
        this.viewIvBackPress = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These three views take no clicks. The activity shows and hides the error text, and in
        // create mode it hides tvForgetPin.
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
        target.tvErrorMessage = Utils.findRequiredViewAsType(source, R.id.tvErrorMessage, "field 'tvErrorMessage'", AppCompatTextView.class);
        target.tvForgetPin = Utils.findRequiredViewAsType(source, R.id.tvForgetPin, "field 'tvForgetPin'", AppCompatTextView.class);
    }

    /**
     * Clears all 23 activity fields, then detaches and drops the twelve listeners.
     */
    public void unbind() {
        CreatePinActivity createPinActivity = this.target;
        if (createPinActivity != null) {
            // target is nulled before anything else, so a second unbind finds null and reaches the
            // IllegalStateException below.
            this.target = null;
            createPinActivity.ivBack = null;
            createPinActivity.tvTitleMain = null;
            createPinActivity.tbMain = null;
            createPinActivity.tvTextMessage = null;
            createPinActivity.ivDotOne = null;
            createPinActivity.ivDotTwo = null;
            createPinActivity.ivDotThree = null;
            createPinActivity.ivDotForth = null;
            createPinActivity.tvOne = null;
            createPinActivity.tvTwo = null;
            createPinActivity.tvThree = null;
            createPinActivity.tvFore = null;
            createPinActivity.tvFive = null;
            createPinActivity.tvSix = null;
            createPinActivity.tvSeven = null;
            createPinActivity.tvEight = null;
            createPinActivity.tvNine = null;
            createPinActivity.tvBlank = null;
            createPinActivity.tvZero = null;
            createPinActivity.ivBackPress = null;
            createPinActivity.rlAds = null;
            createPinActivity.tvErrorMessage = null;
            createPinActivity.tvForgetPin = null;
            // The listener holds the activity directly, so it must be removed as well. Nulling
            // viewIvBack alone would leave the view still able to call onClick.
            this.viewIvBack.setOnClickListener(null);
            this.viewIvBack = null;
            this.viewTvOne.setOnClickListener(null);
            this.viewTvOne = null;
            this.viewIvCenter.setOnClickListener(null);
            this.viewIvCenter = null;
            this.viewTvThree.setOnClickListener(null);
            this.viewTvThree = null;
            this.viewTvFore.setOnClickListener(null);
            this.viewTvFore = null;
            this.viewTvFive.setOnClickListener(null);
            this.viewTvFive = null;
            this.viewTvSix.setOnClickListener(null);
            this.viewTvSix = null;
            this.viewTvSeven.setOnClickListener(null);
            this.viewTvSeven = null;
            this.viewTvEight.setOnClickListener(null);
            this.viewTvEight = null;
            this.viewTvNine.setOnClickListener(null);
            this.viewTvNine = null;
            this.viewTvZero.setOnClickListener(null);
            this.viewTvZero = null;
            this.viewIvBackPress.setOnClickListener(null);
            this.viewIvBackPress = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
