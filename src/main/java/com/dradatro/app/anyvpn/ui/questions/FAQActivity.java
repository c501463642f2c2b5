/*
 * Builds an expandable FAQ list by pairing the R.array.g questions with the R.array.f answers by
 * index. Each question becomes a FaqGroup with exactly one child, its answer, and the groups go to
 * a FaqAdapter on faqListView.
 */
package com.dradatro.app.anyvpn.ui.questions;

import android.content.res.Resources;
import android.widget.ExpandableListView;

import butterknife.BindView;

import com.app.any.vpn.R;

import app.vpn.ui.listener.BaseMvpActivity;
import com.dradatro.app.anyvpn.ui.proxyapps.model.FaqGroup;

import java.util.ArrayList;
import java.util.List;

public final class FAQActivity extends BaseMvpActivity {

    @BindView(R.id.gy) public ExpandableListView faqListView;

    @Override public void initData() {
        Resources res = getResources();
        String[] questionArray = res.getStringArray(R.array.g);
        List<FaqGroup> faqGroups = new ArrayList<>();
        String answerStr = null;
        int i = 0;
        String[] answerArray = res.getStringArray(R.array.f);
        // Answer i belongs to question i; the answer array needs at least as many entries as the
        // question array, or answerArray[i] throws ArrayIndexOutOfBoundsException.
        for(String question: questionArray){
            FaqGroup item = new FaqGroup(question);
            faqGroups.add(item);
            item.items = new ArrayList<>();
            answerStr = answerArray[i];
            item.items.add(answerStr);
            i++;
        }

        // The list is set on the adapter before setAdapter, so the first layout already sees every
        // group.
        FaqAdapter listAdapter = new FaqAdapter();
        listAdapter.items = faqGroups;
        faqListView.setAdapter(listAdapter);
        listAdapter.notifyDataSetChanged();
    }

    @Override public int getTitleResId() { return R.string.lw; }
    @Override public int getLayoutId() { return R.layout.a5; }

}
