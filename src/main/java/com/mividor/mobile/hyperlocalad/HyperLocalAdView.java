package com.mividor.mobile.hyperlocalad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

/**
 * <p>
 * This class represent a hyper local banner ad and it can be used like any
 * other Android traditional views.
 * </p>
 * <p>
 * <b>Delegate:</b> This class also supports delegate. If you want the view to
 * notify you about button and banner clicks, you need to create an instance of
 * {@link HyperLocalAdDelegate}. To create banner view with delegate you can
 * use the special constructor and pass in the delegate.
 * </p>
 * <P>
 * <b>Manager:</b> This class also contains {@link HyperLocalAdManager} for
 * custom controlling of banner searches. For more details take a look at that
 * class.
 * </p>
 */
public final class HyperLocalAdView extends RelativeLayout {

    private HyperLocalAdViewHelper mHelper; // Object to handle view related task.
    private HyperLocalAdManager mManager;
    private ViewFlipper mViewFlipper;
    private HyperLocalAdDelegate mDelegate;

    /**
     * Create an instance of this view using code.
     * @param context The application context.
     */
    public HyperLocalAdView(Context context) {
        super(context);
        init(null);
    }

    /**
     * Create an instance of this view using code with delegate.
     * 
     * @param context The application context
     * @param delegate The delegate used to process banner events.
     */
    public HyperLocalAdView(Context context, HyperLocalAdDelegate delegate) {
        // The delegate must be stored before init() runs, because init() picks the helper
        // constructor based on it.
        super(context);
        mDelegate = delegate;
        init(null);
    }

    /**
     * Constructor to use with xml declaration.
     */
    public HyperLocalAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Constructor to use with xml declaration.
     */
    public HyperLocalAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Gets the associated manager with this view. You can use this manager to
     * change the behaviour of this view.
     * @return HyperLocalAdManager object that is tied to this view.
     */
    public HyperLocalAdManager getManager() {
        return mManager;
    }

    /**
     * Gets the regular ViewFlipper to access the content of the view.
     * @return The ViewFlipper view, which hosts all banner related views.
     */
    ViewFlipper getViewFlipper() {
        return mViewFlipper;
    }

    private void init(AttributeSet attrs) {
        // The flipper is created before the helper so the helper can reach it through
        // getViewFlipper() during its own construction; it is not added here, so any later addView
        // must pass this exact instance.
        mViewFlipper = new ViewFlipper(getContext());

        // XML attributes win over a delegate; a delegate is only ever set by the code constructor,
        // which passes null attrs, so the two branches never compete.
        if (attrs != null) {
            mHelper = new HyperLocalAdViewHelper(this, getContext(), attrs);
        }
        else if(mDelegate != null) {
            mHelper = new HyperLocalAdViewHelper(this, getContext(), mDelegate);
        }
        else {
            mHelper = new HyperLocalAdViewHelper(this, getContext());
        }

        // The manager wraps the same helper, so manager settings act on this view's helper.
        mManager = new HyperLocalAdManager(mHelper);
    }

    /**
     * Does not allow adding views to the view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Only the view's own flipper may be attached; any other child, including one inflated
        // from XML, throws, so declare no children inside this view in layouts.
        if(child != mViewFlipper) {
            throw new IllegalStateException("HyperLocalAdView can host only ad views");
        }
        else {
            super.addView(child, index, params);
        }
    }

    /**
     * Does not allow adding views to the view.
     */
    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        if(child != mViewFlipper) {
            throw new IllegalStateException("HyperLocalAdView can host only ad views");
        }
        else {
            super.addView(child, params);
        }
    }

    /**
     * Does not allow adding views to the view.
     */
    @Override
    public void addView(View child, int index) {
        if(child != mViewFlipper) {
            throw new IllegalStateException("HyperLocalAdView can host only ad views");
        }
        else {
            super.addView(child, index);
        }
    }

    /**
     * Does not allow adding views to the view.
     */
    @Override
    public void addView(View child) {
        if(child != mViewFlipper) {
            throw new IllegalStateException("HyperLocalAdView can host only ad views");
        }
        else {
            super.addView(child); 
        }
    }

    /**
     * Does not allow adding views to the view.
     */
    @Override
    public void addView(View child, int width, int height) {
        if(child != mViewFlipper) {
            throw new IllegalStateException("HyperLocalAdView can host only ad views");
        }
        else {
            super.addView(child, width, height);
        }
    }

    /**
     * Only the view helper may be set as click listener.
     */

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // Rejects null too, since null is not an instance of the helper, so the click listener can
        // never be cleared from outside.
        if(!(l instanceof HyperLocalAdViewHelper)) {
            throw new IllegalArgumentException("HyperLocalAdView onClickListener cannot be set externally.");
        }
        else {
            super.setOnClickListener(l);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);

        // Gaining window focus resumes the helper and losing it pauses it; mHelper is always set
        // by init(), so this cannot hit null.
        if (hasWindowFocus) {
            mHelper.onResume();
        }
        else {
            mHelper.onPause();
        }
    }
}
