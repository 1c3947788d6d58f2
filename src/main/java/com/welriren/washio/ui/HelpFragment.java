/*
 * Builds the help screen: a hero header with a white-tinted back button and a vertical list of
 * help entries loaded from a string array. Each tapped row is dispatched by its position. The
 * first opens LandingActivity with a shared-element transition, several hand a title and URL to
 * the host activity, and the rest start a phone call, an SMS or an email, showing a toast when the
 * device can't handle them. The host is reached through the activity field and is cast to the
 * listener interfaces it is expected to implement.
 */
package com.welriren.washio.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriren.washio.R;
import com.welriren.washio.activities.LandingActivity;
import com.welriren.washio.adapters.HelpMenuAdapter;
import com.welriren.washio.applications.Config;
import com.welriren.washio.applications.WashioApplicationEvents;
import com.welriren.washio.pojo.OnViewItemActionListener;
import com.welriren.washio.utils.Utils;

public class HelpFragment extends BaseFragment {

    /**
     * Implemented by the host activity to receive the display title and URL of the help entries
     * that point to web content. If the host doesn't implement it, those rows do nothing.
     */
    public interface OnItemClickListener {
        public void onItemClicked(String title, String url);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.help_view, container, false);
        ((ImageView) view.findViewById(R.id.hero_image)).setImageResource(R.drawable.help_hero_main);
        ((TextView) view.findViewById(R.id.title)).setText(R.string.help);
        final ImageView leftNavButton = (ImageView) view.findViewById(R.id.left_nav_button);
        Drawable drawable = leftNavButton.getDrawable();
        // SRC_IN keeps the icon's shape and replaces its colour with white.
        drawable.setColorFilter(getResources().getColor(R.color.white) , PorterDuff.Mode.SRC_IN);
        leftNavButton.setImageDrawable(drawable);
        leftNavButton.setVisibility(View.VISIBLE);
        // The cast is unchecked, so the host activity must implement OnViewItemActionListener or
        // this click throws a ClassCastException.
        leftNavButton.setOnClickListener(navButton -> ((OnViewItemActionListener) activity).onNavIconClicked());

        RecyclerView helpMenu = (RecyclerView) view.findViewById(R.id.help_menu);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        helpMenu.setHasFixedSize(true);
        helpMenu.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        helpMenu.setLayoutManager(mLayoutManager);
        helpMenu.setItemAnimator(new DefaultItemAnimator());

        // The positions handled below follow the order of this array, so reordering its entries
        // changes which action each row triggers.
        String[] myDataset = activity.getResources().getStringArray(R.array.menu_help);
        HelpMenuAdapter mAdapter = new HelpMenuAdapter(myDataset);
        helpMenu.setAdapter(mAdapter);
        mAdapter.setClickListener((v, position) -> {
            // Built on every click, but only position 0 passes it on. It pairs the tapped row with
            // the view carrying the transition name root_view in the launched screen.
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, v, "root_view");
            // Positions outside 0 to 9 match no case and do nothing.
            switch (position) {
                case 0:
                    Intent intent = new Intent(activity, LandingActivity.class);
                    startActivity(intent, options.toBundle());
                    break;
                case 1:
                    // Checked with instanceof, so a host without the listener silently ignores
                    // this row; positions 5 to 9 follow the same pattern with their own title and
                    // URL.
                    if(activity instanceof OnItemClickListener)
                        ((OnItemClickListener)activity).onItemClicked(getString(R.string.faq), Config.FAQ_URL);
                    break;
                case 2:
                    // The boolean result decides the outcome: true logs the support-contact event,
                    // and false shows the feature-unavailable toast.
                    boolean result = Utils.callNumber(activity, Config.WASHIO_PHONE);
                    if(result) {
                        WashioApplicationEvents.contactSupport();
                    }
                    else
                        Utils.showToast(activity, R.string.feature_unavailable);
                    break;
                case 3:
                    // As with the call, a false result shows the feature-unavailable toast; no
                    // analytics event is logged for SMS.
                    boolean resultSMS = Utils.sendSMS(activity, Config.WASHIO_SMS);
                    if(!resultSMS)
                        Utils.showToast(activity, R.string.feature_unavailable);
                    break;
                case 4:
                    // fromParts builds a mailto URI for the support address, so ACTION_SENDTO
                    // matches email apps. The subject and body are prefilled from string
                    // resources.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",Config.WASHIO_EMAIL, null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                            activity.getResources().getString(R.string.send_us_feedback));
                    emailIntent.putExtra(Intent.EXTRA_TEXT,
                            activity.getResources().getString(R.string.tell_us));
                    // Checking for a handler first avoids the ActivityNotFoundException that
                    // startActivity would throw on a device with no email app.
                    if (emailIntent.resolveActivity(activity.getPackageManager()) != null)
                        startActivity(emailIntent);
                    else
                        Utils.showToast(activity, R.string.feature_unavailable);
                    break;
                case 5:
                    if(activity instanceof OnItemClickListener)
                        ((OnItemClickListener)activity).onItemClicked(getString(R.string.terms_of_service), Config.TERMS_URL);
                    break;
                case 6:
                    if(activity instanceof OnItemClickListener)
                        ((OnItemClickListener)activity).onItemClicked(getString(R.string.privacy_policy), Config.PRIVACY_POLICY_URL);
                    break;
                case 7:
                    if(activity instanceof OnItemClickListener)
                        ((OnItemClickListener)activity).onItemClicked(getString(R.string.eula), Config.EULA_URL);
                    break;
                case 8:
                    if(activity instanceof OnItemClickListener)
                        ((OnItemClickListener)activity).onItemClicked(getString(R.string.washio_video), Config.WASHIO_VIDEO);
                    break;
                case 9:
                    if(activity instanceof OnItemClickListener)
                        ((OnItemClickListener)activity).onItemClicked(getString(R.string.washio_blog), Config.WASHIO_BLOG);
                    break;
            }
        });
        return view;
    }
}
