/*
 * Shows a swipeable guide of full-screen images on first run, ending in a start button that leads
 * to phone verification. A ViewPager gets its pages from an inner PagerAdapter that inflates one
 * image view per page and loads the image from a resource array. A page-change listener swaps the
 * next and start buttons on the last page, and a TabLayout shows the page dots. start records that
 * the app has been launched and leaves for verification.
 */
package com.zenlafen.sogo.ui.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.repository.AccountManager;
import com.zenlafen.sogo.ui.account.PhoneVerificationActivity;
import com.zenlafen.sogo.ui.base.BaseActivity;
import com.google.android.material.tabs.TabLayout;

public class InitGuideActivity extends BaseActivity {

    public static void launch(Activity activity) {
        activity.startActivity(new Intent(activity, InitGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_guide);

        final Button btnNext = findViewById(R.id.btn_next);
        final Button btnStart = findViewById(R.id.btn_start);
        ViewPager viewPager = findViewById(R.id.pager_init_guide_slider);

        final InitGuideAdapter adapter = new InitGuideAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Nothing to do.
            }

            @Override
            public void onPageSelected(int position) {
                // With 6 pages, positions 0 to 4 show the next button and position 5 shows the
                // start button instead.
                if (position < adapter.getCount() - 1) {
                    btnNext.setVisibility(View.VISIBLE);
                    btnStart.setVisibility(View.GONE);
                } else {
                    btnNext.setVisibility(View.GONE);
                    btnStart.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Nothing to do.
            }
        });

        btnNext.setOnClickListener(view -> {
            // The bound stops the next button at the last page; past that point only start moves
            // on.
            if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        TabLayout indicator = findViewById(R.id.indicator_init_guide_slider);
        // Passing true makes the indicator rebuild its tabs whenever the adapter's data changes.
        indicator.setupWithViewPager(viewPager, true);
    }

    /**
     * The verification screen is launched before the launched flag is stored and before this
     * screen finishes, so pressing back from verification does not return to the guide.
     */
    public void start(View view) {
        PhoneVerificationActivity.launch(this);
        AccountManager.getInstance().setAppLaunched();
        finish();
    }

    private class InitGuideAdapter extends PagerAdapter {

        private class ViewHolder {

            View itemView;
            ImageView imageMain;

            public ViewHolder(View itemView) {
                this.itemView = itemView;
                this.imageMain = itemView.findViewById(R.id.image_main);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ViewHolder holder = new ViewHolder(LayoutInflater.from(container.getContext())
                    .inflate(R.layout.item_init_guide, container, false));

            // The page position is used directly as an index into the image array, so getCount's 6
            // decides which indexes 0 to 5 are read; a missing index gives the -1 default.
            TypedArray resources = container.getResources().obtainTypedArray(R.array.image_init_guide_main);
            int imageRes = resources.getResourceId(position, -1);

            // The cache signature is the resource's name, so cached images are keyed by that name
            // together with the resource id.
            Glide.with(holder.itemView)
                    .load(imageRes)
                    .signature(new ObjectKey(holder.itemView.getResources().getResourceName(imageRes)))
                    .centerCrop()
                    .into(holder.imageMain);

            // Only the int id is needed after this point, so the TypedArray is returned before the
            // view is attached.
            resources.recycle();

            container.addView(holder.itemView);
            return holder.itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key passed in is the page view returned by instantiateItem, so it can be removed
            // directly.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return 6;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a page matches only by
            // identity.
            return view == object;
        }
    }
}
