/*
 * Renders PurchaseInfo rows as cards. The foreground card can be dragged left by up to 60dp to
 * reveal a delete button on a background card. setPurchaseList copies the given items into the
 * adapter's own list, and removeAt drops a single row with an animation. Tapping the invoice
 * number opens the detail screen, and tapping the exchanged label opens the redeem record screen.
 * The delete button forwards to the listener with the row's current position. Exchanged purchases
 * cannot be swiped. Every bind resets the card to closed, because recycled holders may still be
 * open.
 */
package com.zenlafen.sogo.ui.purchase;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.aitsuki.swipe.SwipeLayout;
import com.zenlafen.sogo.R;
import com.zenlafen.sogo.model.purchase.PurchaseInfo;
import com.zenlafen.sogo.ui.purchase.purchaseRecordDetail.PurchaseRecordDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class PurchaseRecordAdapter extends RecyclerView.Adapter<PurchaseRecordAdapter.ViewHolder> {

    /**
     * The adapter's own copy; the caller's list is never stored.
     */
    private final ArrayList<PurchaseInfo> purchaseList;
    /**
     * Padded with nulls in setPurchaseList and shrunk in removeAt, so its indices stay in step
     * with purchaseList.
     */
    private final ArrayList<SwipeLayout> swipeLayoutList;
    /**
     * Held while both lists change, so setPurchaseList and removeAt each update them as a pair.
     */
    private final Object dataLock;
    private final OnBtnDeleteClickListener onBtnDeleteClickListener;
    private String ncccReceiptUrl;
    private boolean isShowNTD;

    public PurchaseRecordAdapter(boolean isShowNTD, String ncccReceiptUrl, OnBtnDeleteClickListener onBtnDeleteClickListener) {

        purchaseList = new ArrayList<>();
        swipeLayoutList = new ArrayList<>();
        dataLock = new Object();
        this.onBtnDeleteClickListener = onBtnDeleteClickListener;
        this.ncccReceiptUrl = ncccReceiptUrl;
        this.isShowNTD = isShowNTD;
    }

    @Override
    public int getItemCount() {
        return purchaseList.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_purchase_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A recycled holder may still carry the previous row's translation, open background or
        // running animation.
        holder.resetSwipeState();

        PurchaseInfo info = purchaseList.get(position);

        holder.textStore.setText(info.getCounterName());
        holder.textPrice.setText(String.format(holder.itemView.getContext().getString(isShowNTD ? R.string.text_purchase_record_item_price_ntd : R.string.text_purchase_record_item_price), info.getInvAmt()));

        String invNo = info.getInvNo();
        // When the taxable and duty-free amounts sum to zero, the last three characters are
        // masked. Example: "AB12345678" has length 10, substring(0, 7) gives "AB12345", and the
        // row shows "AB12345***". Numbers of three characters or fewer are shown as they are.
        if ((info.getTaxableAmt() + info.getDutyFreeAmt()) == 0 && invNo != null && invNo.length() > 3) {
            invNo = invNo.substring(0, invNo.length() - 3) + "***";
        }

        holder.textInvoiceNo.setText(holder.itemView.getContext().getString(R.string.text_purchase_record_item_invoice_no, invNo));
        holder.textInvoiceNo.getPaint().setAntiAlias(true);
        // The tag is the bind-time position as a string.
        holder.textInvoiceNo.setTag(String.valueOf(position));
        // The click listener is replaced on every bind, so a recycled holder opens this row's
        // record, not the old one.
        holder.textInvoiceNo.setOnClickListener(v -> PurchaseRecordDetailActivity.launch(holder.itemView.getContext(), ncccReceiptUrl, info));

        String invoiceDateAndBranchName = info.getInvDate() + " " + info.getBranchName();
        holder.tvInvoiceDateAndBranchName.setText(invoiceDateAndBranchName);

        // The label's listener is set only when it is visible; when it is GONE it cannot be
        // tapped, so an older listener left on a recycled holder is never reached.
        holder.labelIsExchanged.setVisibility(info.isExchanged() ? View.VISIBLE : View.GONE);
        if (info.isExchanged()) {
            holder.labelIsExchanged.setOnClickListener(v -> PurchaseRedeemRecordActivity.launch(holder.itemView.getContext(), info));
        }

        // Exchanged rows get no touch listener, so they cannot reveal the delete button.
        holder.setSwipeEnable(!info.isExchanged());

        // A null reward point value is shown as "0".
        holder.tvHpgPoint.setText((info.getRewardHpgPoint() != null) ? info.getRewardHpgPoint() : "0");

        holder.btnDelete.setOnClickListener(v -> {
            if (onBtnDeleteClickListener != null) {
                // getLayoutPosition is read at click time, not captured at bind, so after earlier
                // removeAt calls it still matches the row's index in purchaseList.
                onBtnDeleteClickListener.onBtnDeleteClick(v, info, holder.getLayoutPosition());
            }
        });
    }

    /**
     * A null or empty input just clears the rows. Otherwise the loop pads swipeLayoutList up to
     * one more than the item count. Example: it is empty and 3 items arrive, so i runs from 0 to 3
     * and four nulls are added.
     */
    public void setPurchaseList(List<PurchaseInfo> purchaseList) {

        synchronized (dataLock) {
            this.purchaseList.clear();
            if (purchaseList != null && !purchaseList.isEmpty()) {
                this.purchaseList.addAll(purchaseList);

                for (int i = swipeLayoutList.size(); i <= purchaseList.size(); i++) {
                    swipeLayoutList.add(null);
                }
            }
        }
        // Now to keep all purchaseList and swipeLayoutList use the same index

        notifyDataSetChanged();
    }

    /**
     * position must be valid in both lists, or remove throws IndexOutOfBoundsException.
     * notifyItemRemoved animates just that row, and the rows after it move up one index.
     */
    public void removeAt(int position) {

        synchronized (dataLock) {
            purchaseList.remove(position);
            swipeLayoutList.remove(position);
        }

        notifyItemRemoved(position);
    }

    /**
     * The invoice-number listeners read this field when tapped, so the new URL applies to the next
     * tap on any row.
     */
    public void setNcccReceiptUrl(String ncccReceiptUrl) {
        this.ncccReceiptUrl = ncccReceiptUrl;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final CardView cardBackground;
        private final CardView cardForeground;

        private final ConstraintLayout btnDelete;

        private final TextView tvInvoiceDateAndBranchName;
        private final TextView textStore;
        private final TextView textInvoiceNo;
        private final TextView textPrice;

        private final TextView tvHpgPoint;
        private final TextView labelIsExchanged;

        /**
         * startX and startY hold the raw screen coordinates at ACTION_DOWN, and each move is
         * measured from them.
         */
        private float startX;
        private float startY;
        private boolean isSwiping;
        private float currentTranslationX; // 當前 CardView 的 translationX 值
        /**
         * Example: at density 3.0 the card opens at most 180 pixels.
         */
        private final float maxSwipeDistancePx;
        private final int touchSlop;

        ViewHolder(View itemView) {

            super(itemView);

            cardBackground = itemView.findViewById(R.id.card_background);
            cardForeground = itemView.findViewById(R.id.card_foreground);

            btnDelete = itemView.findViewById(R.id.btn_delete);
            tvInvoiceDateAndBranchName = itemView.findViewById(R.id.tv_invoice_date_and_branch_name);
            textStore = itemView.findViewById(R.id.text_store);
            textInvoiceNo = itemView.findViewById(R.id.text_invoice_no);
            textPrice = itemView.findViewById(R.id.text_price);

            tvHpgPoint = itemView.findViewById(R.id.tv_hpg_point);
            labelIsExchanged = itemView.findViewById(R.id.label_is_exchanged);

            cardBackground.setVisibility(View.INVISIBLE);

            // Horizontal travel must exceed this slop before a drag counts as a swipe; anything
            // less ends as a tap.
            touchSlop = ViewConfiguration.get(itemView.getContext()).getScaledTouchSlop();
            // 60dp in pixels
            maxSwipeDistancePx = itemView.getContext().getResources().getDisplayMetrics().density * 60.0F;
        }

        // 初始化滑動事件
        public void setSwipeEnable(boolean enable) {

            if (enable) {
                cardForeground.setOnTouchListener((v, event) -> {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // 記錄初始觸摸位置和當前可見性
                            startX = event.getRawX();
                            startY = event.getRawY();
                            // Starting from the current translation lets a drag on an already open
                            // card continue from where it is.
                            currentTranslationX = cardForeground.getTranslationX();
                            isSwiping = false;
                            // Returning true claims the gesture, so the MOVE and UP events reach
                            // this listener.
                            return true;

                        case MotionEvent.ACTION_MOVE:
                            float deltaX = event.getRawX() - startX;
                            float deltaY = event.getRawY() - startY;

                            // 判斷是否滑出去，左滑了
                            if (!isSwiping && Math.abs(deltaX) > touchSlop && Math.abs(deltaX) > Math.abs(deltaY)) {
                                isSwiping = true;
                                // Stops the RecyclerView from taking the gesture for vertical
                                // scrolling once the move is mostly horizontal.
                                v.getParent().requestDisallowInterceptTouchEvent(true);
                            }

                            if (isSwiping) {
                                if (cardBackground.getVisibility() != View.VISIBLE) {
                                    cardBackground.setVisibility(View.VISIBLE);
                                }
                                // 限制滑動範圍
                                float translationX = currentTranslationX + deltaX;
                                // Clamps the drag to the range from minus max to 0, so the card
                                // never moves right. Example with max 180: start -180 and drag +50
                                // gives -130; start 0 and drag -300 gives -180.
                                if (translationX > 0) translationX = 0;

                                translationX = translationX < -maxSwipeDistancePx ? -maxSwipeDistancePx : translationX;

                                // 使用 translation 來控制滑動
                                cardForeground.setTranslationX(translationX);
                                return true;
                            }
                            // Before the slop is passed, moves fall through to return false and
                            // are not consumed.
                            break;

                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (!isSwiping) {
                                // A touch that never became a swipe is passed on as a click.
                                v.performClick();  // 使用觸發點擊事件
                            } else {
                                // 判斷鬆手位置動畫
                                float translationX = cardForeground.getTranslationX();
                                float endTranslation = 0f;

                                // 當滑動距離超過一半時，展開卡片
                                if (translationX < -maxSwipeDistancePx / 2) {
                                    endTranslation = -maxSwipeDistancePx;
                                }
                                float finalTranslation = endTranslation;
                                cardForeground.animate()
                                        .translationX(endTranslation)
                                        .setDuration(200L)
                                        .withEndAction(() -> {
                                            // 如果是恢復到初始位置，隱藏背景
                                            if (finalTranslation == 0f) {
                                                // The background is hidden only after the closing
                                                // animation ends, so the delete button stays visible
                                                // while the card slides back.
                                                cardBackground.setVisibility(View.INVISIBLE);
                                            }
                                        })
                                        .start();
                            }
                            break;
                    }
                    return false;
                });
            } else {
                cardForeground.setOnTouchListener(null);
            }
        }

        /**
         * Called at the start of every bind; cancelling the animation first stops a pending end
         * action from changing the new row.
         */
        public void resetSwipeState() {
            // 重置滑動狀態
            cardForeground.animate().cancel();// 取消進在執行的動畫
            cardForeground.setTranslationX(0f);
            cardBackground.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The position passed is the holder's layout position at click time.
     */
    public interface OnBtnDeleteClickListener {
        void onBtnDeleteClick(View v, PurchaseInfo purchaseInfo, int position);
    }

}
