package com.allanex.abm.model;

import java.util.List;

/**
 * 自定义RecyclerView扩展
 */
public interface IExpandable<T> {
    /**
     * whether the item is expanded
     */
    boolean isExpanded();

    /**
     * expand or collapse
     */
    void setExpanded(boolean expanded);

    /**
     * get the sublevel list.
     * 获得下一级的列表
     */
    List<T> getSubItems();

    /**
     * the level of the item
     * Item等级
     */
    int getLevel();
}
