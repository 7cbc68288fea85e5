/*
 * Base for page fragments. It inflates the layout named by setContentLayout, then runs initView,
 * obtainData and initEvent in that order once the view exists. Subclasses can therefore rely on
 * views found in initView being set when the other two run. On destroy it emits DESTROY on a
 * lifecycle subject that request code can watch.
 */
package com.neusoft.edu.wecampus.tianda.view.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.neusoft.edu.wecampus.tianda.model.net.LifeCycleEvent;

import io.reactivex.subjects.PublishSubject;

/**
 * 所有页面碎片的基类: 加载 setContentLayout() 返回的布局, 视图创建后按
 * initView -> obtainData -> initEvent 的顺序搭建页面; 销毁时发出 DESTROY 切断请求
 */
public abstract class BaseFragment extends Fragment {

    /**
     * A PublishSubject does not replay, so only subscribers registered before onDestroy receive
     * DESTROY.
     */
    private final PublishSubject<LifeCycleEvent> lifeSubject = PublishSubject.create();

    private View mRootView;

    /**
     * @return 布局资源 ID
     */
    protected abstract int setContentLayout();

    /**
     * 把布局中的 View 映射到 Java 对象
     */
    protected abstract void initView();

    /**
     * 初始化事件
     */
    protected abstract void initEvent();

    /**
     * 准备页面显示的数据
     */
    protected abstract void obtainData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mRootView = inflater.inflate(setContentLayout(), container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        obtainData();
        initEvent();
    }

    /**
     * 在本页面自己的布局中查找 View
     */
    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    public PublishSubject<LifeCycleEvent> getLifeSubject() {
        return lifeSubject;
    }

    @Override
    public void onDestroy() {
        // DESTROY is emitted before super.onDestroy, so subscribers react while the fragment is
        // still inside its destroy callback.
        lifeSubject.onNext(LifeCycleEvent.DESTROY);
        super.onDestroy();
    }
}
