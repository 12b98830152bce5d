/*
 * Renders a receipt as a list of ReceiptItem rows of five kinds: header, divider, content, digital
 * signature and warning signs. Each item's ReceiptType ordinal is its view type, which picks the
 * layout and holder class. onBindViewHolder then dispatches on the holder class to fill the row.
 * Lists are submitted through ListAdapter, so ReceiptDiffCallback decides which rows changed. The
 * receipt URL prefix given at construction is used only by the digital signature row.
 */
package com.zenlafen.sogo.ui.purchase.purchaseRecordDetail;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zenlafen.sogo.R;

import timber.log.Timber;

public class ReceiptAdapter extends ListAdapter<ReceiptItem, RecyclerView.ViewHolder> {

    private final String ncccReceiptUrl;

    public ReceiptAdapter(String ncccReceiptUrl) {
        super(new ReceiptDiffCallback());
        this.ncccReceiptUrl = ncccReceiptUrl;
    }

    @Override
    public int getItemViewType(int position) {
        // For example, a WARNING_SIGNS item has ordinal 4, which onCreateViewHolder maps to
        // item_receipt_warning_signs with a WarningSignsViewHolder.
        return getItem(position).type().ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == ReceiptType.HEADER.ordinal()) {
            View view = inflater.inflate(R.layout.item_receipt_header, parent, false);
            return new HeaderViewHolder(view);
        } else if (viewType == ReceiptType.DIVIDER.ordinal()) {
            View view = inflater.inflate(R.layout.item_receipt_divider, parent, false);
            return new DividerViewHolder(view);
        } else if (viewType == ReceiptType.DIGITAL_SIGNATURE.ordinal()) {
            View view = inflater.inflate(R.layout.item_receipt_digital_signature, parent, false);
            return new DigitalSignatureViewHolder(view);
        } else if (viewType == ReceiptType.WARNING_SIGNS.ordinal()) {
            View view = inflater.inflate(R.layout.item_receipt_warning_signs, parent, false);
            return new WarningSignsViewHolder(view);
        } else {
            // CONTENT, ordinal 2, lands here, together with any view type the branches above do
            // not match.
            View view = inflater.inflate(R.layout.item_receipt_content, parent, false);
            return new ContentViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReceiptItem item = getItem(position);

        // DividerViewHolder has no views to fill. It matches no branch and keeps its inflated
        // layout as is.
        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).bind(item);
        } else if (holder instanceof ContentViewHolder) {
            ((ContentViewHolder) holder).bind(item);
        } else if (holder instanceof DigitalSignatureViewHolder) {
            ((DigitalSignatureViewHolder) holder).bind(item, ncccReceiptUrl);
        } else if (holder instanceof WarningSignsViewHolder) {
            ((WarningSignsViewHolder) holder).bind(item);
        }
    }

    static class DigitalSignatureViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout btnDigitalSign;

        public DigitalSignatureViewHolder(@NonNull View itemView) {
            super(itemView);
            btnDigitalSign = itemView.findViewById(R.id.btnDigitalSign);
        }

        public void bind(ReceiptItem item, String ncccReceiptUrl) {
            // findViewById returns null when the layout has no such id, so bind stops before
            // touching the button.
            if (btnDigitalSign == null) return;

            String url = item.content();
            // The tap joins the prefix and the item's content. For example, prefix "p/" and
            // content "42" open "p/42" through an ACTION_VIEW intent.
            if (url != null) {
                // 有網址 -> 啟用按鈕點擊
                btnDigitalSign.setOnClickListener(v -> {
                    String fullUrl = ncccReceiptUrl + item.content();
                    Timber.d("數位簽單-開啟網址, URL=%s", fullUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(fullUrl));
                    itemView.getContext().startActivity(intent);
                });
            } else {
                // 沒網址 -> 移除點擊事件
                btnDigitalSign.setOnClickListener(null);
            }
        }
    }

    static class WarningSignsViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvWarning;

        public WarningSignsViewHolder(@NonNull View itemView) {
            super(itemView);
            tvWarning = itemView.findViewById(R.id.tvWarning);
        }

        public void bind(ReceiptItem item) {
            // A null title clears the text, so a recycled row keeps no earlier warning.
            if (tvWarning == null) return;
            tvWarning.setText(item.title());
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvHeader;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            tvHeader = itemView.findViewById(R.id.tvHeader);
        }

        public void bind(ReceiptItem item) {
            if (tvHeader != null) {
                // The title is set on every bind, so a recycled header never shows an earlier
                // receipt's text.
                tvHeader.setText(item.title());
            }
        }
    }

    static class DividerViewHolder extends RecyclerView.ViewHolder {
        public DividerViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    static class ContentViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvContent;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvContent = itemView.findViewById(R.id.tvContent);
        }

        public void bind(ReceiptItem item) {
            if (tvTitle != null) {
                tvTitle.setText(item.title());
            }
            if (tvContent != null) {
                tvContent.setText(item.content());
                // Size and typeface are set in both branches so a recycled row does not keep the
                // bold 16 size of an earlier highlighted item. setTextSize(float) takes sp units.
                if (item.isHighlight()) {
                    tvContent.setTextSize(16);
                    tvContent.setTypeface(null, android.graphics.Typeface.BOLD);
                } else {
                    tvContent.setTextSize(14);
                    tvContent.setTypeface(null, android.graphics.Typeface.NORMAL);
                }
            }
        }
    }

    /**
     * Rows count as the same item when their ids are equal, and as unchanged when
     * ReceiptItem.equals matches all five components. A row with the same id but new text is
     * rebound in place. The old id must be non-null because equals is called on it.
     */
    static class ReceiptDiffCallback extends DiffUtil.ItemCallback<ReceiptItem> {

        @Override
        public boolean areItemsTheSame(@NonNull ReceiptItem oldItem, @NonNull ReceiptItem newItem) {
            return oldItem.id().equals(newItem.id());
        }

        @Override
        public boolean areContentsTheSame(@NonNull ReceiptItem oldItem, @NonNull ReceiptItem newItem) {
            return oldItem.equals(newItem);
        }
    }
}
