/*
 * An immutable receipt row holding an id, a row kind, title and content text, and a highlight
 * flag. equals compares all five components, and ReceiptAdapter's diff callback relies on it.
 */
package com.zenlafen.sogo.ui.purchase.purchaseRecordDetail;

import java.util.Objects;

public record ReceiptItem(
        String id,
        ReceiptType type,
        String title,
        String content,
        Boolean isHighlight // 用於標記特殊顯示
) {
    // 建構子重載，方便創建只有 id 與類型的 Item
    public ReceiptItem(String id, ReceiptType type) {
        // Empty strings and false give such rows non-null title and content.
        this(id, type, "", "", false);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ReceiptItem other = (ReceiptItem) o;
        return isHighlight == other.isHighlight && id.equals(other.id) && type == other.type
                && Objects.equals(title, other.title) && Objects.equals(content, other.content);
    }
}
