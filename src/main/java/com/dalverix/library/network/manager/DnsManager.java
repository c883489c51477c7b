/*
 * Resolves a list of host names in the background ahead of use. It is an eagerly created
 * singleton.
 */
package com.dalverix.library.network.manager;

import java.net.InetAddress;
import java.util.ArrayList;

/**
 * DNS 预解析
 */
public class DnsManager {

    private static final DnsManager sInstance = new DnsManager();

    public static DnsManager getInstance() {
        return sInstance;
    }

    /**
     * 在后台线程解析这些域名；解析失败忽略
     */
    public void setPreResolveHosts(final ArrayList<String> hosts) {
        // Every call starts its own new thread, and hosts are resolved one after another within
        // it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String host : hosts) {
                    try {
                        // The addresses are thrown away. Only the lookup itself matters, because
                        // InetAddress caches successful results.
                        InetAddress.getAllByName(host);
                    } catch (Exception e) {
                        // A failed host is printed and skipped, and the loop goes on to the next
                        // one.
                        e.printStackTrace();
                    }
                }
            }
        }, "DnsManager").start();
    }
}
