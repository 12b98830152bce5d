/*
 * Lists each HccEventDetail of an event with minus and plus buttons and a tappable count. The sum
 * of counts is kept within maxNum, and the point cost within hpgPoint. Counts are written with
 * setCount onto the detail objects of the list passed in, so the owner reads them back through
 * getData. getTotalCount and getRemainingHpgPoint recompute totals from the whole list on every
 * check. Each change calls notifyDataSetChanged, so every row's button states follow the new
 * totals. OnZeroCountListener is told after a change whether the total count is zero.
 */
package com.zenlafen.sogo.ui.happygo;

import android.app.AlertDialog;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;
import com.zenlafen.sogo.constant.CommonConstants;
import com.zenlafen.sogo.model.api.response.HccEventDetail;
import com.zenlafen.sogo.utility.StringUtils;

import java.math.BigInteger;
import java.util.List;

public class HPGExchangeAdapter extends RecyclerView.Adapter<HPGExchangeAdapter.ListViewHolder> {
    /**
     * The list is held by reference, so its detail objects are edited in place and the caller sees
     * the same changes.
     */
    private final List<HccEventDetail> list;
    private final int hpgPoint;
    /**
     * Caps the sum of counts over every row, not the count of a single row.
     */
    private final int maxNum;
    private final String eveName;

    public interface OnZeroCountListener {
        void onZeroCount(boolean isZero);
    }

    /**
     * Optional, and every call site checks it for null first.
     */
    private OnZeroCountListener listener;

    public HPGExchangeAdapter(List<HccEventDetail> list, int hpgPoint, int maxNum, String eveName){
        this.list = list;
        this.hpgPoint = hpgPoint;
        this.maxNum = maxNum;
        this.eveName = eveName;
    }

    public void setOnZeroListener(OnZeroCountListener listener) {
        this.listener = listener;
    }

    @Override
    public ListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ListViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_hpg_exchange, parent, false));
    }

    @Override
    public void onBindViewHolder(ListViewHolder holder, int position) {
        HccEventDetail hccEventDetail = list.get(position);
        // The love-donate event gets an extra prefix before the point cost; otherwise the title is
        // the cost and the exchange name.
        if (eveName.equals(CommonConstants.EVENT_LOVE_DONATE)) {
            holder.txt_title.setText("捐贈   " + hccEventDetail.getPoint() + "   點兌換   " + hccEventDetail.getExchangeName());
        } else {
            holder.txt_title.setText(hccEventDetail.getPoint() + "   點兌換   " + hccEventDetail.getExchangeName());
        }

        // The position is read at click time rather than captured at bind, because the holder may
        // since have been rebound to another row. NO_POSITION means it is detached.
        holder.btn_minus.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                HccEventDetail detail = list.get(adapterPosition);
                int count = detail.getCount() - 1;

                // Counts never go below 0; at 0 the press does nothing.
                if (count >= 0) {
                    detail.setCount(count);
                    // Every row is refreshed, not just this one, because the other rows' plus
                    // state depends on the new totals.
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.onZeroCount(getTotalCount() == 0);
                }
            }
        });
        holder.btn_plus.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION) {
                HccEventDetail detail = list.get(adapterPosition);

                // A plus press is accepted only if the total is below maxNum and the remaining
                // points cover one more of this item. With hpgPoint 1000, maxNum 5 and one row at
                // 300 points with count 2, the remaining points are 400, so the count becomes 3.
                // The next press fails, since 100 - 300 < 0.
                if (getTotalCount() < maxNum && (getRemainingHpgPoint() - detail.getPoint() >= 0)) {
                    detail.setCount(detail.getCount() + 1);
                    notifyDataSetChanged();
                    if (listener != null)
                        listener.onZeroCount(false);
                }
            }
        });

        // 點選張數顯示框
        holder.txt_count.setOnClickListener(v -> {
            // A numeric field with a phone-style raw input type, so a digit keypad is shown.
            final EditText et = new EditText(v.getContext());
            et.setInputType(InputType.TYPE_CLASS_NUMBER);
            et.setRawInputType(InputType.TYPE_CLASS_PHONE);

            AlertDialog.Builder inputDialog = new AlertDialog.Builder(v.getContext());
            inputDialog.setTitle("請輸入兌換張數");
            inputDialog.setView(et);
            inputDialog.setPositiveButton("確認",
                    (dialog, which) -> {
                        int adapterPosition = holder.getAdapterPosition();
                        if (adapterPosition != RecyclerView.NO_POSITION) {
                            HccEventDetail detail = list.get(adapterPosition);
                            // A blank entry leaves the count as it was and only re-reports the
                            // zero state.
                            if (StringUtils.isNotBlank(et.getText().toString())) {
                                // The most this row can hold: what the other rows leave of maxNum
                                // and of the points, this row's own count given back first.
                                int fits = Math.min(maxNum - getTotalCount() + detail.getCount(),
                                        detail.getPoint() > 0 ? getRemainingHpgPoint() / detail.getPoint() + detail.getCount() : maxNum);
                                // A typed value up to that is stored as entered, and a larger one
                                // is stored as that most.
                                if (new BigInteger(et.getText().toString()).compareTo(BigInteger.valueOf(fits)) <= 0) {
                                    // The typed value is compared as a BigInteger, so a number too
                                    // long for an int goes to the else branch. parseInt here only
                                    // sees values no larger than fits.
                                    detail.setCount(Integer.parseInt(et.getText().toString()));
                                    notifyDataSetChanged();
                                    if (listener != null)
                                        listener.onZeroCount(false);
                                } else {
                                    // With maxNum 5, a total of 3 with this row at 1, a point cost
                                    // of 200, and hpgPoint 1000 with other rows costing 300, the
                                    // remaining points are 500. So fits = min(5-3+1, 500/200+1) =
                                    // min(3, 3) = 3, and typing 10 stores 3.
                                    detail.setCount(fits);
                                    notifyDataSetChanged();
                                    if (listener != null)
                                        listener.onZeroCount(false);
                                }

                                // Only a count of 0 re-checks the zero state. The other accepted
                                // values report non-zero.
                                if (detail.getCount() == 0) {
                                    if (listener != null)
                                        listener.onZeroCount(getTotalCount() == 0);
                                }

                            } else {
                                if (listener != null)
                                    listener.onZeroCount(getTotalCount() == 0);
                            }
                        }
                    });
            // Cancel closes the dialog and changes nothing.
            inputDialog.setNegativeButton("取消",
                    (dialog, which) -> {
                            });
            inputDialog.show();
        });

        // Refreshes the count text and both buttons for the row's current position on every bind.
        setCountView(holder, holder.getAdapterPosition());
    }


    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (list != null) {
            return list.size();
        }
        return 0;
    }

    /**
     * Sums the counts of every row; it is the figure checked against maxNum and the zero state.
     */
    private int getTotalCount() {
        int totalCount = 0;
        for (int i = 0; i < list.size(); i++) {
            totalCount += list.get(i).getCount();
        }
        return totalCount;
    }

    private void setCountView(ListViewHolder holder, int position) {
        HccEventDetail detail = list.get(position);
        holder.txt_count.setText(String.valueOf(detail.getCount()));
        // Minus is enabled only when this row has something to take away.
        holder.btn_minus.setEnabled(detail.getCount() != 0);
        // Uses the same test as the plus click, so the button is disabled exactly when a press
        // would be refused.
        holder.btn_plus.setEnabled(getTotalCount() < maxNum && (getRemainingHpgPoint() - detail.getPoint() >= 0));

    }

    /**
     * Subtracts each row's count times point from hpgPoint. For example, 1000 with rows of 300×2
     * and 100×1 leaves 300.
     */
    private int getRemainingHpgPoint() {
        int remainingPoint = hpgPoint;
        for (int i = 0; i < list.size(); i++) {
            remainingPoint = remainingPoint - (list.get(i).getCount() * list.get(i).getPoint());
        }
        return remainingPoint;
    }

    /**
     * Returns the list itself, not a copy, with counts as last edited.
     */
    public List<HccEventDetail> getData() {
        return list;
    }

    /**
     * Caches a row's views, looked up once when the holder is created.
     */
    public class ListViewHolder extends RecyclerView.ViewHolder {
        public final TextView txt_title;
        public final TextView txt_count;
        private final ImageButton btn_plus;
        private final ImageButton btn_minus;

        public ListViewHolder(View itemView) {
            super(itemView);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_count = itemView.findViewById(R.id.txt_count);
            btn_minus = itemView.findViewById(R.id.btn_minus);
            btn_plus = itemView.findViewById(R.id.btn_plus);
        }
    }
}
