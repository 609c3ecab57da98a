/*
 * Shows one referral's box: a swipeable pager of its skins with left and right arrows, the payment
 * text, the box avatar and a button to share the box link again. The referral must be set through
 * setReferral before the view is created, since onViewCreated and setupPager read it immediately.
 * setupPager installs the adapter and a page listener that hides the left arrow on the first page
 * and the right arrow on the last, while the arrows step the pager by one. Views come from a
 * lookup cache that is cleared when the view is destroyed.
 */
package com.elmetec.skinhero.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetec.skinhero.R;
import com.elmetec.skinhero.ResourceIds.Ids;
import com.elmetec.skinhero.models.Referral;
import com.elmetec.skinhero.ui.adapter.SkinPagerAdapter;
import com.elmetec.skinhero.ui.views.ImageProgressView;
import com.elmetec.skinhero.util.Analytics;
import com.elmetec.skinhero.util.SnackbarHelper;
import com.elmetec.skinhero.util.UiUtils;

import java.util.HashMap;

/**
 * A Fragment which provides referral to user.
 **/

public final class ReferralHistoryFragment extends BaseFragment {

    private HashMap viewCache;

    public final void setReferral(Referral referral) {
        this.referral = referral;
    }

    /**
     * Source for the pager items, payment text and avatar; must be set before onViewCreated runs.
     */
    private Referral referral;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Example with three skins: page 0 hides the left arrow, page 1 shows both, and page 2
            // hides the right arrow because 2 equals the count minus one.
            if (position == 0) {
                ((ImageView) ReferralHistoryFragment.this.findCachedView(Ids.arrowLeftImageView)).setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) ReferralHistoryFragment.this.findCachedView(Ids.arrowLeftImageView)).setVisibility(View.VISIBLE);
            }

            if (position == ((ViewPager) ReferralHistoryFragment.this.findCachedView(Ids.itemsPager)).getAdapter().getCount() - 1) {
                ((ImageView) ReferralHistoryFragment.this.findCachedView(Ids.arrowRightImageView)).setVisibility(View.INVISIBLE);
            } else {
                ((ImageView) ReferralHistoryFragment.this.findCachedView(Ids.arrowRightImageView)).setVisibility(View.VISIBLE);
            }

        }

        // Only the selected page matters for the arrows, so scroll progress and scroll state are
        // ignored.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int position) {
        }
    };

    /**
     * Lazy cache: returns null without a root view, and an id missing from the layout is stored as
     * null and searched again on the next call.
     */
    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Setup skins pager for all skins from box
     */

    public final void setupPager() {
        ((ViewPager) findCachedView(Ids.itemsPager)).setAdapter((PagerAdapter) (new SkinPagerAdapter(getContext(), referral.getBox())));
        ((ViewPager) findCachedView(Ids.itemsPager)).addOnPageChangeListener(this.pageChangeListener);
        ((ViewPager) findCachedView(Ids.itemsPager)).setCurrentItem(0);
        ((ImageView) findCachedView(Ids.arrowLeftImageView)).setVisibility(View.INVISIBLE);

        // The listener reacts only to later page changes, so the starting arrows are set here:
        // left hidden on page 0, and right hidden too when there are 0 or 1 skins.
        if (((ViewPager) findCachedView(Ids.itemsPager)).getAdapter().getCount() < 2) {
            ((ImageView) findCachedView(Ids.arrowRightImageView)).setVisibility(View.INVISIBLE);
        }

        ((ImageView) findCachedView(Ids.arrowLeftImageView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ViewPager pager = (ViewPager) findCachedView(Ids.itemsPager);
                // Steps one page back; the left arrow is hidden on page 0, so in normal use this
                // is not tapped on the first page.
                pager.setCurrentItem(pager.getCurrentItem() - 1);
            }
        });
        ((ImageView) findCachedView(Ids.arrowRightImageView)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                ViewPager pager = (ViewPager) findCachedView(Ids.itemsPager);
                // Steps one page forward; the right arrow is hidden on the last page.
                pager.setCurrentItem(pager.getCurrentItem() + 1);
            }
        });
        ((ImageView) findCachedView(Ids.buttonHelp)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The help icon only shows the send_to_get_coins hint as a snackbar.
                SnackbarHelper.Companion.showSnackbar(getView(), R.string.send_to_get_coins);
            }
        });
        ((Button) findCachedView(Ids.sendAgainButton)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Analytics.Companion.logEvent("share invite code");
                Intent intent = new Intent("android.intent.action.SEND");
                // Same share flow as the ready-box screen, but the link comes from the referral's
                // box.
                String shareText = getString(R.string.text_for_share, referral.getBox().getLinkToShare());
                String shareSubject = getString(R.string.title_for_share);
                intent.putExtra("android.intent.extra.EMAIL", "");
                intent.putExtra("android.intent.extra.SUBJECT", shareSubject);
                intent.putExtra("android.intent.extra.TEXT", shareText);
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getString(R.string.caption_email_chooser)));
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_history;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed layout, so the cache is emptied.
        clearViewCache();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pager setup needs both the referral and the new view, so it runs right after the base
        // view setup.
        setupPager();
        TextView paymentsView = (TextView) findCachedView(Ids.paymentsText);
        // The referral's payment is formatted into the payments string resource.
        String paymentsText = getString(R.string.payments, referral.getPayment());
        paymentsView.setText(paymentsText);
        // An empty avatar URL falls back to the question-mark drawable resource; otherwise the URL
        // itself is loaded.
        if (referral.getBox().getAvatarUrl().length() == 0) {
            ((ImageProgressView) findCachedView(Ids.logoImageView)).setImageURI(UiUtils.getResourceUri(R.drawable.ic_question));
        } else {
            ((ImageProgressView) findCachedView(Ids.logoImageView)).setImageURI(referral.getBox().getAvatarUrl());
        }

    }
}
