/*
 * Shows each past search string as one plain text row on the search screen; the list holds the
 * strings themselves, so no conversion is needed.
 */
package com.zaldavo.priveria.adapter.search;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zaldavo.priveria.R;

import java.util.List;

/**
 * 在搜索界面显示历史搜索的adapter
 */

public class SearchedHistoryRecyclerAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public SearchedHistoryRecyclerAdapter(List<String> data) {
        super(R.layout.adapter_search_history_recycler, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // The string goes straight into the view, so a null or empty item shows a blank row.
        helper.setText(R.id.searched_content_tv, item);
    }
}
