/*
 * Drives the message screens through MessageModel: loadData fetches a page of messages, loadDetail
 * fetches one object's messages, and send posts content. Results go to MesListView and errors to
 * throwableShowMes.
 */
package com.cynenix.qz.presenters;

import com.cynenix.qz.common.mvp.BasePresent;
import com.cynenix.qz.model.MessageModel;
import com.cynenix.qz.views.MesListView;

import java.util.Collections;

public class MessagePresenter extends BasePresent<MesListView>{

    private MessageModel model = new MessageModel();

    public MessagePresenter() {
    }

    public void loadData(int page, int pageSize) {
        model.loadMessageList(page, pageSize).subscribe(list -> {
            mView.loadComplete();
            mView.resultMesList(list);
        }, e -> {
            throwableShowMes(mView, e);
        });
    }

    public void loadDetail(String objId) {
        model.loadMessageDetail(objId).subscribe(list -> {
            // Reverses the list in place, so it is shown in the opposite order to the one the
            // model returns. Unlike loadData, this path does not call loadComplete.
            Collections.reverse(list);
            mView.resultMesList(list);
        }, e -> {
            throwableShowMes(mView, e);
        });
    }

    public void send(String objId, String content) {
        model.sendMessgae(objId, content).subscribe(result -> {
            // On success only loadComplete is called; the result itself is not passed to the view.
            mView.loadComplete();
        }, e -> {
            throwableShowMes(mView, e);
        });
    }
}
