package com.cynenix.qz.presenters;

import com.cynenix.qz.common.mvp.BasePresent;
import com.cynenix.qz.model.FansModel;
import com.cynenix.qz.views.FansListView;

public class FansListPresenter extends BasePresent<FansListView> {

    private FansModel fansModel = new FansModel();

    /**
     * Sent with every request; call setType before loadData to change it.
     */
    private int type = 0;

    public FansListPresenter() {
    }

    public void loadData(int page, int pageSize) {
        fansModel.loadUserFans(type, page, pageSize).subscribe(list -> {
            mView.loadComplete();
            // An empty result shows the error view only on the first page (1). Empty later pages
            // still go to resultFans.
            if (page == 1 && (list == null || list.isEmpty())) {
                mView.showErrorView(-400, "暂无粉丝");
            } else {
                mView.resultFans(list);
            }
        }, e -> {
            throwableShowMes(mView, e);
        });

    }


    public void setType(int type) {
        this.type = type;
    }
}
