package com.teldadex.sdk.uikit.common.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Activity whose content is the data-binding layout {@link #getLayoutId()}. onCreate sets it and
 * then runs {@link #initView()}, {@link #initListener()} and {@link #initData()}. Disposables
 * given to {@link #addDisposable(Disposable)} are disposed with the activity.
 */
public abstract class BaseUIActivity<B extends ViewDataBinding> extends UI {

    private B binding;

    private final CompositeDisposable disposables = new CompositeDisposable();

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    public B getBinding() {
        return binding;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, getLayoutId());
        // Screens on a plain layout (no data binding) get a null binding and use findViewById.
        if (binding != null) {
            binding.setLifecycleOwner(this);
        }
        initView();
        initListener();
        initData();
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        if (binding != null) {
            binding.unbind();
        }
        super.onDestroy();
    }
}
