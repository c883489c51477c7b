/*
 * Public-field holder of an action code, a tag set, an alias and an isAliasAction flag, with a
 * debug string of all four.
 */
package com.allanex.abm.model;

import java.util.Set;

public class TagAliasBean {
    public int action;
    public Set<String> tags;
    public String alias;
    public boolean isAliasAction;

    public TagAliasBean() {

    }

    /**
     * The tags appear through the Set's own toString, and a null alias prints as alias='null'.
     */
    @Override
    public String toString() {
        return "TagAliasBean{" +
                "action=" + action +
                ", tags=" + tags +
                ", alias='" + alias + '\'' +
                ", isAliasAction=" + isAliasAction +
                '}';
    }
}
