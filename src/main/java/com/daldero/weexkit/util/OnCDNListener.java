/*
 * Receives getCDNJson's callbacks: the Disposable on start, then the entity on success or a
 * message on failure.
 */
package com.daldero.weexkit.util;

import com.daldero.weexkit.entity.CDNWeexConfigEntity;

import io.reactivex.disposables.Disposable;

public interface OnCDNListener {
    void onStart(Disposable d);
    void onResult(CDNWeexConfigEntity result);
    void onErr(String err);
}
