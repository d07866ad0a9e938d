/*
 * Hosts one exchangeable subpage inside a fixed layout with optional header, footer, left and
 * right sections, a content frame and a progress bar. initState inflates that layout, caches its
 * views, marks the sections as not loaded, fills the sections from subclass layout ids and then
 * shows the subpage whose type came in the launch extras. showSubpage cancels the current subpage,
 * builds a new one through createSubpage, inflates, binds and starts it on the UI thread. The
 * subpage later calls onFinish, which attaches its root view and swaps the progress bar for the
 * content. Lifecycle, back, menu and result callbacks are forwarded to the current subpage.
 */
package de.zentedor.tools.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import app.common.base.R;
import app.util2.ActivityArgs;
import app.util2.IntentExtras;
import de.zentedor.tools.ui.internal.CsSubpageContentRelativeLayoutInternalView;
import de.zentedor.tools.ui.result.ActivityResultData;

public abstract class SubpageActivity<SubpageType extends CsSubpageType> extends BaseActivity implements CsSubpageType.OnFinishListener {
    private ProgressBar progressBar = null;
    private FrameLayout contentFrame = null;
    private View headerView = null;
    private View footerView = null;
    private View leftSideView = null;
    private View rightSideView = null;
    private FrameLayout rightSideFrame = null;
    private FrameLayout leftSideFrame = null;
    private CsSubpageContentRelativeLayoutInternalView contentLayout = null;
    private CsSubpageContentRelativeLayoutInternalView headerLayout = null;
    private CsSubpageContentRelativeLayoutInternalView footerLayout = null;
    private ViewGroup headerFrame = null;
    private ViewGroup footerFrame = null;
    private View headerSeparator = null;
    private View footerSeparator = null;
    /**
     * Current subpage, replaced only by showSubpage; every forwarding callback checks it for null
     * first.
     */
    private SubpageType subpage = null;
    /**
     * Argument stored by restoreArgument and passed to each later createSubpage call.
     */
    private Object subpageArgument = null;
    /**
     * True from the start of showSubpage until its UI-thread runnable has removed the old view;
     * isFinishing reports it.
     */
    private boolean finishing = false;
    /**
     * Read once in initState; when true, the sections are rebuilt on every showSubpage instead of
     * once at startup.
     */
    private boolean simpleLayout = false;
    /**
     * Last layout id applied to each section; null means the section was never built, so the first
     * update always rebuilds it.
     */
    private Integer headerLayoutId = null;
    private Integer footerLayoutId = null;
    private Integer leftLayoutId = null;
    private Integer rightLayoutId = null;

    /**
     * Rebuilds the footer only when getFooterLayoutId differs from the last applied id; an id of 0
     * hides the footer frame and its separator.
     */
    private final void updateFooter() {
        final int newLayoutId = getFooterLayoutId();
        if ((footerLayoutId == null) || (footerLayoutId.intValue() != newLayoutId)) {
            footerLayoutId = Integer.valueOf(newLayoutId);
            if (footerLayout != null) {
                // The footer layout is marked not loaded while its child is swapped and marked
                // loaded again at the end.
                footerLayout.setChildsLoadedState(false);
            }
            {
                final View oldFooterView = footerView;
                if (oldFooterView != null) {
                    // The old view goes through releaseView before removeAllViews detaches it from
                    // the frame.
                    releaseView(oldFooterView);
                    footerView = null;
                }
            }
            if (footerFrame != null) {
                footerFrame.removeAllViews();
            }
            if (newLayoutId != 0) {
                // Inflating with a null parent drops the root layout parameters from the XML, so
                // addChildView supplies the width and height.
                footerView = getLayoutInflater().inflate(newLayoutId, null);
                if ((footerFrame != null) && (footerView != null)) {
                    addChildView(footerFrame, footerView);
                }
                CsToast.setVisible(footerFrame, true);
                CsToast.setVisible(footerSeparator, true);
            } else {
                CsToast.setVisible(footerFrame, false);
                CsToast.setVisible(footerSeparator, false);
            }
            if (footerLayout != null) {
                footerLayout.setChildsLoadedState(true);
            }
        }
        // The separator color is applied on every call while a footer exists, so a changed
        // getSeparatorColor shows even when the layout id stays the same.
        if ((footerLayoutId != null) && (footerLayoutId.intValue() != 0) && (footerSeparator != null)) {
            footerSeparator.setBackgroundColor(getSeparatorColor());
        }
    }

    /**
     * Uses the same change check as updateFooter, and also sizes the header layout according to
     * whether a header exists.
     */
    private final void updateHeader() {
        final int newLayoutId = getHeaderLayoutId();
        if ((headerLayoutId == null) || (headerLayoutId.intValue() != newLayoutId)) {
            headerLayoutId = Integer.valueOf(newLayoutId);
            if (headerLayout != null) {
                headerLayout.setChildsLoadedState(false);
            }
            {
                final View oldHeaderView = headerView;
                if (oldHeaderView != null) {
                    releaseView(oldHeaderView);
                    headerView = null;
                }
            }
            if (headerFrame != null) {
                headerFrame.removeAllViews();
            }
            if (newLayoutId != 0) {
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving full width and wrapped
                // height.
                CsToast.setLayoutSize(headerLayout, -1, -2);
                headerView = getLayoutInflater().inflate(newLayoutId, null);
                if ((headerFrame != null) && (headerView != null)) {
                    addChildView(headerFrame, headerView);
                }
                CsToast.setVisible(headerFrame, true);
                CsToast.setVisible(headerSeparator, true);
            } else {
                // A zero height collapses the header row when the id is 0.
                CsToast.setLayoutSize(headerLayout, -1, 0);
                CsToast.setVisible(headerFrame, false);
                CsToast.setVisible(headerSeparator, false);
            }
            if (headerLayout != null) {
                headerLayout.setChildsLoadedState(true);
            }
        }
        if ((headerLayoutId != null) && (headerLayoutId.intValue() != 0) && (headerSeparator != null)) {
            headerSeparator.setBackgroundColor(getSeparatorColor());
        }
    }

    /**
     * Side sections use the same id check but have no separator and no loaded state; their
     * visibility is only set here when the id changes.
     */
    private final void updateLeftSide() {
        final int newLayoutId = getLeftLayoutId();
        if ((leftLayoutId == null) || (leftLayoutId.intValue() != newLayoutId)) {
            leftLayoutId = Integer.valueOf(newLayoutId);
            {
                final View oldLeftSideView = leftSideView;
                if (oldLeftSideView != null) {
                    releaseView(oldLeftSideView);
                    leftSideView = null;
                }
            }
            if (leftSideFrame != null) {
                leftSideFrame.removeAllViews();
            }
            if (newLayoutId != 0) {
                leftSideView = getLayoutInflater().inflate(newLayoutId, null);
                if ((leftSideFrame != null) && (leftSideView != null)) {
                    addChildView(leftSideFrame, leftSideView);
                }
                CsToast.setVisible(leftSideFrame, true);
            } else {
                CsToast.setVisible(leftSideFrame, false);
            }
        }
    }

    private final void updateRightSide() {
        final int newLayoutId = getRightLayoutId();
        if ((rightLayoutId == null) || (rightLayoutId.intValue() != newLayoutId)) {
            rightLayoutId = Integer.valueOf(newLayoutId);
            {
                final View oldRightSideView = rightSideView;
                if (oldRightSideView != null) {
                    releaseView(oldRightSideView);
                    rightSideView = null;
                }
            }
            if (rightSideFrame != null) {
                rightSideFrame.removeAllViews();
            }
            if (newLayoutId != 0) {
                rightSideView = getLayoutInflater().inflate(newLayoutId, null);
                if ((rightSideFrame != null) && (rightSideView != null)) {
                    addChildView(rightSideFrame, rightSideView);
                }
                CsToast.setVisible(rightSideFrame, true);
            } else {
                CsToast.setVisible(rightSideFrame, false);
            }
        }
    }

    /**
     * Runs header, footer, left, right in this order; each rebuild is skipped when its id is
     * unchanged.
     */
    private final void updateSections() {
        updateHeader();
        updateFooter();
        updateLeftSide();
        updateRightSide();
    }

    /**
     * Stores the subpage type in the caller's extras object and then starts the activity; a null
     * context does nothing.
     */
    protected static final void launch(final Context context, final IntentExtras extras, final int subpageType) {
        if (context != null) {
            putSubpageType(extras, subpageType);
            BaseActivity.launchActivity(context, extras);
        }
    }

    // A frame with a fixed size lets the child fill it; wrap/match sizes are passed on as they are.
    private static final void addChildView(final ViewGroup frame, final View child) {
        final android.view.ViewGroup.LayoutParams params = frame.getLayoutParams();
        if (params != null) {
            int width = params.width;
            // Example: a frame with width 120px and height WRAP_CONTENT (-2) adds the child with
            // width -1 and height -2.
            if (width >= 0) {
                width = -1;
            }
            int height = params.height;
            if (height >= 0) {
                height = -1;
            }
            frame.addView(child, width, height);
        } else {
            // Without frame params, the child gets whatever ViewGroup assigns by default.
            frame.addView(child);
        }
    }

    private static final void putSubpageType(final IntentExtras extras, final int subpageType) {
        // Same key that getSubpageType reads, with 0 as its default.
        extras.putInt("subpageType", subpageType);
    }

    private final void removeSubpageView(final SubpageType oldSubpage) {
        final View childView = oldSubpage.getRootView();
        // The view is released and removed only while it is still attached to contentFrame; a view
        // that was never attached, or was moved elsewhere, is left alone.
        if ((childView != null) && (contentFrame != null) && (childView.getParent() == contentFrame)) {
            releaseView(childView);
            contentFrame.removeView(childView);
        }
    }

    /**
     * Writes are synchronized on this activity; showSubpage sets the flag on the calling thread
     * and its runnable clears it on the UI thread.
     */
    private final synchronized void setFinishing(final boolean value) {
        finishing = value;
    }

    public final int getSubpageType() {
        return getIntentExtras().getInt("subpageType", 0);
    }

    /**
     * With the default true, onBackPressed always reaches super, even when the subpage handled the
     * key.
     */
    protected boolean isBackAllowed() {
        return true;
    }

    protected abstract void initViews();

    public final void reloadSubpage() {
        // Rebuilds a subpage of the type stored in the launch extras, discarding the current one.
        showSubpage(getSubpageType());
    }

    protected abstract SubpageType createSubpage(final int subpageType, final Object argument);

    @Override
    protected final void handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // The base class handles the result first; the subpage then always receives it too.
        super.handleActivityResult(requestCode, resultCode, data);
        final SubpageType subpage = this.subpage;
        if (subpage != null) {
            subpage.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected final void restoreArgument(final Bundle title, final Object arg, final int code) {
        // Only the argument is kept, for the next createSubpage; title and code are ignored.
        this.subpageArgument = arg;
    }

    /**
     * Called on the UI thread from onFinish, before the subpage's root view is added; section
     * views are null where no layout was inflated.
     */
    protected abstract void prepareViews(final View header, final View footer, final View leftSide, final View rightSide, final SubpageType newSubpage);

    @Override
    protected final void initState(final ActivityArgs state) {
        super.initState(state);
        // Read before the layout is set up, because it decides whether sections are built here or
        // in showSubpage.
        this.simpleLayout = usesSimpleLayout();
        setContentView(R.layout.cs_act_subpage);
        this.contentLayout = ((CsSubpageContentRelativeLayoutInternalView) findViewById(R.id.cs_rlSubpageContent));
        this.headerLayout = ((CsSubpageContentRelativeLayoutInternalView) findViewById(R.id.cs_rlSubpageHeader));
        this.headerFrame = ((ViewGroup) findViewById(R.id.cs_flSubpageHeader));
        this.headerSeparator = findViewById(R.id.cs_rlSubpageHeaderSeparator);
        this.footerLayout = ((CsSubpageContentRelativeLayoutInternalView) findViewById(R.id.cs_rlSubpageFooter));
        this.footerFrame = ((ViewGroup) findViewById(R.id.cs_flSubpageFooter));
        this.footerSeparator = findViewById(R.id.cs_rlSubpageFooterSeparator);
        this.leftSideFrame = ((FrameLayout) findViewById(R.id.cs_flSubpageLeftSide));
        this.rightSideFrame = ((FrameLayout) findViewById(R.id.cs_flSubpageRightSide));
        this.contentFrame = ((FrameLayout) findViewById(R.id.cs_flSubpageContent));
        this.progressBar = ((ProgressBar) findViewById(R.id.cs_pbSubpageContent));
        // Focusable in touch mode as well, so the content layout can keep focus after a touch;
        // only done when isContentFocusable allows it.
        if ((this.contentLayout != null) && (isContentFocusable())) {
            this.contentLayout.setFocusable(true);
            this.contentLayout.setFocusableInTouchMode(true);
        }
        // All three layouts start as not loaded; the section updates and onFinish switch them back
        // once they are filled.
        if (this.headerLayout != null) {
            this.headerLayout.setChildsLoadedState(false);
        }
        if (this.footerLayout != null) {
            this.footerLayout.setChildsLoadedState(false);
        }
        if (this.contentLayout != null) {
            this.contentLayout.setChildsLoadedState(false);
        }
        // initViews runs after setContentView and before the sections are filled.
        initViews();
        // The four section frames get a transparent background, whatever the layout file defines.
        final int transparent = CsToast.getColor(this, android.R.color.transparent);
        if (this.headerFrame != null) {
            this.headerFrame.setBackgroundColor(transparent);
        }
        if (this.footerFrame != null) {
            this.footerFrame.setBackgroundColor(transparent);
        }
        if (this.leftSideFrame != null) {
            this.leftSideFrame.setBackgroundColor(transparent);
        }
        if (this.rightSideFrame != null) {
            this.rightSideFrame.setBackgroundColor(transparent);
        }
        if (!this.simpleLayout) {
            updateSections();
        }
        // Activity.runOnUiThread runs the runnable at once when already on the UI thread, so on
        // this path the subpage is created and started before initState returns.
        reloadSubpage();
    }

    @Override
    public final void onFinish(final CsSubpageType finishedSubpage) {
        // Ignored for null or when checkConnectivity fails; otherwise async event 0 is posted
        // first, and nothing further happens if the subpage is already stopped.
        if ((finishedSubpage != null) && (finishedSubpage.checkConnectivity())) {
            finishedSubpage.postAsyncEvent(0);
            if (!finishedSubpage.isStopped()) {
                if (shouldAnimate()) {
                    reloadHost();
                }
                // The view work is posted through runOnUiThread so it runs on the UI thread
                // whichever thread calls onFinish.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        prepareViews(headerView, footerView, leftSideView, rightSideView, (SubpageType) finishedSubpage);
                        if ((leftSideView != null) && (leftSideFrame != null)) {
                            // Each side frame follows its view's visibility as left by
                            // prepareViews, overriding any earlier setRightSideVisible.
                            leftSideFrame.setVisibility(leftSideView.getVisibility());
                        }
                        if ((rightSideView != null) && (rightSideFrame != null)) {
                            rightSideFrame.setVisibility(rightSideView.getVisibility());
                        }
                        if (contentFrame != null) {
                            final View childView = finishedSubpage.getRootView();
                            if (childView != null) {
                                contentFrame.addView(childView);
                                // Inflated root views are stretched to MATCH_PARENT in both
                                // directions after being added.
                                if (finishedSubpage.isInflated()) {
                                    CsToast.setLayoutSize(childView, -1, -1);
                                }
                            }
                        }
                        if (contentLayout != null) {
                            contentLayout.setChildsLoadedState(true);
                        }
                        CsToast.setVisible(contentFrame, true);
                        finishedSubpage.sendEvent(0);
                        // isStopped is read again after sendEvent(0); a stopped subpage leaves the
                        // progress bar shown.
                        if (!finishedSubpage.isStopped()) {
                            CsToast.setVisible(progressBar, false);
                        }
                    }
                });
            }
        }
    }

    protected final void setRightSideVisible(final boolean visible) {
        // Changes only the frame; the next onFinish resets it from the right side view's
        // visibility if that view exists.
        CsToast.setVisible(rightSideFrame, visible);
    }

    @Override
    protected final boolean onResultReceived(final int requestCode, final int resultCode, final ActivityResultData arg) {
        final SubpageType subpage = this.subpage;
        // The subpage gets the result first; the base class sees it only when there is no subpage
        // or the subpage returns false.
        return ((subpage != null) && (subpage.onResultReceived(requestCode, resultCode, arg))) || (super.onResultReceived(requestCode, resultCode, arg));
    }

    /**
     * Called on the UI thread from showSubpage after inflateLayout and before start; section views
     * may be null.
     */
    protected abstract void bindViews(final View header, final View footer, final View leftSide, final View rightSide, final SubpageType newSubpage);

    public final void showSubpage(final int subpageType) {
        // isFinishing returns true from here until the runnable below runs.
        setFinishing(true);
        final SubpageType oldSubpage = this.subpage;
        if (oldSubpage != null) {
            // The old subpage is cancelled at once, before its view is removed on the UI thread.
            oldSubpage.cancel();
        }
        if (contentLayout != null) {
            contentLayout.setChildsLoadedState(false);
        }
        final SubpageType previous;
        // In simple layout the new subpage is created on the calling thread; otherwise it is
        // created inside the runnable, after the old view is gone.
        if (simpleLayout) {
            previous = subpage;
            subpage = createSubpage(subpageType, subpageArgument);
        } else {
            previous = oldSubpage;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (simpleLayout) {
                    // In simple layout the sections are refreshed on every subpage change, after
                    // the new subpage already exists.
                    updateSections();
                }
                // Progress is shown and content hidden until onFinish reverses both.
                CsToast.setVisible(progressBar, true);
                CsToast.setVisible(contentFrame, false);
                if (previous != null) {
                    removeSubpageView(previous);
                }
                setFinishing(false);
                if (!simpleLayout) {
                    subpage = createSubpage(subpageType, subpageArgument);
                }
                final LayoutInflater inflater = getLayoutInflater();
                // With no subpage the content is marked loaded, but the progress bar stays shown
                // and the content frame stays hidden.
                if (subpage != null) {
                    subpage.inflateLayout(inflater);
                    bindViews(headerView, footerView, leftSideView, rightSideView, subpage);
                    if (subpage != null) {
                        subpage.start();
                    }
                } else if (contentLayout != null) {
                    contentLayout.setChildsLoadedState(true);
                }
            }
        });
    }

    @Override
    protected final boolean canSaveResult() {
        return false;
    }

    @Override
    public final boolean isFinishing() {
        // Also true while a subpage switch is in progress.
        return (super.isFinishing()) || (finishing);
    }

    @Override
    public final void onBackPressed() {
        // The super call is skipped only when a subpage handles back and isBackAllowed returns
        // false.
        if ((subpage == null) || (!subpage.onBackPressed()) || (isBackAllowed())) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Context items go to the subpage's onOptionsItemSelected only once it is notified; a
        // false result falls back to super.
        return (((subpage != null) && (subpage.isNotified()) && (item != null)) ? subpage.onOptionsItemSelected(item) : false) || (super.onContextItemSelected(item));
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View view, final ContextMenu.ContextMenuInfo menuInfo) {
        // A menu id of 0, which is also used when the subpage is absent or not notified, selects
        // the default context menu.
        final int menuId = ((subpage != null) && (subpage.isNotified()) && (view != null)) ? subpage.registerContextMenu(view) : 0;
        if (menuId != 0) {
            getMenuInflater().inflate(menuId, menu);
        } else {
            super.onCreateContextMenu(menu, view, menuInfo);
        }
    }

    @Override
    protected final void onPause() {
        // The subpage is paused before the activity, and in onResume it resumes after the
        // activity.
        if ((subpage != null) && (subpage.isNotified())) {
            subpage.onPause2();
        }
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // super.onPrepareOptionsMenu is skipped when the subpage returns true from
        // onCreateOptionsMenu.
        return ((subpage != null) && (subpage.onCreateOptionsMenu(menu))) || (super.onPrepareOptionsMenu(menu));
    }

    @Override
    protected final void onResume() {
        super.onResume();
        if ((subpage != null) && (subpage.isNotified())) {
            subpage.onResume2();
        }
    }

    @Override
    protected final void onStop() {
        if (subpage != null) {
            // Passes isFinishing, which is also true during a subpage switch.
            subpage.onVisibilityChanged(isFinishing());
        }
        super.onStop();
    }

    @Override
    protected final void onFinishing() {
        if ((subpage != null) && (subpage.isNotified())) {
            // The subpage is dismissed only if notified, before the base class does its finishing
            // work.
            subpage.dismiss();
        }
        super.onFinishing();
    }

    /**
     * When true, onFinish calls reloadHost before attaching the subpage view.
     */
    protected boolean shouldAnimate() {
        return true;
    }

    /**
     * Package-private, so only subclasses in this package can switch to the simple layout.
     */
    boolean usesSimpleLayout() {
        return false;
    }

    /**
     * Returning 0 hides the section; any other value is an inflatable layout id, compared with the
     * previous one on each update.
     */
    protected abstract int getFooterLayoutId();

    protected abstract int getHeaderLayoutId();

    protected abstract int getSeparatorColor();

    protected abstract int getLeftLayoutId();

    protected abstract int getRightLayoutId();
}
