/*
 * Shows the entry screen: a six-page swipeable walkthrough over a background that cross-fades to
 * each page's image, plus buttons chosen by login state. With no stored user, sign-up and log-in
 * buttons open their activities with a scale-up from the tapped button. With a user, only a
 * get-started button shows, and it simply closes this screen. The entry and back-press animations
 * mirror each other.
 */
package com.welriren.washio.activities;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.flaviofaria.kenburnsview.KenBurnsView;
import com.welriren.washio.R;
import com.welriren.washio.applications.Config;
import com.welriren.washio.utils.SessionManager;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class LandingActivity extends BaseActivity {
    /**
     * Pages 0 to 5 look up drawables named slider_text_N and slider_bg_N, so those resources must
     * exist for each index; getIdentifier returns 0 for a missing name.
     */
    private static final int PAGE_COUNT = 6;
    private KenBurnsView mBkImage;
    /**
     * The page whose background is currently shown; it becomes the starting layer of the next
     * cross-fade.
     */
    private int mCurrentPageIndex;

    @SuppressWarnings("deprecation")
    @TargetApi(Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Slides in from the bottom while the previous screen fades; onBackPressed plays the
        // reverse.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.fade_out);
        setContentView(R.layout.activity_landing);

        Button signUpButton = (Button) findViewById(R.id.sign_up_btn);
        signUpButton.setOnClickListener(view -> {
            // The scale-up starts from the tapped button's own bounds, at offset 0,0 with its full
            // width and height.
            ActivityOptionsCompat mActivityOptions =
                    ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
            Bundle bundle = mActivityOptions.toBundle();
            Intent intent = new Intent(this, SignupActivity.class);
            ActivityCompat.startActivity(this, intent, bundle);
        });

        Button logInButton = (Button) findViewById(R.id.log_in_btn);
        logInButton.setOnClickListener(view -> {
            ActivityOptionsCompat mActivityOptions =
                    ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.getWidth(), view.getHeight());
            Bundle bundle = mActivityOptions.toBundle();
            Intent intent = new Intent(this, LoginActivity.class);
            ActivityCompat.startActivity(this, intent, bundle);
        });

        Button getStartedButton = (Button) findViewById(R.id.get_started_btn);
        // Closing this screen returns to whatever activity lies beneath it.
        getStartedButton.setOnClickListener(view -> {
            finish();
        });

        // The V2 API stores the user id as an int, where 0 means none; otherwise it is a string,
        // where null or empty means none. Either way only one group shows: sign-up and log-in when
        // logged out, get-started when logged in.
        if (Config.USE_V2_API) {
            final int userId = SessionManager.getSessionManager().getUserId(this);
            signUpButton.setVisibility(userId == 0 ? View.VISIBLE : View.GONE);
            logInButton.setVisibility(userId == 0 ? View.VISIBLE : View.GONE);
            getStartedButton.setVisibility(userId != 0 ? View.VISIBLE : View.GONE);
        } else {
            final String userId = SessionManager.getSessionManager().getUserIdStr(this);
            signUpButton.setVisibility(TextUtils.isEmpty(userId) ? View.VISIBLE : View.GONE);
            logInButton.setVisibility(TextUtils.isEmpty(userId) ? View.VISIBLE : View.GONE);
            getStartedButton.setVisibility(!TextUtils.isEmpty(userId) ? View.VISIBLE : View.GONE);
        }

        // Instantiate a ViewPager and a PagerAdapter.
        ViewPager mPager = (ViewPager) findViewById(R.id.pager);
        ScreenSlidePagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(this);
        mPager.setAdapter(mPagerAdapter);

        mBkImage = (KenBurnsView) findViewById(R.id.bkimage);
        // Matches the pager's first page, so the first swipe fades from slider_bg_0.
        mCurrentPageIndex = 0;

        PageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {}

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPageSelected(int position) {
                // Builds a two-layer fade from the old page's background to the new one; swiping
                // from page 2 to 3 uses slider_bg_2, then slider_bg_3.
                Drawable[] backgrounds = new Drawable[2];
                final Resources res = getResources();

                // Context.getDrawable exists from Lollipop on; older devices use the deprecated
                // Resources overload.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    backgrounds[0] = getDrawable(getResources().getIdentifier("slider_bg_" + mCurrentPageIndex, "drawable", getPackageName()));
                    backgrounds[1] = getDrawable(getResources().getIdentifier("slider_bg_" + position, "drawable", getPackageName()));
                } else {
                    backgrounds[0] = res.getDrawable(getResources().getIdentifier("slider_bg_" + mCurrentPageIndex, "drawable", getPackageName()));
                    backgrounds[1] = res.getDrawable(getResources().getIdentifier("slider_bg_" + position, "drawable", getPackageName()));
                }

                // Updated only after both drawables are read; otherwise both layers would show the
                // new page.
                mCurrentPageIndex = position;
                TransitionDrawable transition = new TransitionDrawable(backgrounds);
                mBkImage.setImageDrawable(transition);
                // Cross-fades over 1000 milliseconds.
                transition.startTransition(1000);
            }

        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom);
    }

    /**
     * Builds a plain view for each page on demand, without fragments.
     */
    private class ScreenSlidePagerAdapter extends PagerAdapter {
        private Context mContext;

        private ScreenSlidePagerAdapter(Context ctx) {
            mContext = ctx;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent and added by hand; the returned view is the page key that
            // isViewFromObject compares by identity.
            View walkThroughText = View.inflate(mContext, R.layout.walk_through_text, null);

            ImageView sliderText = (ImageView) walkThroughText.findViewById(R.id.slider_text);
            int id = getResources().getIdentifier("slider_text_" + position, "drawable", getPackageName());
            sliderText.setImageResource(id);
            container.addView(walkThroughText);

            return walkThroughText;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view instantiateItem returned, so it can be removed directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return PAGE_COUNT;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
