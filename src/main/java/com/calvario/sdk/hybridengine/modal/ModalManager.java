/*
 * Holds one process-wide pair of dialog and modal listeners that other code registers and later
 * reads back; getInstance creates the shared instance lazily with double-checked locking.
 */
package com.calvario.sdk.hybridengine.modal;

/**
 * dialogHelper方法调度器
 */

public class ModalManager {

    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully constructed
     * instance published by another thread.
     */
    public static volatile ModalManager instance;

    public HDDialogListener dialogListener;

    public ModalListener modalListener;

    public static ModalManager getInstance() {
        if (instance == null) {
            synchronized (ModalManager.class){
                if (instance == null) {
                    instance = new ModalManager();
                }
            }
        }
        return instance;
    }

    public HDDialogListener getDialogListener(){
        return dialogListener;
    }

    public ModalListener getModalListener() {
        return modalListener;
    }

    public void setDialogListener(HDDialogListener listener){
        dialogListener = listener;
    }

    public void setModalListener(ModalListener listener) {
        modalListener = listener;
    }
}
