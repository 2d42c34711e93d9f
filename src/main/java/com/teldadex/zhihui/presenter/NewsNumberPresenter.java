package com.teldadex.zhihui.presenter;

import com.teldadex.zhihui.retrofit.ApiServices;
import com.teldadex.zhihui.retrofit.BaseCallback;

/**
 * Fetches the number of open to-dos of the notification centre for the quick-entry bar.
 */
public class NewsNumberPresenter {

    public interface NewsNumberCallback {
        void onNewsNumber(int number);
    }

    private NewsNumberCallback callback;

    public void setCallback(NewsNumberCallback callback) {
        this.callback = callback;
    }

    /**
     * A failed request reports 0, which hides the count.
     */
    public void requestNewsNumber() {
        ApiServices.getRetrofitService().getTodoCount().enqueue(new BaseCallback<Integer>() {
            @Override
            protected void handleData(Integer number) {
                if (callback != null) {
                    callback.onNewsNumber(number == null ? 0 : number);
                }
            }

            @Override
            protected void handleError(String errString) {
                if (callback != null) {
                    callback.onNewsNumber(0);
                }
            }
        });
    }
}
