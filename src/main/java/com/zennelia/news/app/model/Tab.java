/*
 * Names a tab by id and name and holds a score used for ordering. The two-argument constructor
 * leaves the score at zero.
 */
package com.zennelia.news.app.model;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Tab implements Comparable<Tab> {
    private int tabId;
    private String tabName;
    private int score;

    public Tab(int tabId, String tabName) {
        this.tabId = tabId;
        this.tabName = tabName;
    }

    // Orders tabs by ascending score.
    @Override
    public int compareTo(Tab o) {
        return Integer.compare(this.score, o.getScore());
    }
}
