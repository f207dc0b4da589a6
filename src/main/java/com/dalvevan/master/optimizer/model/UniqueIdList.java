/*
 * Groups ids under a name, skipping any id already present.
 */
package com.dalvevan.master.optimizer.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A name, such as a package name, with the ids (pids) found under it; each id is kept once.
 */
public class UniqueIdList {
    public String name;
    public List<Integer> ids = new ArrayList<Integer>();

    public UniqueIdList(String name) {
        this.name = name;
    }

    public void addId(int id) {
        // A linear search of the list; adding 5 twice keeps a single 5.
        if (!ids.contains(id)) {
            ids.add(id);
        }
    }
}
