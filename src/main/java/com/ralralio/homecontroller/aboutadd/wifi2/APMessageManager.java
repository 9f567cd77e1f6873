/*
 * Keeps one lazily created instance, synchronized so concurrent first calls create only one, and
 * hands out its mutable map from string keys to Long values directly to every caller.
 */
package com.ralralio.homecontroller.aboutadd.wifi2;

import java.util.HashMap;

public class APMessageManager {

    private static APMessageManager instance;
    private HashMap<String, Long> messgeMac = new HashMap<>();

    public synchronized static APMessageManager getInstance() {
        if (instance == null) {
            instance = new APMessageManager();
        }
        return instance;
    }

    public HashMap<String, Long> getMessgeMac() {
        return messgeMac;
    }
}
