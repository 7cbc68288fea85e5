package com.neusoft.edu.wecampus.tianda.model.net;

/**
 * @className: LifeCycleEvent
 * @description: Activity生命周期
 */
public enum LifeCycleEvent {
    /**
     * Declared in Activity callback order, from CREATE through DESTROY.
     */
    CREATE,START,RESUME,PAUSE,STOP,DESTROY
}
