/*
 * Builds a popup list of branches from either the app's BranchEnum or a server list, and reports
 * the id of the tapped row. Both constructors fill two parallel lists, ids and names, in which
 * index i describes the same branch. createPopup builds a fresh PopupWindow on each show, passes
 * the names and the selected index to BranchAdapter, and caps the height. The listener can be set
 * at any time before a row is tapped; if it is null, a tap just closes the popup.
 */
package com.zenlafen.sogo.ui.common.branch;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.BranchEnum;
import com.zenlafen.sogo.model.api.response.HccBranchInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of branches below an anchor view. The row whose id equals the selected id is
 * checked; tapping a row reports that row's id and closes the list, and tapping outside closes it
 * too. The selection is fixed when the picker is built.
 */
public class BranchListPicker {

    /**
     * Fixed popup width, converted to pixels by dpToPx.
     */
    private static final int POPUP_WIDTH_DP = 200;
    /**
     * Height limit; shorter lists keep their natural wrap-content height.
     */
    private static final int POPUP_MAX_HEIGHT_DP = 360;

    public interface OnLocationSelectedListener {
        void onLocationSelected(String branchId);
    }

    private final Activity activity;
    /**
     * Kept in step with names, so ids.get(i) is the id of the row labelled names.get(i).
     */
    private final List<String> ids = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final String selectedBranchId;
    private OnLocationSelectedListener listener;

    /**
     * The branches the app knows, in BranchEnum order.
     *
     * @param includeEcEntry   whether the online shop (BRANCH_EC) is offered as a row
     * @param mainBranchesOnly whether the garden's sub-branches are left out
     */
    public BranchListPicker(Activity activity, String selectedBranchId, boolean includeEcEntry, boolean mainBranchesOnly) {
        this.activity = activity;
        this.selectedBranchId = selectedBranchId;
        for (BranchEnum branchEnum : BranchEnum.values()) {
            // Skips every entry that BranchEnum.getNoMainGarden returns, only when
            // mainBranchesOnly is set.
            if (mainBranchesOnly && BranchEnum.getNoMainGarden().contains(branchEnum)) {
                continue;
            }
            if (!includeEcEntry && branchEnum == BranchEnum.BRANCH_EC) {
                continue;
            }
            ids.add(branchEnum.getInfo().getId());
            names.add(branchEnum.getInfo().getName());
        }
    }

    /**
     * The branches given by the server, in the order given.
     */
    public BranchListPicker(Activity activity, String selectedBranchId, List<HccBranchInfo> branches) {
        this.activity = activity;
        this.selectedBranchId = selectedBranchId;
        for (HccBranchInfo branch : branches) {
            // Keeps duplicates and order exactly as received, so the row index maps straight back
            // to this list.
            ids.add(branch.getBranchId());
            names.add(branch.getBranchName());
        }
    }

    public void setOnLocationSelectedListener(OnLocationSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the list below the anchor, aligned to its left edge. Takes one View so that it can
     * serve as a click listener.
     */
    public void show(View anchor) {
        createPopup().showAsDropDown(anchor);
    }

    /**
     * Shows the list below the anchor, aligned to its right edge, for anchors at the right side of
     * the screen.
     */
    public void showShiftLeft(View anchor) {
        PopupWindow popup = createPopup();
        // The x offset aligns right edges: an anchor of 100px with a 200dp popup at density 2
        // (400px) gives -300.
        popup.showAsDropDown(anchor, anchor.getWidth() - popup.getWidth(), 0);
    }

    private PopupWindow createPopup() {
        final View content = LayoutInflater.from(activity).inflate(R.layout.popup_branch_list_picker, null);
        // Passing true makes the popup focusable, so back and outside taps can dismiss it.
        final PopupWindow popup = new PopupWindow(content, dpToPx(POPUP_WIDTH_DP), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        // A background is needed for taps outside to close the popup; the layout draws its own.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final RecyclerView recyclerView = content.findViewById(R.id.rv_branch_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // indexOf gives -1 when the selected id is null or not in the list.
        recyclerView.setAdapter(new BranchAdapter(names, ids.indexOf(selectedBranchId), position -> {
            if (listener != null) {
                listener.onLocationSelected(ids.get(position));
            }
            // Dismisses after notifying, so each tap reports one selection and closes the list.
            popup.dismiss();
        }));

        // A long list scrolls inside a capped height.
        content.measure(View.MeasureSpec.makeMeasureSpec(popup.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // For example, at density 2 the cap is 720px; content measuring 900px is limited to 720px
        // and scrolls.
        if (content.getMeasuredHeight() > dpToPx(POPUP_MAX_HEIGHT_DP)) {
            popup.setHeight(dpToPx(POPUP_MAX_HEIGHT_DP));
        }
        return popup;
    }

    private int dpToPx(int dp) {
        // The cast truncates; 200dp at density 1.5 gives exactly 300px, while fractional results
        // round down.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, activity.getResources().getDisplayMetrics());
    }
}
