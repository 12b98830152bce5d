/*
 * Shows a list of banner images as ViewPager pages, loading each image with Glide and reporting
 * taps to one listener. setBannerList replaces the adapter's own copy of the list and asks the
 * pager to refresh. Each page's ImageView is tagged with its SwipeBannerInfo, and getItemPosition
 * uses that tag to decide whether an existing page can stay. A page is kept only if its banner is
 * still in the current list. The click listener is read when the tap happens, so setListener can
 * be called before or after pages exist.
 */
package com.zenlafen.sogo.ui.widget;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.resource.bitmap.FitCenter;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.signature.ObjectKey;
import com.zenlafen.sogo.GlideApp;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.SwipeBannerInfo;

import java.util.ArrayList;
import java.util.List;

public class BannerAdapter extends PagerAdapter {

    public interface OnClickListener {
        void OnClick(SwipeBannerInfo bannerInfo, boolean isInside);
    }

    /**
     * Adapter-owned copy of the banners. It is never reassigned, only cleared and refilled, so
     * page positions always index into this list.
     */
    private final List<SwipeBannerInfo> bannerList = new ArrayList<>();
    private OnClickListener listener;

    public void setListener(OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the given entries instead of keeping the caller's list, so later changes to that list
     * reach the pager only through another call here. A null argument leaves the pager empty.
     * notifyDataSetChanged makes ViewPager call getItemPosition for every live page.
     */
    public void setBannerList(List<SwipeBannerInfo> bannerList) {
        this.bannerList.clear();
        if (bannerList != null)
            this.bannerList.addAll(bannerList);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }

    @SuppressLint("ClickableViewAccessibility")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View itemView = LayoutInflater.from(container.getContext()).inflate(R.layout.item_index_banner, container, false);

        ImageView ivBanner = itemView.findViewById(R.id.im_banner);
        SwipeBannerInfo info = bannerList.get(position);
        // getItemPosition reads this tag to learn which banner a page shows.
        ivBanner.setTag(R.id.banner_info, info);

        // The URL is used as the cache signature. The placeholder shows until the image loads,
        // then it is fitted and given 10-pixel rounded corners with no fade-in.
        GlideApp.with(container.getContext())
                .load(info.getImageUrl())
                .signature(new ObjectKey(info.getImageUrl()))
                .placeholder(R.drawable.img_preview_ad)
                .transform(new FitCenter(), new RoundedCorners(10))
                .dontAnimate()
                .into(ivBanner);

        // Banners with a null or empty view URL get no click handler, so tapping them does
        // nothing. The second listener argument is true only when the action is exactly "1"; a
        // null action gives false.
        if (info.getViewUrl() != null && !info.getViewUrl().isEmpty()) {
            ivBanner.setOnClickListener(v -> {
                if (listener != null)
                    listener.OnClick(info, "1".equals(info.getAction()));
            });
        }
        container.addView(itemView);
        return itemView;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {

        View view = (View) object;
        if (bannerList == null || bannerList.isEmpty()) {
            return PagerAdapter.POSITION_NONE;
        }

        // Looks the tag up on the page object and compares it with equals against the current
        // list. If the banner is gone, POSITION_NONE makes ViewPager destroy the page and build a
        // new one with instantiateItem.
        if (!bannerList.contains(view.getTag(R.id.banner_info))) {
            return PagerAdapter.POSITION_NONE;
        }

        // The base PagerAdapter returns POSITION_UNCHANGED, so a page whose banner is still listed
        // is reused as it is.
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, Object object) {
        return view == object;
    }
}
